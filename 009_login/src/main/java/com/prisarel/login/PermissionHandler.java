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

import lombok.Generated;

public class PermissionHandler implements SessionHandler, AuthenticationFilter {
  private final PluginHost2 settings;
  
  private static int keyLongAc;
  
  private static long keyIntAd;
  
  private static int seedAr;
  
  private static long context;
  
  private static long seedAs;
  
  private static long keyLongY;
  
  private static int handleArrayLength;
  
  private static int argCountAl;
  
  private static String[] encryptedStrings;
  
  private static int keyLongI;
  
  private static int keyIntAg;
  
  private static long keyIntAj;
  
  private static long keyIntAh;
  
  private static int decryptedArrayLength;
  
  private static long keyIntH;
  
  private static int keyLongP;
  
  private static int modeArrayLength;
  
  private static long encodedArrayLength;
  
  private static long attributes;
  
  private static int keyIntS;
  
  private static int cipherKey;
  
  private static long plugin;
  
  private static int keyIntW;
  
  private static long textKey;
  
  private static int maskAm;
  
  private static long keyLongL;
  
  private static long keyLongAf;
  
  private static long keyLongX;
  
  private static long keyLongG;
  
  private static long counter;
  
  private static int allowFlag;
  
  private static int keyIntAe;
  
  private static int keyIntC2;
  
  private static int modeIndexAu;
  
  private static long keyLongAp;
  
  private static int siteArrayLength;
  
  private static long keyLongAb;
  
  private static int keyIntAq;
  
  private static int encodedStrings2;
  
  private static int decodedStrings = (0 >>> 155 | 0 << -155) & ~0;
  
  private static long keyLongAk;
  
  private static long keyIntJ;
  
  private static String[] decryptedCache;
  
  private static int enabledFlag;
  
  private static int keyLongN;
  
  private static int keyIntZ;
  
  private static int keyLongQ;
  
  private static int keyIntT;
  
  private static int keyLongAi;
  
  private static int encryptedArrayLength;
  
  private static int keyLongK;
  
  private static long keyLongD;
  
  private static int keyIntAo;
  
  private static long keyIntV;
  
  @Override
  public boolean isEnabled() {
    return (enabledFlag != 0);
  }
  
  static {
    textKey = Long.reverse(-7236339883062881675L);
    keyIntC2 = 0x80000000 >>> 191 | 0x80000000 << -191;
    keyLongD = Long.reverse(6742833360295137909L);
    context = Long.reverse(-4179340454199820288L);
    encodedStrings2 = Integer.reverse(1073741824);
    keyLongG = Long.reverse(6742833360295137909L);
    keyIntH = Long.reverse(-4179340454199820288L);
    keyLongI = Integer.reverse(-1073741824);
    keyIntJ = Long.reverse(-7236339883062881675L);
    keyLongK = Integer.reverse(536870912);
    keyLongL = Long.reverse(6742833360295137909L);
    attributes = Long.reverse(-4179340454199820288L);
    keyLongN = (-1 >>> 191 | -1 << -191) & ~0;
    cipherKey = -1 >>> 42 | -1 << -42;
    keyLongP = 3276800 >>> 79 | 3276800 << -79;
    keyLongQ = Integer.reverse(Integer.MIN_VALUE);
    handleArrayLength = 0 >>> 57 | 0 << -57;
    keyIntS = 0 >>> 250 | 0 << -250;
    keyIntT = Integer.reverse(-1610612736);
    siteArrayLength = -1 >>> 87 | -1 << -87;
    keyIntV = Long.reverse(-7236339883062881675L);
    keyIntW = -1073741824 >>> 93 | -1073741824 << -93;
    keyLongX = Long.reverse(6742833360295137909L);
    keyLongY = Long.reverse(-4179340454199820288L);
    keyIntZ = (57344 >>> 237 | 57344 << -237) & ~0;
    plugin = Long.reverse(6742833360295137909L);
    keyLongAb = Long.reverse(-4179340454199820288L);
    keyLongAc = (8 >>> 0 | 8 << -0) & ~0;
    keyIntAd = Long.reverse(-7236339883062881675L);
    keyIntAe = Integer.reverse(-1879048192);
    keyLongAf = Long.reverse(-7236339883062881675L);
    keyIntAg = 1342177280 >>> 187 | 1342177280 << -187;
    keyIntAh = Long.reverse(-7236339883062881675L);
    keyLongAi = (46137344 >>> 214 | 46137344 << -214) & ~0;
    keyIntAj = Long.reverse(6742833360295137909L);
    keyLongAk = Long.reverse(-4179340454199820288L);
    argCountAl = (393216 >>> 47 | 393216 << -47) & ~0;
    maskAm = Integer.reverse(-1);
    encodedArrayLength = Long.reverse(-7236339883062881675L);
    keyIntAo = (-1610612735 >>> 61 | -1610612735 << -61) & ~0;
    keyLongAp = Long.reverse(-7236339883062881675L);
    keyIntAq = (-2147483645 >>> 94 | -2147483645 << -94) & ~0;
    seedAr = -1 >>> 176 | -1 << -176;
    seedAs = Long.reverse(-7236339883062881675L);
    modeArrayLength = 32 >>> 69 | 32 << -69;
    modeIndexAu = Integer.reverse(0);
    allowFlag = Integer.reverse(0);
    enabledFlag = (0 >>> 4 | 0 << -4) & ~0;
    decryptedArrayLength = Integer.reverse(-268435456);
    encryptedArrayLength = 3840 >>> 232 | 3840 << -232;
    decryptedCache = new String[decryptedArrayLength];
    encryptedStrings = new String[encryptedArrayLength];
    initStrings();
  }
  
