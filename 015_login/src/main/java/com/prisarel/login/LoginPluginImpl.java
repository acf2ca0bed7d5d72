package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.JarType;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.ChatComponent;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TablistAPI;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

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

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

final class LoginPluginImpl implements SessionService {

   static long expectedWebsiteKey;
   static int nameMismatchSuffixIndex;
   static long nameMismatchPrefixKeyB;
   static int authorMissingSuffixIndex;
   static long websiteMismatchSuffixKeyB;
   static long bukkitVersionPrefixKeyA;
   static int initialCheckResult;
   static long serverVersionPrefixKeyA;
   static long serverVersionPrefixKeyB;
   static int websiteMismatchSuffixIndex;
   static int websiteMismatchMiddleIndex;
   static long nameMismatchSuffixKey;
   static long expectedAuthorKey;
   static int sizeB;
   static long websiteMismatchMiddleKey;
   static int expectedAuthorIndex;
   static long authorMissingSuffixKeyA;
   static int[] constantTable2;
   static String[] decryptedStrings5;
   static int websiteMismatchResult;
   static int nameMismatchMiddleIndex;
   static int nameMismatchResult;
   static int websiteMismatchMiddleMask;
   static int authorMissingPrefixIndex;
   static int websiteMismatchPrefixIndex;
   static int nameMismatchPrefixIndex;
   static int bukkitVersionPrefixIndex;
   static int serverVersionPrefixIndex;
   static long nameMismatchPrefixKeyA;
   static long websiteMismatchPrefixKey;
   private static long seedValue;
   static long authorMissingPrefixKeyB;
   static long loadFailureKeyB;
   static long authorMissingPrefixKeyA;
   static int sizeA;
   static int nameMismatchSuffixMask;
   static int expectedWebsiteIndex;
   final BukkitLoginBootstrap bootstrap;
   static long authorMissingSuffixKeyB;
   static long nameMismatchMiddleKeyA;
   static String[] encryptedStrings;
   static int websiteMismatchPrefixMask;
   static int loadFailureIndex;
   static int authorMissingResult;
   static long bukkitVersionPrefixKeyB;
   static long nameMismatchMiddleKeyB;
   static long websiteMismatchSuffixKeyA;
   static long loadFailureKeyA;

