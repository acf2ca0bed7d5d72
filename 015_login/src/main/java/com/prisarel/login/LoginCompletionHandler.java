package com.prisarel.login;

import com.prisarel.login.api.events.AsyncLoginEvent;
import com.prisarel.login.api.events.AsyncPremiumLoginEvent;
import com.prisarel.login.api.events.AsyncSessionEvent;
import com.prisarel.login.api.events.LoginEvent;
import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.api.events.SessionEvent;
import com.prisarel.login.lib.json.JSONObject;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.login.tasks.LoginPrimaryQueueTask;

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

import org.bukkit.entity.Player;

public class LoginCompletionHandler {
    private static long sessionPrefixKey;
    static long knownUuidKey;
    static int loginLogIndex;
    static int actionBarIndex;
    static long jsonUserFieldKey;
    static int[] constantPool;
    static long kickInactiveKeyMask;
    static String[] decryptedStrings;
    private static long plainSessionSuffixKey;
    static int eventNameIndex;
    static int premiumPrefixIndex;
    private static int sessionSuffixIndexMask;
    static String[] encodedStrings;
    static long actionBarKeyMask;
    private static int argCount;
    static long premiumSuffixKey;
    static long knownUuidKeyMask;
    static int plainPremiumSuffixIndex;
    static long actionBarKey;
    static long premiumPrefixKeyMask;
    static long jsonFieldKeyMask;
    private static long plainSessionPrefixKeyMask;
    private static long plainSessionPrefixKey;
    private static int plainSessionPrefixIndex;
    static int premiumArgCount;
    static long kickActiveKey;
    static long premiumPrefixKey;
    static int jsonFieldValue;
    static int kickActiveIndex;
    static int plainPremiumPrefixIndex;
    static int kickInactiveIndex;
    static int jsonUserFieldIndex;
    static long plainPremiumSuffixKey;
    static int uuidCheckIndexMask;
    static long loginLogKeyMask;
    static long kickInactiveKey;
    private static int sessionLoginFlag;
    static int uuidCheckIndex;
    static int loginArgCount;
    static int knownUuidIndex;
    private static int decryptedStringsSize;
    static long loginLogKey;
    static int plainPremiumPrefixIndexMask;
    private static int encodedStringsSize;
    final nLogin plugin;
    static int jsonFieldIndex;
    private static int plainSessionSuffixIndex;
    static float soundVolume;
    private static int plainSessionSuffixIndexMask;
    private static long sessionSuffixKey;
    static int jsonUserFieldIndexMask;
    private static int sessionSuffixIndex;
    static int premiumFlag;
    static int premiumLoginFlag;
    static long jsonFieldKey;
    static long keySeed;
    static int eventNameIndexMask;
    static long eventNameKey;
    static int premiumSuffixIndex;
    private static int sessionPrefixIndex;
    static long uuidCheckKey;
    static long plainPremiumPrefixKey;

   public void resumeSession(nLogin login, AccountRecord session) {
      Player player = session.getProfile().getValue();
      if (!login.dispatchEvent(new AsyncSessionEvent(player), new SessionEvent(player))) {
         return;
      }

      MessageService.sendTitle(player, TitleKey.SESSION_LOGIN);
      MessageService.send(player, MessageKey.SESSION_LOGIN, new Object[argCount]);
      this.login(session, null, sessionLoginFlag != 0);
      String name = player.getName();
      String message;
      if (MessageService.isEnabled()) {
         message = String.valueOf(new StringBuilder().append(stringSite1(sessionPrefixIndex, sessionPrefixKey)).append(name).append(stringSite0(sessionSuffixIndex & sessionSuffixIndexMask, sessionSuffixKey)));
         if (StringDecoder7.B("", (byte)69, 66).length() <= 0) {
            return;
         }
      } else {
         message = String.valueOf(new StringBuilder().append(stringSite3(plainSessionPrefixIndex, plainSessionPrefixKey ^ plainSessionPrefixKeyMask)).append(name).append(stringSite2(plainSessionSuffixIndex & plainSessionSuffixIndexMask, plainSessionSuffixKey)));
      }

      LoginLogger.logTagged(message);
   }

