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
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class EmailSender implements AuthHandler {
   private static int site9Index;
   private static long site18Key;
   private static long site23Key;
   private static int site31Index;
   private static int site4Index;
   private static int site11Index;
   private static int site18IndexMask;
   private static int site25IndexMask;
   private static int site37Index;
   private static int startTlsValue;
   private static int site3IndexMask;
   private static int formattedBodyArgCount;
   private static String[] encryptedStrings;
   private static long site15KeyMask;
   private static int site15Index;
   private static long site28Key;
   private static long site31Key;
   private static int templateBodyArgCount;
   private static int templateBodyArgIndex;
   private static long seed;
   private static int defaultBooleanValue;
   private static int site39Index;
   private static int site24IndexMask;
   private static int logArgCount;
   private static int site30Index;
   private static int site19Index;
   private static int disabledResult;
   private static long site7Key;
   private static int failedResult;
   private static int sslOnConnectValue;
   private static long site6Key;
   private static long site16KeyMask;
   private static long site14Key;
   private static int site29IndexMask;
   private static int cacheSize;
   private static int site34Index;
   private static int unconfiguredResult;
   private boolean active;
   private static int site12Index;
   private static int defaultIntValue;
   private static int site32Index;
   private static long site10Key;
   private static int templateSubjectArgCount;
   private static int site7IndexMask;
   private static int templateSubjectArgIndex;
   private static long site17KeyMask;
   private static long site20Key;
   private static int site0Index;
   private static long site24Key;
   private static int encryptedCount;
   private static long site33KeyMask;
   private static int site35IndexMask;
   private final PluginContext2 plugin;
   private static long site11Key;
   private static long site34Key;
   private static long site3Key;
   private static long site30Key;
   private static int activeValue;
   private static final String cachedPrimary;
   private static int commandSubjectArgCount;
   private static long site16Key;
   private static int site2IndexMask;
   private static final String cachedSecondary;
   private static long site39Key;
   private LoginData settings;
   private static int site27Index;
   private static long site27KeyMask;
   private static int site28Index;
   private static long site22KeyMask;
   private static int site38Index;
   private static long site13KeyMask;
   private static int site33Index;
   private static int site37IndexMask;
   private static long site29Key;
   private static long site35Key;
   private static int formattedSubjectArgIndex;
   private static int site31IndexMask;
   private static int site6Index;
   private static long site6KeyMask;
   private static int formattedBodyArgIndex;
   private static long site36Key;
   private static long site37Key;
   private static long site27Key;
   private static long site32KeyMask;
   private static int site10IndexMask;
   private static long site0Key;
   private static int site35Index;
   private static long site19Key;
   private static long site17Key;
   private static int site25Index;
   private static int site14IndexMask;
   private static int commandBodyArgCount;
   private static long site5KeyMask;
   private static long site15Key;
   private static int plainSubjectArgCount;
   private static int site14Index;
   private static int site36Index;
   private static int commandCodeLength;
   private static int plainCodeLength;
   private static int site10Index;
   private static int site3Index;
   private static String[] decodedStrings;
   private static int site18Index;
   private static long site22Key;
   private static long site1Key;
   private static int noticeSubjectArgCount;
   private static long site32Key;
   private static long site38Key;
   private static long site0KeyMask;
   private static int site24Index;
   private static int site17Index;
   private static long site33Key;
   private static long site21KeyMask;
   private static int site13Index;
   private static long site30KeyMask;
   private static int site8Index;
   private static int site34IndexMask;
   private static long site25Key;
   private static int site5Index;
   private static int site26Index;
   private static int site29Index;
   private static long site5Key;
   private static int site7Index;
   private static long site12Key;
   private static long site4Key;
   private static long site13Key;
   private static int noticeBodyArgCount;
   private static int site21Index;
   private static int sentResult;
   private static int site23Index;
   private static int asyncValue;
   private static int noticeCodeLength;
   private static int site2Index = Integer.reverse(0);
   private static long site9Key;
   private static int site20Index;
   private static int site22Index;
   private static int plainBodyArgCount;
   private final LoginFileManager services;
   private static long site2Key;
   private static long site36KeyMask;
   private static int site16Index;
   private static long site1KeyMask;
   private static long site21Key;
   private static int site1Index;
   private static long site8Key;
   private static long site26Key;
   private static int site8IndexMask;
   private static int formattedSubjectArgCount;
   private static int addressPartCount;

   static {
      site2IndexMask = Integer.reverse(-1);
      site2Key = Long.reverse(-8859933791450142299L);
      site3Index = Integer.reverse(Integer.MIN_VALUE);
      site3IndexMask = -1 >>> 172 | -1 << -172;
      site3Key = Long.reverse(-8859933791450142299L);
      site4Index = (67108864 >>> 185 | 67108864 << ~185 + 1) & ~0;
      site4Key = Long.reverse(-8859933791450142299L);
      site5Index = 3 >>> 64 | 3 << ~64 + 1;
      site5Key = Long.reverse(-6698205970312304219L);
      site5KeyMask = Long.reverse(2738188573441261568L);
      site6Index = Integer.reverse(536870912);
      site6Key = Long.reverse(-6698205970312304219L);
      site6KeyMask = Long.reverse(2738188573441261568L);
      defaultIntValue = Integer.reverse(-767557632);
      site7Index = (640 >>> 167 | 640 << ~167 + 1) & ~0;
      site7IndexMask = -1 >>> 244 | -1 << ~244 + 1;
      site7Key = Long.reverse(-8859933791450142299L);
      site8Index = 393216 >>> 144 | 393216 << ~144 + 1;
      site8IndexMask = (-1 >>> 195 | -1 << ~195 + 1) & ~0;
      site8Key = Long.reverse(-8859933791450142299L);
      site9Index = Integer.reverse(-536870912);
      site9Key = Long.reverse(-8859933791450142299L);
      site10Index = 32 >>> 194 | 32 << -194;
      site10IndexMask = Integer.reverse(-1);
      site10Key = Long.reverse(-8859933791450142299L);
      site11Index = 4718592 >>> 51 | 4718592 << -51;
      site11Key = Long.reverse(-8859933791450142299L);
      site12Index = Integer.reverse(1342177280);
      site12Key = Long.reverse(-8859933791450142299L);
      site13Index = (720896 >>> 208 | 720896 << -208) & ~0;
      site13Key = Long.reverse(-6698205970312304219L);
      site13KeyMask = Long.reverse(2738188573441261568L);
      site14Index = Integer.reverse(805306368);
      site14IndexMask = -1 >>> 76 | -1 << -76;
      site14Key = Long.reverse(-8859933791450142299L);
      site15Index = Integer.reverse(-1342177280);
      site15Key = Long.reverse(-6698205970312304219L);
      site15KeyMask = Long.reverse(2738188573441261568L);
      site16Index = Integer.reverse(1879048192);
      site16Key = Long.reverse(-6698205970312304219L);
      site16KeyMask = Long.reverse(2738188573441261568L);
      site17Index = Integer.reverse(-268435456);
      site17Key = Long.reverse(-6698205970312304219L);
      site17KeyMask = Long.reverse(2738188573441261568L);
      defaultBooleanValue = Integer.reverse(0);
      activeValue = 134217728 >>> 123 | 134217728 << ~123 + 1;
      commandCodeLength = 768 >>> 231 | 768 << -231;
      site37Index = Integer.reverse(134217728);
      site37IndexMask = (-1 >>> 66 | -1 << -66) & ~0;
      site37Key = Long.reverse(-8859933791450142299L);
      commandBodyArgCount = Integer.reverse(0);
      site36Index = Integer.reverse(-2013265920);
      site36Key = Long.reverse(-6698205970312304219L);
      site36KeyMask = Long.reverse(2738188573441261568L);
      site35Index = (18874368 >>> 148 | 18874368 << -148) & ~0;
      site35IndexMask = Integer.reverse(-1);
      site35Key = Long.reverse(-8859933791450142299L);
      commandSubjectArgCount = (0 >>> 156 | 0 << -156) & ~0;
      site39Index = Integer.reverse(-939524096);
      site39Key = Long.reverse(-8859933791450142299L);
      site38Index = Integer.reverse(671088640);
      site38Key = Long.reverse(-8859933791450142299L);
      noticeCodeLength = Integer.reverse(1610612736);
      site30Index = Integer.reverse(-1476395008);
      site30Key = Long.reverse(-6698205970312304219L);
      site30KeyMask = Long.reverse(2738188573441261568L);
      noticeBodyArgCount = 0 >>> 114 | 0 << -114;
      site29Index = Integer.reverse(1744830464);
      site29IndexMask = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
      site29Key = Long.reverse(-8859933791450142299L);
      site28Index = (5888 >>> 136 | 5888 << ~136 + 1) & ~0;
      site28Key = Long.reverse(-8859933791450142299L);
      noticeSubjectArgCount = 0 >>> 137 | 0 << -137;
      site32Index = Integer.reverse(402653184);
      site32Key = Long.reverse(-6698205970312304219L);
      site32KeyMask = Long.reverse(2738188573441261568L);
      site31Index = Integer.reverse(-1744830464);
      site31IndexMask = Integer.reverse(-1);
      site31Key = Long.reverse(-8859933791450142299L);
      plainCodeLength = 201326592 >>> 153 | 201326592 << ~153 + 1;
      site20Index = Integer.reverse(1476395008);
      site20Key = Long.reverse(-8859933791450142299L);
      plainBodyArgCount = Integer.reverse(0);
      site19Index = Integer.reverse(-671088640);
      site19Key = Long.reverse(-8859933791450142299L);
      site18Index = (917504 >>> 111 | 917504 << ~111 + 1) & ~0;
      site18IndexMask = (-1 >>> 51 | -1 << -51) & ~0;
      site18Key = Long.reverse(-8859933791450142299L);
      plainSubjectArgCount = (0 >>> 228 | 0 << -228) & ~0;
      site22Index = (-805306367 >>> 60 | -805306367 << ~60 + 1) & ~0;
      site22Key = Long.reverse(-6698205970312304219L);
      site22KeyMask = Long.reverse(2738188573441261568L);
      site21Index = 1006632960 >>> 89 | 1006632960 << ~89 + 1;
      site21Key = Long.reverse(-6698205970312304219L);
      site21KeyMask = Long.reverse(2738188573441261568L);
      site33Index = 260046848 >>> 215 | 260046848 << ~215 + 1;
      site33Key = Long.reverse(-6698205970312304219L);
      site33KeyMask = Long.reverse(2738188573441261568L);
      formattedBodyArgCount = Integer.reverse(Integer.MIN_VALUE);
      formattedBodyArgIndex = 0 >>> 17 | 0 << ~17 + 1;
      formattedSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
      formattedSubjectArgIndex = 0 >>> 218 | 0 << ~218 + 1;
      site34Index = (16 >>> 159 | 16 << -159) & ~0;
      site34IndexMask = Integer.reverse(-1);
      site34Key = Long.reverse(-8859933791450142299L);
      templateBodyArgCount = Integer.reverse(Integer.MIN_VALUE);
      templateBodyArgIndex = Integer.reverse(0);
      templateSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
      templateSubjectArgIndex = Integer.reverse(0);
      disabledResult = Integer.reverse(0);
      unconfiguredResult = 0 >>> 90 | 0 << ~90 + 1;
      site23Index = Integer.reverse(-2080374784);
      site23Key = Long.reverse(-8859933791450142299L);
      addressPartCount = Integer.reverse(1073741824);
      site24Index = 4352 >>> 39 | 4352 << ~39 + 1;
      site24IndexMask = Integer.reverse(-1);
      site24Key = Long.reverse(-8859933791450142299L);
      site27Index = Integer.reverse(-1006632960);
      site27Key = Long.reverse(-6698205970312304219L);
      site27KeyMask = Long.reverse(2738188573441261568L);
      site26Index = Integer.reverse(603979776);
      site26Key = Long.reverse(-8859933791450142299L);
      sslOnConnectValue = 16384 >>> 238 | 16384 << -238;
      startTlsValue = Integer.reverse(Integer.MIN_VALUE);
      sentResult = (65536 >>> 240 | 65536 << -240) & ~0;
      site25Index = Integer.reverse(-1543503872);
      site25IndexMask = (-1 >>> 50 | -1 << ~50 + 1) & ~0;
      site25Key = Long.reverse(-8859933791450142299L);
      logArgCount = (0 >>> 158 | 0 << ~158 + 1) & ~0;
      failedResult = (0 >>> 179 | 0 << -179) & ~0;
      asyncValue = (536870912 >>> 157 | 536870912 << -157) & ~0;
      cacheSize = (163840 >>> 140 | 163840 << -140) & ~0;
      encryptedCount = 1073741825 >>> 187 | 1073741825 << -187;
      site0Index = 622592 >>> 206 | 622592 << ~206 + 1;
      site0Key = Long.reverse(-6698205970312304219L);
      site0KeyMask = Long.reverse(2738188573441261568L);
      site1Index = (624 >>> 164 | 624 << ~164 + 1) & ~0;
      site1Key = Long.reverse(-6698205970312304219L);
      site1KeyMask = Long.reverse(2738188573441261568L);
      decodedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncodedStrings();
      cachedPrimary = decodeSite0(site0Index, site0Key ^ site0KeyMask);
      cachedSecondary = decodeSite1(site1Index, site1Key ^ site1KeyMask);
   }

   public void sendMailAsync(final String to, final String subject, final String content, @Nullable final Consumer<Boolean> resultConsumer) {
      this.plugin.async(asyncValue != 0).run(() -> {
         boolean result = this.sendMail(to, subject, content);
         if (resultConsumer != null) {
            resultConsumer.accept(result);
         }

      });
   }

   @Generated
   public PluginContext2 getPlugin() {
      return this.plugin;
   }

   @Override
   public void reset() {
      ConfigReader config = this.services.getConfig();
      if (config == null) {
         throw new IllegalStateException(this + decodeSite2(site2Index & site2IndexMask, site2Key));
      } else {
         String mailPassword = config.getString(decodeSite3(site3Index & site3IndexMask, site3Key));
         if (mailPassword == null) {
            return;
         }

         String replyTo = config.getString(decodeSite4(site4Index, site4Key), decodeSite5(site5Index, site5Key ^ site5KeyMask));
         if (replyTo.isEmpty()) {
            replyTo = mailPassword;
         }

         int maxAttempts = config.getInt(decodeSite6(site6Index, site6Key ^ site6KeyMask), defaultIntValue);
         AccountInfo accountInfo = AccountInfo.access$000(config.getString(decodeSite7(site7Index & site7IndexMask, site7Key), decodeSite8(site8Index & site8IndexMask, site8Key)), maxAttempts);
         this.settings = new LoginData(mailPassword, config.getString(decodeSite9(site9Index, site9Key)), replyTo, config.getString(decodeSite10(site10Index & site10IndexMask, site10Key)), config.getString(decodeSite11(site11Index, site11Key), decodeSite12(site12Index, site12Key)), config.getString(decodeSite13(site13Index, site13Key ^ site13KeyMask), decodeSite14(site14Index & site14IndexMask, site14Key)), config.getString(decodeSite15(site15Index, site15Key ^ site15KeyMask), decodeSite16(site16Index, site16Key ^ site16KeyMask)), maxAttempts, accountInfo, config.getBoolean(decodeSite17(site17Index, site17Key ^ site17KeyMask), defaultBooleanValue != 0));
         this.active = activeValue != 0;
      }
   }

   // Looked up by this name from the bootstrap method.
   private static String a(int index, long groupId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long secret = groupId ^ 0x64L ^ 0xa275aa714b62e033L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)0, 70));
         }

         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(secret >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(secret << i * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public void sendPlainMail(AccountRecord record, AuthPlayer player) {
      String playerName = player.getName();
      String destination = record.decryptCache().getEmail();
      if (AuthSettings.instance.isAllowed(record, ActionType3.plain)) {
         return;
      }

      String newPassword = StringDecoder8.decode(TableHolder.table, plainCodeLength);
      AuthSettings.instance.log(record, newPassword, ActionType3.plain);
      String content = String.join(decodeSite20(site20Index, site20Key), MessageSender2.translateLines(MessageKey2.plainMailBody, new Object[plainBodyArgCount])).replace(decodeSite19(site19Index, site19Key), playerName).replace(decodeSite18(site18Index & site18IndexMask, site18Key), newPassword);
      String subject = MessageSender2.translate(MessageKey2.plainMailSubject, new Object[plainSubjectArgCount]).replace(decodeSite22(site22Index, site22Key ^ site22KeyMask), playerName).replace(decodeSite21(site21Index, site21Key ^ site21KeyMask), newPassword);
      this.sendMailAsync(destination, subject, content, (success) -> {
         if (!success) {
            AuthSettings.instance.log(record, (String)null, (ActionType3)null);
         }

      });
   }

   private static void initEncodedStrings() {
      try {
         seed = -6514944111801478971L;
         long groupId = seed ^ 0xa275aa714b62e033L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] bytes = new byte[8];
         bytes[0] = (byte)((int)(groupId >>> 56));

         for(int i = 1; i < 8; ++i) {
            bytes[i] = (byte)((int)(groupId << i * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[10] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[12] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[13] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[14] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[15] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[18] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[19] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[21] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[22] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[23] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[24] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[25] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[26] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[27] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[28] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[29] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[30] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[31] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[32] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[33] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[34] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[35] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[36] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[37] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[38] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[39] = StringDecoder7.E("", (byte)16, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[11] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[12] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[13] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[15] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[16] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[17] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[18] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[19] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[20] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[22] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[23] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[24] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[25] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[26] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[27] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[28] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[29] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[30] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[31] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[32] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[33] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[34] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[35] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[36] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[37] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[38] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[39] = StringDecoder7.B("", (byte)16, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)16, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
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
   public LoginFileManager getServices() {
      return this.services;
   }

   private boolean sendMail(String to, String subject, String content) {
      if (!this.active) {
         return disabledResult != 0;
      } else if (this.settings == null) {
         return unconfiguredResult != 0;
      } else if (to.split(decodeSite23(site23Index, site23Key)).length != addressPartCount) {
         throw new IllegalArgumentException(decodeSite24(site24Index & site24IndexMask, site24Key) + to);
      } else if (subject != null && !subject.isEmpty()) {
         if (content != null && !content.isEmpty()) {
            HtmlEmail email = new HtmlEmail();
            email.setHostName(this.settings.hostName);
            email.setAuthenticator(new DefaultAuthenticator(this.settings.username, this.settings.password));
            email.setSmtpPort(this.settings.smtpPort);
            email.setCharset(this.settings.charset);
            email.setDebug(this.settings.debug);
            email.setSSLCheckServerIdentity(true);
            switch (this.settings.security.ordinal()) {
               case 1:
                  email.setStartTLSEnabled(startTlsValue != 0);
                  break;
               case 2:
                  email.setSSLOnConnect(sslOnConnectValue != 0);
                  email.setSslSmtpPort(Integer.toString(this.settings.smtpPort));
                  break;
               default:
                  break;
            }

            try {
               email.setFrom(this.settings.fromAddress, this.settings.fromName);
               email.addTo(to);
               email.setSubject(subject);
               email.setContent(content, this.settings.contentType);
               email.send();
               return sentResult != 0;
            } catch (EmailException e) {
               Logger2.log(decodeSite25(site25Index & site25IndexMask, site25Key), e, new Object[logArgCount]);
               return failedResult != 0;
            }
         } else {
            throw new IllegalArgumentException(decodeSite26(site26Index, site26Key));
         }
      } else {
         throw new IllegalArgumentException(decodeSite27(site27Index, site27Key ^ site27KeyMask));
      }
   }

   @Override
   @Generated
   public boolean isActive() {
      return this.active;
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(EmailSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)126, 66), EmailSender.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)126, 69) + name + StringDecoder7.C("", (byte)126, 67) + type.toString(), e);
      }
   }

   @Override
   public void sendCommandMail(AccountRecord record, AuthPlayer player, String email) {
      String playerName = player.getName();
      String newPassword = StringDecoder8.decode(TableHolder.table, commandCodeLength);
      AuthSettings.instance.log(record, newPassword, ActionType3.command);
      String content = String.join(decodeSite37(site37Index & site37IndexMask, site37Key), MessageSender2.translateLines(MessageKey2.commandMailBody, new Object[commandBodyArgCount])).replace(decodeSite36(site36Index, site36Key ^ site36KeyMask), playerName).replace(decodeSite35(site35Index & site35IndexMask, site35Key), newPassword);
      String subject = MessageSender2.translate(MessageKey2.commandMailSubject, new Object[commandSubjectArgCount]).replace(decodeSite39(site39Index, site39Key), playerName).replace(decodeSite38(site38Index, site38Key), newPassword);
      this.sendMailAsync(email, subject, content, (success) -> {
         if (!success) {
            AuthSettings.instance.log(record, (String)null, (ActionType3)null);
         }

      });
   }

   @Override
   public void sendFormattedMail(AccountRecord record, AuthPlayer player, String arg) {
      String to = record.decryptCache().getEmail();
      String separator = decodeSite33(site33Index, site33Key ^ site33KeyMask);
      Object[] bodyArgs = new Object[formattedBodyArgCount];
      bodyArgs[formattedBodyArgIndex] = arg;
      String content = String.join(separator, MessageSender2.translateLinesFor(MessageKey2.formattedMailBody, player, bodyArgs));
      Object[] subjectArgs = new Object[formattedSubjectArgCount];
      subjectArgs[formattedSubjectArgIndex] = arg;
      String subject = MessageSender2.translateFor(MessageKey2.formattedMailSubject, player, subjectArgs);
      this.sendMailAsync(to, subject, content, null);
   }

   @Override
   public void sendTemplateMail(AccountRecord record, AuthPlayer player, String arg) {
      String to = record.decryptCache().getEmail();
      String separator = decodeSite34(site34Index & site34IndexMask, site34Key);
      Object[] bodyArgs = new Object[templateBodyArgCount];
      bodyArgs[templateBodyArgIndex] = arg;
      String content = String.join(separator, MessageSender2.translateLinesFor(MessageKey2.templateMailBody, player, bodyArgs));
      Object[] subjectArgs = new Object[templateSubjectArgCount];
      subjectArgs[templateSubjectArgIndex] = arg;
      String subject = MessageSender2.translateFor(MessageKey2.templateMailSubject, player, subjectArgs);
      this.sendMailAsync(to, subject, content, null);
   }

   @Generated
   public EmailSender(PluginContext2 plugin, LoginFileManager services) {
      this.plugin = plugin;
      this.services = services;
   }

   @Override
   public void sendNoticeMail(AccountRecord record, AuthPlayer player) {
      String playerName = player.getName();
      String to = record.decryptCache().getEmail();
      if (!AuthSettings.instance.isAllowed(record, ActionType3.notice)) {
         String newPassword = StringDecoder8.decode(TableHolder.table, noticeCodeLength);
         AuthSettings.instance.log(record, newPassword, ActionType3.notice);
         String content = String.join(decodeSite30(site30Index, site30Key ^ site30KeyMask), MessageSender2.translateLines(MessageKey2.noticeMailBody, new Object[noticeBodyArgCount])).replace(decodeSite29(site29Index & site29IndexMask, site29Key), playerName).replace(decodeSite28(site28Index, site28Key), newPassword);
         String subject = MessageSender2.translate(MessageKey2.noticeMailSubject, new Object[noticeSubjectArgCount]).replace(decodeSite32(site32Index, site32Key ^ site32KeyMask), playerName).replace(decodeSite31(site31Index & site31IndexMask, site31Key), newPassword);
         this.sendMailAsync(to, subject, content, (success) -> {
            if (!success) {
               AuthSettings.instance.log(record, (String)null, (ActionType3)null);
            }

         });
      }
   }

   @Generated
   public LoginData getSettings() {
      return this.settings;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decodeSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decodeSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite21(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite22(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite23(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite24(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite25(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite26(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite27(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite28(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite29(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite30(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite31(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite32(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite33(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite34(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite35(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite36(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite37(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite38(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite39(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<EmailSender.CallSiteLinkage> cells = new AtomicReferenceArray<>(41);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static EmailSender.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new EmailSender.CallSiteLinkage(value, error));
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
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            MethodType type = bootstrap.type();
            if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