   static {
      initConstants();
      bukkitVersionPrefixIndex = Integer.reverse(constantTable2[0]);
      bukkitVersionPrefixKeyA = Long.reverse(-1398001320518952753L);
      bukkitVersionPrefixKeyB = Long.reverse(-5188146770730811392L);
      serverVersionPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
      serverVersionPrefixKeyA = Long.reverse(-1398001320518952753L);
      serverVersionPrefixKeyB = Long.reverse(-5188146770730811392L);
      loadFailureIndex = (constantTable2[1] >>> constantTable2[2] | constantTable2[1] << -constantTable2[2]) & constantTable2[3];
      loadFailureKeyA = Long.reverse(-1398001320518952753L);
      loadFailureKeyB = Long.reverse(-5188146770730811392L);
      initialCheckResult = Integer.reverse(constantTable2[0]);
      nameMismatchPrefixIndex = constantTable2[4] >>> constantTable2[5] | constantTable2[4] << (constantTable2[5] ^ constantTable2[3]) + constantTable2[6];
      nameMismatchPrefixKeyA = Long.reverse(-1398001320518952753L);
      nameMismatchPrefixKeyB = Long.reverse(-5188146770730811392L);
      nameMismatchMiddleIndex = Integer.reverse(constantTable2[7]);
      nameMismatchMiddleKeyA = Long.reverse(-1398001320518952753L);
      nameMismatchMiddleKeyB = Long.reverse(-5188146770730811392L);
      nameMismatchSuffixIndex = constantTable2[8] >>> constantTable2[9] | constantTable2[8] << -constantTable2[9];
      nameMismatchSuffixMask = Integer.reverse(constantTable2[3]);
      nameMismatchSuffixKey = Long.reverse(6095988459425552591L);
      nameMismatchResult = Integer.reverse(Integer.MIN_VALUE);
      expectedAuthorIndex = Integer.reverse(constantTable2[10]);
      expectedAuthorKey = Long.reverse(6095988459425552591L);
      authorMissingPrefixIndex = Integer.reverse(constantTable2[11]);
      authorMissingPrefixKeyA = Long.reverse(-1398001320518952753L);
      authorMissingPrefixKeyB = Long.reverse(-5188146770730811392L);
      authorMissingSuffixIndex = (constantTable2[12] >>> constantTable2[13] | constantTable2[12] << -constantTable2[13]) & constantTable2[3];
      authorMissingSuffixKeyA = Long.reverse(-1398001320518952753L);
      authorMissingSuffixKeyB = Long.reverse(-5188146770730811392L);
      authorMissingResult = Integer.reverse(Integer.MIN_VALUE);
      expectedWebsiteIndex = constantTable2[14] >>> constantTable2[15] | constantTable2[14] << (constantTable2[15] ^ constantTable2[3]) + constantTable2[6];
      expectedWebsiteKey = Long.reverse(6095988459425552591L);
      websiteMismatchPrefixIndex = constantTable2[16] >>> constantTable2[17] | constantTable2[16] << -constantTable2[17];
      websiteMismatchPrefixMask = constantTable2[3] >>> constantTable2[18] | constantTable2[3] << -constantTable2[18];
      websiteMismatchPrefixKey = Long.reverse(6095988459425552591L);
      websiteMismatchMiddleIndex = constantTable2[19] >>> constantTable2[20] | constantTable2[19] << (constantTable2[20] ^ constantTable2[3]) + constantTable2[6];
      websiteMismatchMiddleMask = constantTable2[3] >>> constantTable2[21] | constantTable2[3] << (constantTable2[21] ^ constantTable2[3]) + constantTable2[6];
      websiteMismatchMiddleKey = Long.reverse(6095988459425552591L);
      websiteMismatchSuffixIndex = constantTable2[22] >>> constantTable2[23] | constantTable2[22] << (constantTable2[23] ^ constantTable2[3]) + constantTable2[6];
      websiteMismatchSuffixKeyA = Long.reverse(-1398001320518952753L);
      websiteMismatchSuffixKeyB = Long.reverse(-5188146770730811392L);
      websiteMismatchResult = Integer.reverse(Integer.MIN_VALUE);
      sizeB = (constantTable2[24] >>> constantTable2[0] | constantTable2[24] << (constantTable2[0] ^ constantTable2[3]) + constantTable2[6]) & constantTable2[3];
      sizeA = constantTable2[25] >>> constantTable2[26] | constantTable2[25] << (constantTable2[26] ^ constantTable2[3]) + constantTable2[6];
      decryptedStrings5 = new String[sizeB];
      encryptedStrings = new String[sizeA];
      initStrings();
   }

   @Override
   public PayloadSender<?> getChannelSender() {
      return new PluginChannelRegistrar(this.bootstrap);
   }