   public void login(AccountRecord session, String password, boolean notify) {
      Player player = session.getProfile().getValue();
      PlayerCache cache = AccountManager.getSession(player);
      if (!this.plugin.dispatchEvent(new AsyncLoginEvent(player), new LoginEvent(player))) {
         return;
      }

      LoginPrimaryQueueTask.dequeue(player.getName());
      cache.store(AuthFlag.PENDING, null);
      cache.store(AuthFlag.PREMIUM, premiumFlag != 0);
      cache.evict(AuthFlag.TIMEOUT);
      if (notify) {
         MessageService.send(player, MessageKey.LOGIN, new Object[loginArgCount]);
         MessageService.sendTitle(player, TitleKey.LOGGED_IN);
         if (-StringDecoder7.B("", (byte)24, 66).length() >= 0) {
            return;
         }
      } else {
         MessageService.clear(player);
      }

      if (ConfigSetting.LOGIN_ACTION_BAR.asBoolean()) {
         ActionBarAPI.sendActionBar(player, stringSite4(actionBarIndex, actionBarKey ^ actionBarKeyMask));
      }

      if (ConfigSetting.LOGIN_SOUND.asBoolean()) {
         player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), soundVolume, 1.0F);
      }

      if (session.getUuid() == null) {
         if (!ConfigSetting.UUID_CHECK.asBoolean() || !ConfigSetting.UUID_CHECK_ENFORCED.asBoolean() || !session.getLoginHandler().contains(stringSite5(uuidCheckIndex & uuidCheckIndexMask, uuidCheckKey))) {
            session.setUuid(player.getUniqueId());
            if (((0x55 ^ 0x1e ^ (0x23 ^ 0x37)) & (0x5b ^ 0xf ^ (0x7f ^ 0x74) ^ -StringDecoder7.D("", (byte)24, 68).length())) != 0) {
               return;
            }
         }
      } else {
         session.getLoginHandler().remove(stringSite6(knownUuidIndex, knownUuidKey ^ knownUuidKeyMask));
      }

      session.login(password, player.getAddress().getAddress().getHostAddress());
      if (password != null && !password.isEmpty()) {
         cache.store(AuthFlag.PASSWORD, password);
      }

      if (CallSiteTable.isAuthenticated()) {
         LoginLogger.logMessage(stringSite7(loginLogIndex, loginLogKey ^ loginLogKeyMask));
         JSONObject object = new JSONObject();
         object.put(stringSite8(jsonFieldIndex, jsonFieldKey ^ jsonFieldKeyMask), jsonFieldValue);
         object.put(stringSite9(jsonUserFieldIndex & jsonUserFieldIndexMask, jsonUserFieldKey), session.getName());
         this.plugin.getChannelRegistrar().sendJson(OnlinePlayers.toPlayer(player), DataChannel.PLAYER, stringSite10(eventNameIndex & eventNameIndexMask, eventNameKey), object);
      }

      this.plugin.getController().applySource(session, cache, LoginSource.DEFAULT);
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derived = key ^ 0x31L ^ 0x130380ff7efcf1f3L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.E("", (byte)104, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)104, 65));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)104, 68));
         }

         if (((StringDecoder7.D("", (byte)104, 68).length() ^ (0x4a ^ 0x70)) & (56 + 78 - 60 + 93 ^ 111 + 153 - 154 + 46 ^ -StringDecoder7.D("", (byte)104, 68).length())) >= StringDecoder7.D("", (byte)104, 68).length()) {
            return null;
         }

         byte[] keyBytes = new byte[constantPool[16]];
         keyBytes[constantPool[4]] = (byte)((int)(derived >>> constantPool[39]));

         for(int i = constantPool[3]; i < constantPool[16]; ++i) {
            keyBytes[i] = (byte)((int)((derived << i * constantPool[16]) >>> constantPool[39]));
            if ((16 + 97 - -36 + 3 ^ 132 + 99 - 197 + 122) < StringDecoder7.E("", (byte)104, 69).length()) {
               return null;
            }
         }

         cipher.init(constantPool[40], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[16]]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncodedStrings() {
      try {
         keySeed = 838212018574344773L;
         long key = keySeed ^ 0x130380ff7efcf1f3L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)62, 70));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)62, 70));
         byte[] keyBytes = new byte[constantPool[16]];
         keyBytes[constantPool[4]] = (byte)((int)(key >>> constantPool[39]));

         for(int i = constantPool[3]; i < constantPool[16]; ++i) {
            keyBytes[i] = (byte)((int)((key << i * constantPool[16]) >>> constantPool[39]));
            if (-(0x87 ^ 0x83) >= 0) {
               return;
            }
         }

         cipher.init(constantPool[40], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantPool[16]]));
         int count = constantPool[3];

         for(int index = constantPool[4]; index < count; ++index) {
            switch (index) {
               case 0:
                  encodedStrings[constantPool[4]] = StringDecoder7.F("", (byte)62, 70);
                  encodedStrings[constantPool[3]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[40]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[41]] = StringDecoder7.E("", (byte)62, 69);
                  encodedStrings[constantPool[42]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[43]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[44]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[45]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[16]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[11]] = StringDecoder7.E("", (byte)62, 69);
                  encodedStrings[constantPool[46]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[47]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[48]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[49]] = StringDecoder7.E("", (byte)62, 69);
                  encodedStrings[constantPool[27]] = StringDecoder7.E("", (byte)62, 69);
                  encodedStrings[constantPool[50]] = StringDecoder7.F("", (byte)62, 70);
                  encodedStrings[constantPool[51]] = StringDecoder7.F("", (byte)62, 70);
                  if (StringDecoder7.C("", (byte)62, 67).length() < -StringDecoder7.E("", (byte)62, 69).length()) {
                     return;
                  }
                  break;
               case 1:
                  encodedStrings[constantPool[4]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[3]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[40]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[41]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[42]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[43]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[44]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[45]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[16]] = StringDecoder7.C("", (byte)62, 67);
                  encodedStrings[constantPool[11]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[46]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[47]] = StringDecoder7.B("", (byte)62, 66);
                  encodedStrings[constantPool[48]] = StringDecoder7.D("", (byte)62, 68);
                  encodedStrings[constantPool[49]] = StringDecoder7.B("", (byte)62, 66);
                  encodedStrings[constantPool[27]] = StringDecoder7.E("", (byte)62, 69);
                  encodedStrings[constantPool[50]] = StringDecoder7.A("", (byte)62, 65);
                  encodedStrings[constantPool[51]] = StringDecoder7.C("", (byte)62, 67);
                  if (((0xac ^ 0xc3 ^ (0x59 ^ 0x3e)) & (16 + 61 - -12 + 73 ^ 105 + 46 - -17 + 2 ^ -StringDecoder7.F("", (byte)62, 70).length())) != ((83 + 202 - 84 + 2 ^ 24 + 109 - 124 + 132) & (162 + 156 - 175 + 65 ^ 140 + 126 - 122 + 6 ^ -StringDecoder7.C("", (byte)62, 67).length()))) {
                     return;
                  }
                  break;
               case 2:
                  encodedStrings[constantPool[4]] = StringDecoder7.F("", (byte)62, 70);
                  if (StringDecoder7.F("", (byte)62, 70).length() <= 0) {
                     return;
                  }
                  break;
               case 4:
                  encodedStrings[constantPool[4]] = StringDecoder7.E("", (byte)62, 69);
                  break;
               default:
                  break;
            }

            if (((0x11 ^ 0x64 ^ (0x3f ^ 0x5b)) & (0x7e ^ 0x37 ^ (0x1a ^ 0x42) ^ -StringDecoder7.F("", (byte)62, 70).length())) != 0) {
               return;
            }
         }

         if (-StringDecoder7.C("", (byte)62, 67).length() != -StringDecoder7.D("", (byte)62, 68).length()) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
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
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   // Bootstrap for the string call sites: links them to the string decryption method.
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCompletionHandler.class, StringDecoder7.D("", (byte)43, 68), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)43, 68), LoginCompletionHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)43, 65)).append(name).append(StringDecoder7.F("", (byte)43, 70)).append(type.toString())), e);
      }
   }

   public void startSession(nLogin login, AccountRecord session) {
      Player player = session.getProfile().getValue();
      String name = player.getName();
      PremiumCache.usernames.invalidate(name.toLowerCase());
      if (!login.dispatchEvent(new AsyncPremiumLoginEvent(player), new PremiumLoginEvent(player))) {
         return;
      }

      MessageService.sendTitle(player, TitleKey.PREMIUM_LOGIN);
      MessageService.send(player, MessageKey.PREMIUM_LOGIN, new Object[premiumArgCount]);
      if (!session.isValid() && !session.renewName(player.getAddress().getAddress().getHostAddress())) {
         String reason;
         if (AccountManager.getSession(name).isActive()) {
            reason = stringSite11(kickActiveIndex, kickActiveKey);
            if (-(0x4b ^ 0x4f) >= 0) {
               return;
            }
         } else {
            reason = stringSite12(kickInactiveIndex, kickInactiveKey ^ kickInactiveKeyMask);
         }

         OnlinePlayers.toPlayer(player).setIp(reason);
      } else {
         this.login(session, null, premiumLoginFlag != 0);
         String message;
         if (MessageService.isEnabled()) {
            message = String.valueOf(new StringBuilder().append(stringSite14(premiumPrefixIndex, premiumPrefixKey ^ premiumPrefixKeyMask)).append(name).append(stringSite13(premiumSuffixIndex, premiumSuffixKey)));
            if ((0xba ^ 0xbe) < 0) {
               return;
            }
         } else {
            message = String.valueOf(new StringBuilder().append(stringSite16(plainPremiumPrefixIndex & plainPremiumPrefixIndexMask, plainPremiumPrefixKey)).append(name).append(stringSite15(plainPremiumSuffixIndex, plainPremiumSuffixKey)));
         }

         LoginLogger.logTagged(message);
      }
   }

   public LoginCompletionHandler(nLogin plugin) {
      this.plugin = plugin;
   }

   private static void initConstantPool() {
      constantPool = new int[52];
      constantPool[0] = ~0x2be1 & 0x12be1;
      constantPool[1] = ((0x49 ^ 0x2b) & ~(9 ^ 0x6b)) + (7 ^ 0xf) - -(0x58 ^ 0x56) + (74 + 31 - -51 + 62);
      constantPool[2] = -StringDecoder7.E("", (byte)126, 69).length();
      constantPool[3] = StringDecoder7.B("", (byte)126, 66).length();
      constantPool[4] = (181 + 27 - 167 + 173 ^ 178 + 158 - 167 + 12) & (0xf ^ 0x65 ^ (0x77 ^ 0x7e) ^ -StringDecoder7.C("", (byte)126, 67).length());
      constantPool[5] = 0x5c ^ 0x74 ^ (0x2c ^ 0x25);
      constantPool[6] = -(~0x3043 & 0x71cf) & (~0x2860 & 0x170069ef);
      constantPool[7] = 158 + 90 - 75 + 42 + (26 + 184 - 199 + 186) - (~0x4c04 & 0x4d5c) + (140 + 142 - 194 + 72);
      constantPool[8] = 0xa8 ^ 0x8d;
      constantPool[9] = ~0x4a33 & 0x40004a33;
      constantPool[10] = -(~0xc88 & 0x3ded) & (~0x10 & 0x3774);
      constantPool[11] = 0x7b ^ 0x72;
      constantPool[12] = -(~0x1290 & 0x7fb7) & (~0x12d9 & 0x20007fff);
      constantPool[13] = -(~0x495 & 0x40000495);
      constantPool[14] = -(-(~0x602 & 0x6eaf) & (~0x610 & 0x60006ebc));
      constantPool[15] = 0xe3 ^ 0x9b;
      constantPool[16] = 0x2d ^ 0x25;
      constantPool[17] = 117 + 24 - 120 + 140;
      constantPool[18] = 0x61 ^ 0x2a ^ (0x1b ^ 0x43);
      constantPool[19] = -(~0x924 & 0x7f6d) & (~0x883 & 0x1c007ecb);
      constantPool[20] = 8 + 85 - 58 + 118 + (19 + 103 - 44 + 66) - (132 + 113 - 210 + 104) + (0x68 ^ 0x74);
      constantPool[21] = ~0x2700 & 0x2002700;
      constantPool[22] = 0x43 ^ 0x75;
      constantPool[23] = -(-(~0x200c & 0x7efe) & (~0x210e & 0x70007fff));
      constantPool[24] = ~0x665b & 0x14665b;
      constantPool[25] = 48 + 117 - 86 + 50 + (0xaa ^ 0x97) - (87 + 29 - 37 + 70) + (131 + 168 - 281 + 182);
      constantPool[26] = ~0x2120 & 0x2e120;
      constantPool[27] = 0x10 ^ 0x1e;
      constantPool[28] = ~0x716d & 0x3000716d;
      constantPool[29] = 0x11 ^ 0x73;
      constantPool[30] = -(-StringDecoder7.A("", (byte)126, 65).length() & (~0 & 0x5fffffff));
      constantPool[31] = 112 + 15 - -1 + 8 + (0xcc ^ 0xa7) - (179 + 7 - 130 + 160) + (11 + 81 - -46 + 24);
      constantPool[32] = ~0x3162 & 0x70003162;
      constantPool[33] = -(-(~0x820 & 0x6f6d) & (~0x893 & 0x10006fdf));
      constantPool[34] = -(~0x850 & 0x1bd3) & (~0x58 & 0x1bda);
      constantPool[35] = 0xaa ^ 0x9a ^ (0x3e ^ 0x69);
      constantPool[36] = ~0x49ed & 0x159ed;
      constantPool[37] = 0x67 ^ 0x4b;
      constantPool[38] = -(-(~0x3021 & 0x3929) & (~0x4a8 & 0x78000daf));
      constantPool[39] = 173 + 152 - 212 + 141 ^ 150 + 132 - 150 + 66;
      constantPool[40] = StringDecoder7.F("", (byte)126, 70).length();
      constantPool[41] = StringDecoder7.D("", (byte)126, 68).length();
      constantPool[42] = 0x6c ^ 0x68;
      constantPool[43] = 0x7b ^ 0x3b ^ (0xd0 ^ 0x95);
      constantPool[44] = 0x7f ^ 0x79;
      constantPool[45] = 1 ^ 6;
      constantPool[46] = 0x8b ^ 0x81;
      constantPool[47] = 0x9d ^ 0x96;
      constantPool[48] = 65 + 108 - 53 + 30 ^ 47 + 0 - -92 + 15;
      constantPool[49] = 178 + 200 - 242 + 71 ^ 57 + 32 - -105 + 0;
      constantPool[50] = 0x52 ^ 0x5d;
      constantPool[51] = 112 + 15 - 27 + 65 ^ 37 + 95 - 11 + 60;
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String stringSite0(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(0);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage link = CallSiteLinkage.cells.get(1);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCompletionHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)link.get();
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
      CallSiteLinkage link = CallSiteLinkage.cells.get(2);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(3);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(4);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(5);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(6);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(7);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(8);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite8(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(9);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite9(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(10);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite10(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(11);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite11(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(12);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite12(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(13);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite13(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(14);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite14(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(15);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite15(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(16);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite16(int index, long key) {
      CallSiteLinkage link = CallSiteLinkage.cells.get(17);
      if (link == null) {
         try {
            link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            link = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      initConstantPool();
      premiumFlag = (constantPool[0] >>> constantPool[1] | constantPool[0] << (constantPool[1] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      loginArgCount = (constantPool[4] >>> constantPool[5] | constantPool[4] << (constantPool[5] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      actionBarIndex = Integer.reverse(constantPool[4]);
      actionBarKey = Long.reverse(-6754720270248344112L);
      actionBarKeyMask = Long.reverse(-8358680908399640576L);
      soundVolume = Float.intBitsToFloat((constantPool[6] >>> constantPool[7] | constantPool[6] << (constantPool[7] ^ constantPool[2]) + constantPool[3]) & constantPool[2]);
      uuidCheckIndex = Integer.reverse(Integer.MIN_VALUE);
      uuidCheckIndexMask = (constantPool[2] >>> constantPool[8] | constantPool[2] << (constantPool[8] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      uuidCheckKey = Long.reverse(3333342895061566928L);
      knownUuidIndex = Integer.reverse(constantPool[9]);
      knownUuidKey = Long.reverse(-6754720270248344112L);
      knownUuidKeyMask = Long.reverse(-8358680908399640576L);
      loginLogIndex = (constantPool[10] >>> constantPool[11] | constantPool[10] << (constantPool[11] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      loginLogKey = Long.reverse(-6754720270248344112L);
      loginLogKeyMask = Long.reverse(-8358680908399640576L);
      jsonFieldIndex = Integer.reverse(constantPool[12]);
      jsonFieldKey = Long.reverse(-6754720270248344112L);
      jsonFieldKeyMask = Long.reverse(-8358680908399640576L);
      jsonFieldValue = Integer.reverse(constantPool[13]);
      jsonUserFieldIndex = Integer.reverse(constantPool[14]);
      jsonUserFieldIndexMask = (constantPool[2] >>> constantPool[15] | constantPool[2] << (constantPool[15] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      jsonUserFieldKey = Long.reverse(3333342895061566928L);
      eventNameIndex = (constantPool[10] >>> constantPool[16] | constantPool[10] << (constantPool[16] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      eventNameIndexMask = Integer.reverse(constantPool[2]);
      eventNameKey = Long.reverse(3333342895061566928L);
      argCount = (constantPool[4] >>> constantPool[17] | constantPool[4] << -constantPool[17]) & constantPool[2];
      sessionLoginFlag = (constantPool[4] >>> constantPool[18] | constantPool[4] << (constantPool[18] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      sessionPrefixIndex = (constantPool[19] >>> constantPool[20] | constantPool[19] << (constantPool[20] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      sessionPrefixKey = Long.reverse(3333342895061566928L);
      sessionSuffixIndex = (constantPool[21] >>> constantPool[22] | constantPool[21] << -constantPool[22]) & constantPool[2];
      sessionSuffixIndexMask = Integer.reverse(constantPool[2]);
      sessionSuffixKey = Long.reverse(3333342895061566928L);
      plainSessionPrefixIndex = Integer.reverse(constantPool[23]);
      plainSessionPrefixKey = Long.reverse(-6754720270248344112L);
      plainSessionPrefixKeyMask = Long.reverse(-8358680908399640576L);
      plainSessionSuffixIndex = (constantPool[24] >>> constantPool[25] | constantPool[24] << (constantPool[25] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      plainSessionSuffixIndexMask = Integer.reverse(constantPool[2]);
      plainSessionSuffixKey = Long.reverse(3333342895061566928L);
      premiumArgCount = constantPool[4] >>> constantPool[5] | constantPool[4] << -constantPool[5];
      kickActiveIndex = constantPool[26] >>> constantPool[27] | constantPool[26] << (constantPool[27] ^ constantPool[2]) + constantPool[3];
      kickActiveKey = Long.reverse(3333342895061566928L);
      kickInactiveIndex = Integer.reverse(constantPool[28]);
      kickInactiveKey = Long.reverse(-6754720270248344112L);
      kickInactiveKeyMask = Long.reverse(-8358680908399640576L);
      premiumLoginFlag = constantPool[4] >>> constantPool[29] | constantPool[4] << -constantPool[29];
      premiumPrefixIndex = (constantPool[30] >>> constantPool[31] | constantPool[30] << (constantPool[31] ^ constantPool[2]) + constantPool[3]) & constantPool[2];
      premiumPrefixKey = Long.reverse(-6754720270248344112L);
      premiumPrefixKeyMask = Long.reverse(-8358680908399640576L);
      premiumSuffixIndex = Integer.reverse(constantPool[32]);
      premiumSuffixKey = Long.reverse(3333342895061566928L);
      plainPremiumPrefixIndex = Integer.reverse(constantPool[33]);
      plainPremiumPrefixIndexMask = Integer.reverse(constantPool[2]);
      plainPremiumPrefixKey = Long.reverse(3333342895061566928L);
      plainPremiumSuffixIndex = (constantPool[34] >>> constantPool[35] | constantPool[34] << -constantPool[35]) & constantPool[2];
      plainPremiumSuffixKey = Long.reverse(3333342895061566928L);
      decryptedStringsSize = constantPool[36] >>> constantPool[37] | constantPool[36] << -constantPool[37];
      encodedStringsSize = Integer.reverse(constantPool[38]);
      decryptedStrings = new String[decryptedStringsSize];
      encodedStrings = new String[encodedStringsSize];
      initEncodedStrings();
   }
}