  @Override
  @Generated
  public PluginHost2 getSettings() {
    return settings;
  }
  
  // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name "a".
  private static String a(int arg, long param) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long l1;
    Cipher decipher;
    SecretKeyFactory keyFactoryHi;
    l1 = param ^ 0x63L ^ 0xaf693709a03a5c5aL;
    if (decryptedCache[arg] == null) {
      try {
        decipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
        keyFactoryHi = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      } catch (Exception exc) {
        throw new RuntimeException(StringDecoder7.F("", (byte)61, 70));
      } 
      byte[] arrayOfByte = new byte[8];
      arrayOfByte[0] = (byte)(int)(l1 >>> 56L);
      for (int i = 1; i < 8; i++)
        arrayOfByte[i] = (byte)(int)(l1 << i * 8 >>> 56L); 
      decipher.init(2, keyFactoryHi.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
      decryptedCache[arg] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[arg])), StandardCharsets.UTF_8);
    }
    return decryptedCache[arg];
  }
  
  private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
    try {
      return new MutableCallSite(l.findStatic(PermissionHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)107, 69), PermissionHandler.class.getClassLoader())).asType(t));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte)107, 68) + n + StringDecoder7.B("", (byte)107, 66) + t.toString(), e);
    } 
  }
  
  @Override
  public StringDecryptor3[] resolveCommands(PluginContext PlayerContext, PlayerSession6 CacheValue, ClientSession PlayerDataCache, MessageChannel CallSiteRecorderHandle) {
    ServerConfig ServerConfigView = PlayerContext.getPlugin().getConfig();
    boolean bool3 = PlayerDataCache.isRegistered();
    String str1 = TextDecoder.decodeString(ServerConfigView
        .getSetting(decryptSite2(keyIntT & siteArrayLength, keyIntV) + (bool3 ? 
          decryptSite3(keyIntW, keyLongX ^ keyLongY) : 
          decryptSite4(keyIntZ, plugin ^ keyLongAb)), 
          decryptSite5(keyLongAc, keyIntAd)));
    str1 = CommandSanitizer.decodeSectionB(str1
        .replace(decryptSite0(keyIntAe, keyLongAf), 
          decryptSite1(keyIntAg, keyIntAh)));
    String str2 = (String)ServerConfigView.getOptionalSetting(decryptSite6(keyLongAi, keyIntAj ^ keyLongAk) + (bool3 ? 
        decryptSite7(argCountAl & maskAm, encodedArrayLength) : decryptSite8(keyIntAo, keyLongAp)) + decryptSite9(keyIntAq & seedAr, seedAs));
    if (str2 != null && !str2.isEmpty()) {
      CallSiteRecorderHandle.sendPacket(str1, TextDecoder.decodeString(str2));
    } else {
      CallSiteRecorderHandle.sendNotice(str1);
    } 
    ModeEnum[] arrayModeEnum = new ModeEnum[modeArrayLength];
    arrayModeEnum[modeIndexAu] = ModeEnum.DEFAULT;
    return StringDecryptor3.wrapAll(CacheValue, arrayModeEnum);
  }
  
  @Override
  public boolean accepts(PluginContext PlayerContext) {
    return (allowFlag != 0);
  }
  
  private static void initStrings() {
    try {
      counter = -5887946155029247558L;
      long l1 = counter ^ 0xaf693709a03a5c5aL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      byte[] arrayOfByte = new byte[8];
      arrayOfByte[0] = (byte)(int)(l1 >>> 56L);
      for (int i = 1; i < 8; i++)
        arrayOfByte[i] = (byte)(int)(l1 << i * 8 >>> 56L); 
      cipher.init(2, skf.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
      int stages = 1;
      for (int stage = 0; stage < stages; stage++) {
        switch (stage) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte)109, 67);
            encryptedStrings[1] = StringDecoder7.C("", (byte)109, 67);
            encryptedStrings[2] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[3] = StringDecoder7.C("", (byte)109, 67);
            encryptedStrings[4] = StringDecoder7.C("", (byte)109, 67);
            encryptedStrings[5] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[6] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[7] = StringDecoder7.E("", (byte)109, 69);
            encryptedStrings[8] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[9] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[10] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[11] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[12] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[13] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[14] = StringDecoder7.B("", (byte)109, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[1] = StringDecoder7.E("", (byte)109, 69);
            encryptedStrings[2] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[3] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[4] = StringDecoder7.A("", (byte)109, 65);
            encryptedStrings[5] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[6] = StringDecoder7.E("", (byte)109, 69);
            encryptedStrings[7] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[8] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[9] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[10] = StringDecoder7.B("", (byte)109, 66);
            encryptedStrings[11] = StringDecoder7.D("", (byte)109, 68);
            encryptedStrings[12] = StringDecoder7.F("", (byte)109, 70);
            encryptedStrings[13] = StringDecoder7.E("", (byte)109, 69);
            encryptedStrings[14] = StringDecoder7.F("", (byte)109, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
            break;
          default:
            break;
        } 
      }
    } catch (Throwable cause) {
      throw rethrow(cause);
    } 
  }
  
  private boolean checkPermission(ServerConfig ServerConfigView, String permissionNode) {
    String str1 = (String)ServerConfigView.getOptionalSetting(decryptSite10(encodedStrings2, 
          keyLongG ^ keyIntH) + permissionNode);
    if (str1 == null || str1.isEmpty())
      return (keyIntS != 0); 
    String str2 = (String)ServerConfigView.getOptionalSetting(decryptSite11(keyLongI, keyIntJ) + permissionNode + 
        decryptSite12(keyLongK, keyLongL ^ attributes));
    int i = CharacterChecker.parseInteger(str2, Integer.valueOf(keyLongN));
    if (i != cipherKey && RandomProvider.getRandom().nextInt(keyLongP) >= i)
      return ((handleArrayLength & 0x1) != 0); 
    return ((keyLongQ & 0x1) != 0);
  }
  
  @Override
  public boolean hasPermission(PluginContext PlayerContext, PlayerSession6 CacheValue, ClientSession PlayerDataCache) {
    return checkPermission(PlayerContext.getPlugin().getConfig(), 
        PlayerDataCache.isRegistered() ? 
        decryptSite13(decodedStrings, textKey) : 
        decryptSite14(keyIntC2, keyLongD ^ context));
  }
  
  @Generated
  public PermissionHandler(PluginHost2 settings) {
    this.settings = settings;
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
    throw (T)x;
  }
  
  private static String decryptSite0(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(0);
    if (link == null)
      try {
        link = CallSiteLinkage.store(0, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(0, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite1(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(2);
    if (link == null)
      try {
        link = CallSiteLinkage.store(2, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static MethodType bootstrapType() {
    Class<?>[] arrayOfClass = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, arrayOfClass);
  }
  
  private static MethodType decryptSiteType() {
    Class<?>[] arrayOfClass = { int.class, long.class };
    return MethodType.methodType(String.class, arrayOfClass);
  }
  
  private static String decryptSite2(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(3);
    if (link == null)
      try {
        link = CallSiteLinkage.store(3, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite3(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(4);
    if (link == null)
      try {
        link = CallSiteLinkage.store(4, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite4(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(5);
    if (link == null)
      try {
        link = CallSiteLinkage.store(5, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite5(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(6);
    if (link == null)
      try {
        link = CallSiteLinkage.store(6, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite6(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(7);
    if (link == null)
      try {
        link = CallSiteLinkage.store(7, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite7(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(8);
    if (link == null)
      try {
        link = CallSiteLinkage.store(8, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(8, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite8(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(9);
    if (link == null)
      try {
        link = CallSiteLinkage.store(9, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(9, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite9(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(10);
    if (link == null)
      try {
        link = CallSiteLinkage.store(10, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(10, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite10(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(11);
    if (link == null)
      try {
        link = CallSiteLinkage.store(11, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(11, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite11(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(12);
    if (link == null)
      try {
        link = CallSiteLinkage.store(12, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(12, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite12(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(13);
    if (link == null)
      try {
        link = CallSiteLinkage.store(13, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(13, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite13(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(14);
    if (link == null)
      try {
        link = CallSiteLinkage.store(14, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(14, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static String decryptSite14(int siteId, long keySalt) {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(15);
    if (link == null)
      try {
        link = CallSiteLinkage.store(15, CallSiteLinkage.link(decryptBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null);
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(15, null, linkageError);
      }  
    try {
      return (String)((CallSite)link.resolve()).getTarget().invokeExact(siteId, keySalt);
    } catch (Throwable throwable) {
      throw CallSiteLinkage.rethrowUnchecked(throwable);
    } 
  }
  
  private static MethodHandle decryptBootstrap() {
    CallSiteLinkage link = CallSiteLinkage.callSites.get(1);
    if (link == null)
      try {
        link = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(PermissionHandler.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        link = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        link = CallSiteLinkage.store(1, null, linkageError);
      }  
    return (MethodHandle)link.resolve();
  }
  
  // Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown on every use.
  private static final class CallSiteLinkage {
    static final AtomicReferenceArray<CallSiteLinkage> callSites = new AtomicReferenceArray<>(16);
    
    final Object target;
    
    final LinkageError linkError;
    
    CallSiteLinkage(Object target, LinkageError linkError) {
      this.target = target;
      this.linkError = linkError;
    }
    
    static CallSiteLinkage store(int cell, Object target, LinkageError linkError) {
      callSites.compareAndSet(cell, null, new CallSiteLinkage(target, linkError));
      return callSites.get(cell);
    }
    
    Object resolve() {
      if (this.linkError != null)
        throw this.linkError; 
      return this.target;
    }
    
    static Object link(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)result).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
          .parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2])
          .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static LinkageError toLinkageError(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError)
        return (LinkageError)exception.getCause(); 
      LinkageError err = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException)
        err = new IllegalAccessError(exception.getMessage()); 
      if (exception instanceof NoSuchMethodException)
        err = new NoSuchMethodError(exception.getMessage()); 
      if (exception instanceof NoSuchFieldException)
        err = new NoSuchFieldError(exception.getMessage()); 
      err.initCause((exception.getCause() == null) ? exception : exception
          .getCause());
      return err;
    }
    
    static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
