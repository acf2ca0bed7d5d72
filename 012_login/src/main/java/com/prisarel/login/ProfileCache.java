package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileCache {

   private static int profileIdIndex = Integer.reverse(0);
   private static long profileIdKey;
   private static int profileNameIndex;
   private static long profileNameKey;
   private static long profileNameKeyMask;
   private static int propertiesIndex;
   private static long propertiesKey;
   private static long propertiesKeyMask;
   private static int firstPropertyIndex;
   private static int propertyCheckFirstIndex;
   private static long propertyCheckFirstKey;
   private static int propertyCheckSecondIndex;
   private static long propertyCheckSecondKey;
   private static long propertyCheckSecondKeyMask;
   private static int propertyReadFirstIndex;
   private static long propertyReadFirstKey;
   private static long propertyReadFirstKeyMask;
   private static int propertyReadSecondIndex;
   private static long propertyReadSecondKey;
   private static int emptyPropertyCount;
   private static int settingNameIndex;
   private static int settingNameIndexMask;
   private static long settingNameKey;
   private static int extraSettingNameIndex;
   private static int extraSettingNameIndexMask;
   private static long extraSettingNameKey;
   private static int extraSettingValueIndex;
   private static int extraSettingValueIndexMask;
   private static long extraSettingValueKey;
   private static int requestFormatIndex;
   private static long requestFormatKey;
   private static int formatArgumentCount;
   private static int serverArgumentSlot;
   private static int firstArgumentSlot;
   private static int secondArgumentSlot;
   private static int suffixArgumentSlot;
   private static int missingSuffixIndex;
   private static long missingSuffixKey;
   private static int suffixPrefixIndex;
   private static long suffixPrefixKey;
   private static long suffixPrefixKeyMask;
   private static int nameLookupForced;
   private static int nameFoundFlag;
   private static int nameUnknownFlag;
   private static int expectedUuidVersion;
   private static int otherVersionFlag;
   private static int lookupDisabledFlag;
   private static int uuidLookupForced;
   private static int uuidFoundFlag;
   private static int uuidUnknownFlag;
   private static int nameUrlIndex;
   private static long nameUrlKey;
   private static long nameUrlKeyMask;
   private static int uuidUrlIndex;
   private static long uuidUrlKey;
   private static long uuidUrlKeyMask;
   private static long blockDuration;
   private static long windowDuration;
   private static int counterResetValue;
   private static int requestLimit;
   private static long warningInterval;
   private static int rateLimitMessageIndex;
   private static long rateLimitMessageKey;
   private static long rateLimitMessageKeyMask;
   private static int rateLimitMessageArgumentCount;
   private static int firstAttempt;
   private static int attemptLimit;
   private static int prefixPlaceholderIndex;
   private static long prefixPlaceholderKey;
   private static long prefixPlaceholderKeyMask;
   private static int prefixFallbackIndex;
   private static long prefixFallbackKey;
   private static long prefixFallbackKeyMask;
   private static int timePlaceholderIndex;
   private static long timePlaceholderKey;
   private static long timePlaceholderKeyMask;
   private static int timeFallbackIndex;
   private static long timeFallbackKey;
   private static long timeFallbackKeyMask;
   private static int typePlaceholderIndex;
   private static long typePlaceholderKey;
   private static long typePlaceholderKeyMask;
   private static int profilePlaceholderIndex;
   private static long profilePlaceholderKey;
   private static long profilePlaceholderKeyMask;
   private static int attemptPlaceholderIndex;
   private static long attemptPlaceholderKey;
   private static long attemptPlaceholderKeyMask;
   private static int ignoredResponseIndex;
   private static long ignoredResponseKey;
   private static long ignoredResponseKeyMask;
   private static int lastAttempt;
   private static int firstCharIndex;
   private static int objectStartChar;
   private static int lastCharOffset;
   private static int objectEndChar;
   private static int idCheckIndex;
   private static long idCheckKey;
   private static long idCheckKeyMask;
   private static int extraCheckIndex;
   private static int extraCheckIndexMask;
   private static long extraCheckKey;
   private static int idReadIndex;
   private static long idReadKey;
   private static long idReadKeyMask;
   private static int extraReadIndex;
   private static long extraReadKey;
   private static int fallbackIdCheckIndex;
   private static long fallbackIdCheckKey;
   private static long fallbackIdCheckKeyMask;
   private static int fallbackIdReadIndex;
   private static long fallbackIdReadKey;
   private static int decryptedCount;
   private static int encryptedCount;
   private static long cacheExpiryMinutes;
   private static long stringSeed;
   private static volatile long windowStart;
   private static volatile long blockedSince;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static final AtomicInteger requestCounter;
   private static final AtomicLong lastWarning;
   private static final Cache<String, AccountProfile> profiles;

   static {
      profileIdKey = Long.reverse(1317241963675015550L);
      profileNameIndex = Integer.reverse(Integer.MIN_VALUE);
      profileNameKey = Long.reverse(-4447365559359219330L);
      profileNameKeyMask = Long.reverse(-3458764513820540928L);
      propertiesIndex = 1 >>> 95 | 1 << ~95 + 1;
      propertiesKey = Long.reverse(-4447365559359219330L);
      propertiesKeyMask = Long.reverse(-3458764513820540928L);
      firstPropertyIndex = Integer.reverse(0);
      propertyCheckFirstIndex = 393216 >>> 209 | 393216 << ~209 + 1;
      propertyCheckFirstKey = Long.reverse(1317241963675015550L);
      propertyCheckSecondIndex = Integer.reverse(536870912);
      propertyCheckSecondKey = Long.reverse(-4447365559359219330L);
      propertyCheckSecondKeyMask = Long.reverse(-3458764513820540928L);
      propertyReadFirstIndex = Integer.reverse(-1610612736);
      propertyReadFirstKey = Long.reverse(-4447365559359219330L);
      propertyReadFirstKeyMask = Long.reverse(-3458764513820540928L);
      propertyReadSecondIndex = (6 >>> 128 | 6 << -128) & ~0;
      propertyReadSecondKey = Long.reverse(1317241963675015550L);
      emptyPropertyCount = Integer.reverse(0);
      settingNameIndex = Integer.reverse(-536870912);
      settingNameIndexMask = -1 >>> 63 | -1 << -63;
      settingNameKey = Long.reverse(1317241963675015550L);
      extraSettingNameIndex = Integer.reverse(268435456);
      extraSettingNameIndexMask = Integer.reverse(-1);
      extraSettingNameKey = Long.reverse(1317241963675015550L);
      extraSettingValueIndex = Integer.reverse(-1879048192);
      extraSettingValueIndexMask = (-1 >>> 171 | -1 << ~171 + 1) & ~0;
      extraSettingValueKey = Long.reverse(1317241963675015550L);
      requestFormatIndex = 10485760 >>> 244 | 10485760 << -244;
      requestFormatKey = Long.reverse(1317241963675015550L);
      formatArgumentCount = (8192 >>> 139 | 8192 << ~139 + 1) & ~0;
      serverArgumentSlot = Integer.reverse(0);
      firstArgumentSlot = (2097152 >>> 149 | 2097152 << ~149 + 1) & ~0;
      secondArgumentSlot = Integer.reverse(1073741824);
      suffixArgumentSlot = Integer.reverse(-1073741824);
      missingSuffixIndex = Integer.reverse(-805306368);
      missingSuffixKey = Long.reverse(1317241963675015550L);
      suffixPrefixIndex = Integer.reverse(805306368);
      suffixPrefixKey = Long.reverse(-4447365559359219330L);
      suffixPrefixKeyMask = Long.reverse(-3458764513820540928L);
      nameLookupForced = Integer.reverse(0);
      nameFoundFlag = 512 >>> 105 | 512 << ~105 + 1;
      nameUnknownFlag = Integer.reverse(0);
      expectedUuidVersion = Integer.reverse(536870912);
      otherVersionFlag = 0 >>> 195 | 0 << ~195 + 1;
      lookupDisabledFlag = 1048576 >>> 148 | 1048576 << -148;
      uuidLookupForced = (0 >>> 38 | 0 << -38) & ~0;
      uuidFoundFlag = (8388608 >>> 215 | 8388608 << -215) & ~0;
      uuidUnknownFlag = Integer.reverse(0);
      nameUrlIndex = Integer.reverse(-1342177280);
      nameUrlKey = Long.reverse(-4447365559359219330L);
      nameUrlKeyMask = Long.reverse(-3458764513820540928L);
      uuidUrlIndex = Integer.reverse(1879048192);
      uuidUrlKey = Long.reverse(-4447365559359219330L);
      uuidUrlKeyMask = Long.reverse(-3458764513820540928L);
      blockDuration = Long.reverse(1827335548805578752L);
      windowDuration = Long.reverse(1711367858400788480L);
      counterResetValue = 0 >>> 26 | 0 << -26;
      requestLimit = (100 >>> 1 | 100 << -1) & ~0;
      warningInterval = Long.reverse(561014812956426240L);
      rateLimitMessageIndex = Integer.reverse(-268435456);
      rateLimitMessageKey = Long.reverse(-4447365559359219330L);
      rateLimitMessageKeyMask = Long.reverse(-3458764513820540928L);
      rateLimitMessageArgumentCount = Integer.reverse(0);
      firstAttempt = 0 >>> 99 | 0 << ~99 + 1;
      attemptLimit = Integer.reverse(-1610612736);
      prefixPlaceholderIndex = Integer.reverse(134217728);
      prefixPlaceholderKey = Long.reverse(-4447365559359219330L);
      prefixPlaceholderKeyMask = Long.reverse(-3458764513820540928L);
      prefixFallbackIndex = Integer.reverse(-2013265920);
      prefixFallbackKey = Long.reverse(-4447365559359219330L);
      prefixFallbackKeyMask = Long.reverse(-3458764513820540928L);
      timePlaceholderIndex = Integer.reverse(1207959552);
      timePlaceholderKey = Long.reverse(-4447365559359219330L);
      timePlaceholderKeyMask = Long.reverse(-3458764513820540928L);
      timeFallbackIndex = Integer.reverse(-939524096);
      timeFallbackKey = Long.reverse(-4447365559359219330L);
      timeFallbackKeyMask = Long.reverse(-3458764513820540928L);
      typePlaceholderIndex = Integer.reverse(671088640);
      typePlaceholderKey = Long.reverse(-4447365559359219330L);
      typePlaceholderKeyMask = Long.reverse(-3458764513820540928L);
      profilePlaceholderIndex = 2752512 >>> 49 | 2752512 << ~49 + 1;
      profilePlaceholderKey = Long.reverse(-4447365559359219330L);
      profilePlaceholderKeyMask = Long.reverse(-3458764513820540928L);
      attemptPlaceholderIndex = 88 >>> 34 | 88 << ~34 + 1;
      attemptPlaceholderKey = Long.reverse(-4447365559359219330L);
      attemptPlaceholderKeyMask = Long.reverse(-3458764513820540928L);
      ignoredResponseIndex = (188416 >>> 173 | 188416 << ~173 + 1) & ~0;
      ignoredResponseKey = Long.reverse(-4447365559359219330L);
      ignoredResponseKeyMask = Long.reverse(-3458764513820540928L);
      lastAttempt = Integer.reverse(536870912);
      firstCharIndex = 0 >>> 12 | 0 << ~12 + 1;
      objectStartChar = 515899392 >>> 22 | 515899392 << ~22 + 1;
      lastCharOffset = 2 >>> 161 | 2 << -161;
      objectEndChar = 1024000 >>> 109 | 1024000 << ~109 + 1;
      idCheckIndex = Integer.reverse(402653184);
      idCheckKey = Long.reverse(-4447365559359219330L);
      idCheckKeyMask = Long.reverse(-3458764513820540928L);
      extraCheckIndex = Integer.reverse(-1744830464);
      extraCheckIndexMask = (-1 >>> 49 | -1 << -49) & ~0;
      extraCheckKey = Long.reverse(1317241963675015550L);
      idReadIndex = (6656 >>> 168 | 6656 << ~168 + 1) & ~0;
      idReadKey = Long.reverse(-4447365559359219330L);
      idReadKeyMask = Long.reverse(-3458764513820540928L);
      extraReadIndex = 27648 >>> 10 | 27648 << -10;
      extraReadKey = Long.reverse(1317241963675015550L);
      fallbackIdCheckIndex = (58720256 >>> 85 | 58720256 << ~85 + 1) & ~0;
      fallbackIdCheckKey = Long.reverse(-4447365559359219330L);
      fallbackIdCheckKeyMask = Long.reverse(-3458764513820540928L);
      fallbackIdReadIndex = Integer.reverse(-1207959552);
      fallbackIdReadKey = Long.reverse(1317241963675015550L);
      decryptedCount = Integer.reverse(2013265920);
      encryptedCount = Integer.reverse(2013265920);
      cacheExpiryMinutes = Long.reverse(5764607523034234880L);
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      loadEncryptedStrings();
      requestCounter = new AtomicInteger();
      lastWarning = new AtomicLong();
      profiles = Caffeine.newBuilder()
         .expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES)
         .build();
   }

   @Nullable
   public static AccountProfile fetchProfileByUuid(PluginWrapper<?> wrapper, UUID uuid, boolean force) {
      return lookupProfile(wrapper, decryptSite0(uuidUrlIndex, uuidUrlKey ^ uuidUrlKeyMask), UuidParser.format(uuid), force);
   }

   public static EncryptedPayload sendProfileRequest(PluginWrapper<?> wrapper, String first, String second, @Nullable String suffix) {
      ConfigStore cs = ConfigStore.getInstance();
      CipherStringTable crypto = wrapper.getTasks();
      cs.put(decryptSite1(settingNameIndex & settingNameIndexMask, settingNameKey), crypto.getFirstText());
      cs.put(decryptSite2(extraSettingNameIndex & extraSettingNameIndexMask, extraSettingNameKey),
         decryptSite3(extraSettingValueIndex & extraSettingValueIndexMask, extraSettingValueKey));
      String s = decryptSite4(requestFormatIndex, requestFormatKey);
      Object[] arguments = new Object[formatArgumentCount];
      arguments[serverArgumentSlot] = ServerFlags.propertyValueTwo;
      arguments[firstArgumentSlot] = first;
      arguments[secondArgumentSlot] = second;
      arguments[suffixArgumentSlot] = suffix == null
         ? decryptSite5(missingSuffixIndex, missingSuffixKey)
         : decryptSite6(suffixPrefixIndex, suffixPrefixKey ^ suffixPrefixKeyMask) + suffix;
      return cs.send(String.format(s, arguments));
   }

   // resolved through bootstrap(), which looks this method up by the name "a"
   private static String a(int index, long secret) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = secret ^ 0xbL ^ 0x183b35d4d177fa30L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   public static boolean isPremiumUuid(PluginWrapper<?> wrapper, UUID uuid) {
      if (uuid.version() != expectedUuidVersion) {
         return otherVersionFlag != 0;
      }
      if (PremiumDetection.getMode() != PremiumDetectionMode.LOOKUP) {
         return lookupDisabledFlag != 0;
      }
      AccountProfile profile = fetchProfileByUuid(wrapper, uuid, uuidLookupForced != 0);
      return profile != null && profile.getUuid() == null ? (uuidUnknownFlag & 1) != 0 : (uuidFoundFlag & 1) != 0;
   }

   private static void loadEncryptedStrings() {
      try {
         stringSeed = 9122718354754495043L;
         long key = stringSeed ^ 0x183b35d4d177fa30L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int pos = 1; pos < 8; pos++) {
            keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[13] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 115, 70);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[16] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 115, 70);
                  encryptedStrings[19] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[20] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[21] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[22] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[23] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[24] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[25] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[26] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[27] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[28] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[29] = StringDecoder7.E("", (byte) 115, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 115, 70);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 115, 70);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[8] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[10] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[11] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 115, 69);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[15] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[16] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[17] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[18] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[19] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[20] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[21] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[22] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[23] = StringDecoder7.F("", (byte) 115, 70);
                  encryptedStrings[24] = StringDecoder7.C("", (byte) 115, 67);
                  encryptedStrings[25] = StringDecoder7.A("", (byte) 115, 65);
                  encryptedStrings[26] = StringDecoder7.B("", (byte) 115, 66);
                  encryptedStrings[27] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[28] = StringDecoder7.D("", (byte) 115, 68);
                  encryptedStrings[29] = StringDecoder7.A("", (byte) 115, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static boolean isPremiumName(PluginWrapper<?> wrapper, String name) {
      AccountProfile profile = lookupProfileByName(wrapper, name, nameLookupForced != 0);
      return profile != null && profile.getUuid() == null ? (nameUnknownFlag & 1) != 0 : (nameFoundFlag & 1) != 0;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(ProfileCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 80, 69), ProfileCache.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte) 80, 68) + name + StringDecoder7.B("", (byte) 80, 66) + type.toString(), e);
      }
   }

   @Nullable
   private static AccountProfile lookupProfile(PluginWrapper<?> wrapper, String urlFormat, String profileFormat, boolean pinMode) {
      String cacheKey = profileFormat.toLowerCase(Locale.ENGLISH);
      AccountProfile cached = (AccountProfile) profiles.getIfPresent(cacheKey);
      if (cached != null) {
         return cached;
      }

      if (!pinMode) {
         // rate limit: refuse lookups while blocked, count requests per time window
         long currentTime = System.currentTimeMillis();
         if (currentTime - blockedSince <= blockDuration) {
            return null;
         }

         if (currentTime - windowStart > windowDuration) {
            requestCounter.set(counterResetValue);
            windowStart = currentTime;
         }

         int ctts = requestCounter.incrementAndGet();
         if (ctts >= requestLimit) {
            long oldOne = lastWarning.getAndSet(currentTime);
            if (currentTime - oldOne > warningInterval) {
               Logger2.log(decryptSite7(rateLimitMessageIndex, rateLimitMessageKey ^ rateLimitMessageKeyMask), new Object[rateLimitMessageArgumentCount]);
            }

            blockedSince = currentTime;
            return null;
         }
      }

      LoginHost loginHost = wrapper.getLogger2();
      SessionToken ssr = loginHost.getAccount();
      HashVerifier pinv = loginHost.getPendingRequest();
      AccountProfile loaded = null;
      String textJson = null;
      int attempt = firstAttempt;

      while (attempt < attemptLimit) {
         String requestUrl = urlFormat
            .replace(decryptSite13(prefixPlaceholderIndex, prefixPlaceholderKey ^ prefixPlaceholderKeyMask),
               pinv != null ? pinv.getPrefix() : decryptSite14(prefixFallbackIndex, prefixFallbackKey ^ prefixFallbackKeyMask))
            .replace(decryptSite11(timePlaceholderIndex, timePlaceholderKey ^ timePlaceholderKeyMask),
               ssr != null ? Long.toString(ssr.getTimestamp()) : decryptSite12(timeFallbackIndex, timeFallbackKey ^ timeFallbackKeyMask))
            .replace(decryptSite10(typePlaceholderIndex, typePlaceholderKey ^ typePlaceholderKeyMask),
               Integer.toString(wrapper.getTasks().getType().ordinal()))
            .replace(decryptSite9(profilePlaceholderIndex, profilePlaceholderKey ^ profilePlaceholderKeyMask), profileFormat)
            .replace(decryptSite8(attemptPlaceholderIndex, attemptPlaceholderKey ^ attemptPlaceholderKeyMask), Integer.toString(attempt));
         EncryptedPayload response = ConfigStore.getInstance().send(requestUrl);
         switch (response.getMode()) {
            case 200: {
               String responseText = response.asString();
               if (decryptSite15(ignoredResponseIndex, ignoredResponseKey ^ ignoredResponseKeyMask).equals(responseText)) {
                  return null;
               }

               textJson = responseText;
               break;
            }
            case 204:
            case 404:
               loaded = new AccountProfile(null, null);
               break;
            default:
               if (attempt == lastAttempt) {
                  return null;
               }
               attempt++;
               continue;
         }
         break;
      }

      if (loaded == null) {
         if (textJson != null && !textJson.isEmpty()) {
            // only parse bodies that look like a JSON object
            if (textJson.charAt(firstCharIndex) == objectStartChar && textJson.charAt(textJson.length() - lastCharOffset) == objectEndChar) {
               JSONObject tutorialJson = new JSONObject(textJson);
               if (tutorialJson.has(decryptSite16(idCheckIndex, idCheckKey ^ idCheckKeyMask))
                  && tutorialJson.has(decryptSite17(extraCheckIndex & extraCheckIndexMask, extraCheckKey))) {
                  String registered = tutorialJson.getString(decryptSite18(idReadIndex, idReadKey ^ idReadKeyMask));
                  String securityPin = tutorialJson.getString(decryptSite19(extraReadIndex, extraReadKey));
                  loaded = new AccountProfile(UuidParser.parse(registered), securityPin);
               } else if (tutorialJson.has(decryptSite20(fallbackIdCheckIndex, fallbackIdCheckKey ^ fallbackIdCheckKeyMask))) {
                  String desk = tutorialJson.getString(decryptSite21(fallbackIdReadIndex, fallbackIdReadKey));
                  loaded = new AccountProfile(UuidParser.parse(desk), null);
               }
            }

            if (loaded == null) {
               loaded = new AccountProfile(null, null);
            }
         }

         if (loaded == null) {
            return null;
         }
      }

      profiles.put(cacheKey, loaded);
      return loaded;
   }

   @Nullable
   public static AccountProfile lookupProfileByName(PluginWrapper<?> wrapper, String name, boolean pinMode) {
      return lookupProfile(wrapper, decryptSite22(nameUrlIndex, nameUrlKey ^ nameUrlKeyMask), name, pinMode);
   }

   public static AccountProfile parseProfile(String json) {
      JSONObject obj = new JSONObject(json);
      UUID id = UuidParser.parse(obj.getString(decryptSite23(profileIdIndex, profileIdKey)));
      String name = obj.getString(decryptSite24(profileNameIndex, profileNameKey ^ profileNameKeyMask));
      JSONArray properties = obj.getJSONArray(decryptSite25(propertiesIndex, propertiesKey ^ propertiesKeyMask));
      List<StringPair2> pairs = new ArrayList<>();

      for (int i = firstPropertyIndex; i < properties.length(); i++) {
         JSONObject property = properties.getJSONObject(i);
         if (property.has(decryptSite26(propertyCheckFirstIndex, propertyCheckFirstKey))
            && property.has(decryptSite27(propertyCheckSecondIndex, propertyCheckSecondKey ^ propertyCheckSecondKeyMask))) {
            pairs.add(
               new StringPair2(
                  property.getString(decryptSite28(propertyReadFirstIndex, propertyReadFirstKey ^ propertyReadFirstKeyMask)),
                  property.getString(decryptSite29(propertyReadSecondIndex, propertyReadSecondKey))
               )
            );
            break;
         }
      }

      return new AccountProfile(id, name, pairs.toArray(new StringPair2[emptyPropertyCount]));
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptSite0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
               MethodHandles.lookup().findStatic(ProfileCache.class, "", bootstrapType()),
               null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite13(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite14(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite15(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite16(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite17(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite18(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite19(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite20(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite21(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite22(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite23(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite24(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite25(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite26(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite27(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite28(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite29(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {

      static final AtomicReferenceArray<ProfileCache.CallSiteLinker> cells = new AtomicReferenceArray<>(31);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ProfileCache.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new ProfileCache.CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle method, Object... args) {
         try {
            Object result = method.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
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

      static Object constant(MethodHandle method, Object... args) {
         try {
            if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError) cause.getCause();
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

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