   // Bootstrap for the string lookups: links a mutable call site to the named static method
   static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginPluginImpl.class, StringDecoder7.D("", (byte)15, 68), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)15, 68), LoginPluginImpl.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)15, 69)).append(name).append(StringDecoder7.A("", (byte)15, 65)).append(type.toString())), e);
      }
   }

   @Override
   public EncodedLoginMessage getPlatformInfo() {
      Server serverSettings = this.bootstrap.getBukkitServer();
      return new EncodedLoginMessage(serverSettings.getName(),
         String.valueOf(new StringBuilder().append(decodeString1(bukkitVersionPrefixIndex, bukkitVersionPrefixKeyA ^ bukkitVersionPrefixKeyB))
            .append(serverSettings.getBukkitVersion()).append(decodeString0(serverVersionPrefixIndex, serverVersionPrefixKeyA ^ serverVersionPrefixKeyB))
            .append(serverSettings.getVersion())), SoftwareType.BUKKIT);
   }

   // Decrypts the string at the given index once and caches it
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x1dL ^ 0xeee89b23c79f5447L;
      if(decryptedStrings5[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.F("", (byte)41, 70));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)41, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)41, 65));
         }

         "".length();
         if(-(0x9c ^ 0x98) > 0) {
            return null;
         }

         byte[] keyBytes = new byte[constantTable2[27]];
         keyBytes[constantTable2[0]] = (byte)((int)(mixedKey >>> constantTable2[28]));
         int position = constantTable2[6];

         while(position < constantTable2[27]) {
            keyBytes[position] = (byte)((int)(mixedKey << position * constantTable2[27] >>> constantTable2[28]));
            ++position;
            "".length();
            if(((0x49 ^ 0x3b ^ (0x62 ^ 0x54)) & (220 + 33 - 171 + 140 ^ 152 + 86 - 177 + 93 ^ -StringDecoder7.A("", (byte)41, 65).length())) != 0) {
               return null;
            }
         }

         cipher.init(constantTable2[12], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable2[27]]));
         decryptedStrings5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings5[index];
   }

   @Override
   public FileStore getStore() {
      return new YamlConfigStore(this);
   }

   @Override
   public PluginDescriptor3[] getDescriptors() {
      return this.bootstrap.createModuleArray();
   }

   @Override
   public void onEnable() {
      this.bootstrap.enablePlugin();
   }

   @Override
   public void onLoad() {
      this.bootstrap.scanPluginsFolder();
   }

   @Override
   public boolean hasSession(String name) {
      int result = initialCheckResult;
      PluginDescriptionFile description = this.bootstrap.getPlugin().getDescription();
      if(!description.getName().equals(name)) {
         this.bootstrap.sendInfo(String.valueOf(new StringBuilder().append(decodeString4(nameMismatchPrefixIndex, nameMismatchPrefixKeyA ^ nameMismatchPrefixKeyB)).append(name)
            .append(decodeString3(nameMismatchMiddleIndex, nameMismatchMiddleKeyA ^ nameMismatchMiddleKeyB)).append(this.bootstrap.getPlugin().getName())
            .append(decodeString2(nameMismatchSuffixIndex & nameMismatchSuffixMask, nameMismatchSuffixKey))));
         result = nameMismatchResult;
      }

      if(!description.getAuthors().contains(decodeString5(expectedAuthorIndex, expectedAuthorKey))) {
         this.bootstrap.sendInfo(String.valueOf(new StringBuilder().append(decodeString7(authorMissingPrefixIndex, authorMissingPrefixKeyA ^ authorMissingPrefixKeyB)).append(name)
            .append(decodeString6(authorMissingSuffixIndex, authorMissingSuffixKeyA ^ authorMissingSuffixKeyB))));
         result = authorMissingResult;
      }

      if(description.getWebsite() != null && !description.getWebsite().equals(decodeString8(expectedWebsiteIndex, expectedWebsiteKey))) {
         this.bootstrap.sendInfo(String.valueOf(new StringBuilder().append(decodeString11(websiteMismatchPrefixIndex & websiteMismatchPrefixMask, websiteMismatchPrefixKey)).append(name)
            .append(decodeString10(websiteMismatchMiddleIndex & websiteMismatchMiddleMask, websiteMismatchMiddleKey)).append(description.getWebsite())
            .append(decodeString9(websiteMismatchSuffixIndex, websiteMismatchSuffixKeyA ^ websiteMismatchSuffixKeyB))));
         result = websiteMismatchResult;
      }

      if(result != 0) {
         this.bootstrap.reload();
      }

      return (result & 1) != 0;
   }

   @Override
   public void onDisable() {
      this.bootstrap.disablePlugin();
   }

   // Fills the table of encrypted strings
   static void initStrings() {
      try {
         seedValue = -929131936546121417L;
         long key = seedValue ^ 0xeee89b23c79f5447L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte)65, 69));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)65, 70));
         byte[] keyBytes = new byte[constantTable2[27]];
         keyBytes[constantTable2[0]] = (byte)((int)(key >>> constantTable2[28]));
         int position = constantTable2[6];

         while(position < constantTable2[27]) {
            keyBytes[position] = (byte)((int)(key << position * constantTable2[27] >>> constantTable2[28]));
            ++position;
            "".length();
            if(-StringDecoder7.B("", (byte)65, 66).length() > 0) {
               return;
            }
         }

         cipher.init(constantTable2[12], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable2[27]]));

         int limit = constantTable2[6];
         int step = constantTable2[0];
         while(step < limit) {
            switch(step) {
            case 0:
               encryptedStrings[constantTable2[0]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[6]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[12]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[29]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[1]] = StringDecoder7.C("", (byte)65, 67);
               encryptedStrings[constantTable2[30]] = StringDecoder7.E("", (byte)65, 69);
               encryptedStrings[constantTable2[31]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[32]] = StringDecoder7.E("", (byte)65, 69);
               encryptedStrings[constantTable2[27]] = StringDecoder7.C("", (byte)65, 67);
               encryptedStrings[constantTable2[33]] = StringDecoder7.F("", (byte)65, 70);
               encryptedStrings[constantTable2[34]] = StringDecoder7.E("", (byte)65, 69);
               encryptedStrings[constantTable2[35]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[36]] = StringDecoder7.A("", (byte)65, 65);
               "".length();
               if((0xba ^ 0xbe) == 0) {
                  return;
               }
               break;
            case 1:
               encryptedStrings[constantTable2[0]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[6]] = StringDecoder7.D("", (byte)65, 68);
               encryptedStrings[constantTable2[12]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[29]] = StringDecoder7.C("", (byte)65, 67);
               encryptedStrings[constantTable2[1]] = StringDecoder7.C("", (byte)65, 67);
               encryptedStrings[constantTable2[30]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[31]] = StringDecoder7.C("", (byte)65, 67);
               encryptedStrings[constantTable2[32]] = StringDecoder7.B("", (byte)65, 66);
               encryptedStrings[constantTable2[27]] = StringDecoder7.E("", (byte)65, 69);
               encryptedStrings[constantTable2[33]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[34]] = StringDecoder7.A("", (byte)65, 65);
               encryptedStrings[constantTable2[35]] = StringDecoder7.D("", (byte)65, 68);
               encryptedStrings[constantTable2[36]] = StringDecoder7.B("", (byte)65, 66);
               "".length();
               if((0xba ^ 0xbf) == 0) {
                  return;
               }
               break;
            case 2:
               encryptedStrings[constantTable2[0]] = StringDecoder7.B("", (byte)65, 66);
               "".length();
               if(null != null) {
                  return;
               }
               break;
            case 4:
               encryptedStrings[constantTable2[0]] = StringDecoder7.A("", (byte)65, 65);
               break;
            default:
               break;
            }

            ++step;
            "".length();
            if(-StringDecoder7.A("", (byte)65, 65).length() >= (39 + 131 - 114 + 114 ^ 161 + 91 - 125 + 47)) {
               return;
            }
         }

         "".length();
         if(((0x88 ^ 0xc0) & ~(0x1c ^ 0x54)) != 0) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public PlatformScheduler getScheduler() {
      return new BukkitTaskScheduler(this.bootstrap.getPlugin());
   }

   @Override
   public void onReload() {
      this.bootstrap.saveSettings();
   }

   @Override
   public ProxyApi getApi() {
      Server server = this.bootstrap.getBukkitServer();
      return new BukkitServerAdapter(server, ConsoleSender.wrap(server, server.getConsoleSender()));
   }

   @Override
   public void setUp() {
      BukkitAuthPlayer.scheduleEviction(this.bootstrap);

      try {
         JarType.load();
         ServerVersion.load();
         TitleAPI.load();
         ActionBarAPI.load();
         TablistAPI.load();
         ChatComponent.load();
         BukkitPlayers.setPlugin(this.bootstrap);
      } catch (Throwable e) {
         LoginLogger.logException(decodeString12(loadFailureIndex, loadFailureKeyA ^ loadFailureKeyB), e);
         this.bootstrap.reload();
         return;
      }

      "".length();
      if(StringDecoder7.D("", (byte)8, 68).length() < -StringDecoder7.A("", (byte)8, 65).length()) {
         return;
      }
   }

   public LoginPluginImpl(BukkitLoginBootstrap bootstrap) {
      this.bootstrap = bootstrap;
   }

   // Fills the constant table used by the static initializer and the string tables
   static void initConstants() {
      constantTable2 = new int[37];
      constantTable2[0] = (0xd5 ^ 0x93 ^ (0xc8 ^ 0xb3)) & (0x93 ^ 0xba ^ (0x20 ^ 0x34) ^ -StringDecoder7.A("", (byte)58, 65).length());
      constantTable2[1] = 124 + 6 - -42 + 19 ^ 104 + 172 - 115 + 26;
      constantTable2[2] = 64 + 44 - 40 + 93;
      constantTable2[3] = -StringDecoder7.E("", (byte)58, 69).length();
      constantTable2[4] = -(~0x3da7 & 0x40003da7);
      constantTable2[5] = 0x2e ^ 0x30;
      constantTable2[6] = StringDecoder7.D("", (byte)58, 68).length();
      constantTable2[7] = ~0x114 & 0x20000114;
      constantTable2[8] = ~0x62e1 & 0x14062e1;
      constantTable2[9] = 60 + 59 - 25 + 56;
      constantTable2[10] = -(~0xa4 & 0x6ee7) & (~0x1084 & 0x60007ec6);
      constantTable2[11] = -(-(~0x51 & 0x3d7f) & (~0x202 & 0x20003f2f));
      constantTable2[12] = StringDecoder7.D("", (byte)58, 68).length();
      constantTable2[13] = 85 + 79 - 102 + 69 + (0x8c ^ 0xb4) - (24 + 88 - 60 + 105) + (21 + 6 - -132 + 1);
      constantTable2[14] = -(~0x3140 & 0x3f5e) & (~0x3082 & 0x3fbf);
      constantTable2[15] = 0x1b ^ 0x5a ^ (0xea ^ 0x8e);
      constantTable2[16] = -(~0x4608 & 0x77be) & (~0xa4a & 0x17bff);
      constantTable2[17] = 28 + 222 - 22 + 9;
      constantTable2[18] = (0x3c ^ 0x1a) + (0x17 ^ 0x10) - -(0x3b ^ 0x5a) + (0xdb ^ 0xab);
      constantTable2[19] = ~0x28f6 & 0xb28f6;
      constantTable2[20] = 152 + 118 - 196 + 143 ^ 144 + 106 - 103 + 22;
      constantTable2[21] = 53 + 1 - -74 + 82;
      constantTable2[22] = 0xe ^ 0x16;
      constantTable2[23] = (0xd6 ^ 0x81) + (0x25 ^ 0xd) - (0x52 ^ 0x4c) + (0x75 ^ 0x55);
      constantTable2[24] = 0x33 ^ 0x57 ^ (1 ^ 0x68);
      constantTable2[25] = ~0x2668 & 0x3402668;
      constantTable2[26] = (0x7a ^ 0x27) + (46 + 43 - -115 + 22) - (155 + 150 - 109 + 24) + (43 + 142 - 73 + 35);
      constantTable2[27] = 0x5f ^ 0x79 ^ (0x6a ^ 0x44);
      constantTable2[28] = 0x31 ^ 0x7f ^ (0x4b ^ 0x3d);
      constantTable2[29] = StringDecoder7.A("", (byte)58, 65).length();
      constantTable2[30] = 56 + 114 - 162 + 180 ^ 119 + 112 - 89 + 43;
      constantTable2[31] = 0x26 ^ 0x17 ^ (0x72 ^ 0x45);
      constantTable2[32] = 0x47 ^ 0x40;
      constantTable2[33] = 0x9e ^ 0x97;
      constantTable2[34] = 0xac ^ 0xa6;
      constantTable2[35] = 0x96 ^ 0x9d;
      constantTable2[36] = 5 ^ 9;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle lookupHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPluginImpl.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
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

   private static String decodeString1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString11(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeString12(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.link(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites, each cell holding either its value or the linkage error
   private static final class CallSiteCache {

      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;


      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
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
