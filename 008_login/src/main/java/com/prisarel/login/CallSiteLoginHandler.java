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

public class CallSiteLoginHandler implements LoginListener3, SettingsHolder {
   private static long keyPartB;
   private static int keyMaskQ;
   private static long keyMaskG;
   private static int keyMaskH;
   private final PlayerAccount2 plugin;
   private static int keyMaskAu;
   private static long keyMaskAv;
   private static int ProxyAccess = 0 >>> 180 | 0 << ~180+1;
   private static int keyMaskBj;
   private static long stringKeyMask = Long.reverse(8144245741809546223L);
   private static int keyMaskE;
   private static long keyMaskBe;
   private static long keyMaskAw;
   private static int keyMaskW;
   private static int keyMaskAs;
   private static long keyMaskAy;
   private static int keyMaskT;
   private static int keyMaskAn;
   private static long keyMaskAt;
   private static String[] decryptedStrings;
   private static int keyPartG = Integer.reverse(-2147483648);
   private static long keyMaskO;
   private static int keyMaskAb;
   private static int keyMaskAx;
   private static int keyMaskN;
   private static int keyMaskBg;
   private static int keyMaskAc;
   private static int keyMaskBd;
   private static int keyMaskZ;
   private static long keyMaskAd;
   private static int keyMaskD = Integer.reverse(0);
   private static long keyMaskAr;
   private static long keyMaskBf;
   private static int keyMaskAj;
   private static long keyMaskAo;
   private static long keyMaskAa;
   private static int keyMaskAq;
   private static long keyMaskBc;
   private static long keyMaskAp;
   private static long keyMaskAg;
   private static int keyMaskBi;
   private static long keyMaskS;
   private static long keyMaskY;
   private static long keyMaskP;
   private static long keyMaskV;
   private static long keyMaskX;
   private static int keyMaskBa;
   private static long keyMaskJ;
   private static long keyMaskBb;
   private static long desKeySeed;
   private static int keyMaskAf;
   private static int keyMaskAe;
   private static String[] encryptedStrings;
   private static long keyMaskAm;
   private static int keyMaskAk;
   private static long keyMaskAz;
   private static int keyMaskBh;
   private static int minArgCount;
   private static int keyMaskAi;
   private static int secondArgIndexHolder;
   private static int keyMaskI;
   private static int keyMaskAh;
   private static long keyMaskR;
   private static int keyMaskAl;
   private static long keyMaskM;
   private static long keyMaskL;

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initStrings() {
      try {
         desKeySeed = -590587121564884745L;
         long key = desKeySeed ^ 0x81c5cb1aafb8dacfL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for(int pass = 0; pass < passes; ++pass) {
            switch(pass) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[1] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[2] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[3] = StringDecoder7.A("", (byte)47, 65);
               encryptedStrings[4] = StringDecoder7.B("", (byte)47, 66);
               encryptedStrings[5] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[6] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[7] = StringDecoder7.A("", (byte)47, 65);
               encryptedStrings[8] = StringDecoder7.E("", (byte)47, 69);
               encryptedStrings[9] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[10] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[11] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[12] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[13] = StringDecoder7.B("", (byte)47, 66);
               encryptedStrings[14] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[15] = StringDecoder7.A("", (byte)47, 65);
               encryptedStrings[16] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[17] = StringDecoder7.E("", (byte)47, 69);
               encryptedStrings[18] = StringDecoder7.F("", (byte)47, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[1] = StringDecoder7.E("", (byte)47, 69);
               encryptedStrings[2] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[3] = StringDecoder7.A("", (byte)47, 65);
               encryptedStrings[4] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[5] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[6] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[7] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[8] = StringDecoder7.F("", (byte)47, 70);
               encryptedStrings[9] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[10] = StringDecoder7.B("", (byte)47, 66);
               encryptedStrings[11] = StringDecoder7.B("", (byte)47, 66);
               encryptedStrings[12] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[13] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[14] = StringDecoder7.C("", (byte)47, 67);
               encryptedStrings[15] = StringDecoder7.E("", (byte)47, 69);
               encryptedStrings[16] = StringDecoder7.E("", (byte)47, 69);
               encryptedStrings[17] = StringDecoder7.D("", (byte)47, 68);
               encryptedStrings[18] = StringDecoder7.A("", (byte)47, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public PlayerAccount2 getPlugin() {
      return this.plugin;
   }

   // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
   private static String a(int idx, long chunkKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixed = chunkKey ^ 0x79L;
      chunkKey = mixed ^ 0x81c5cb1aafb8dacfL;
      if (decryptedStrings[idx] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)106, 70));
         }

         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(chunkKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyData[i] = (byte)((int)(chunkKey << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[idx];
   }

   @Override
   public void onStateChange(AccountManager3 accountManager, PlatformPlayer player, PluginContext context, LoginState state) {
      switch(StringCrypt.$SwitchMap$com$prisarel$login$LoginState[state.ordinal()]) {
      case 1: {
         player.sendMessage(context.isEnabled() ? site0(keyMaskAk & keyMaskAl, keyMaskAm) : site1(keyMaskAn, keyMaskAo ^ keyMaskAp));
         ConfigWriter writer = accountManager.getConfigManager().getWriter();
         writer.set(site2(keyMaskAq, keyMaskAr), site3(keyMaskAs, keyMaskAt));
         writer.save();
         accountManager.getAuthSession().setAuthState(AuthState3.ACCEPTED);
         LoginListener3.super.onStateChange(accountManager, player, context, state);
         break;
      }
      case 2: {
         player.sendMessage(context.isEnabled() ? site4(keyMaskAu, keyMaskAv ^ keyMaskAw) : site5(keyMaskAx, keyMaskAy ^ keyMaskAz));
         ConfigWriter writer = accountManager.getConfigManager().getWriter();
         writer.set(site6(keyMaskBa, keyMaskBb ^ keyMaskBc), site7(keyMaskBd, keyMaskBe ^ keyMaskBf));
         writer.save();
         accountManager.getAuthSession().setAuthState(AuthState3.DECLINED);
         LoginListener3.super.onStateChange(accountManager, player, context, state);
         break;
      }
      default:
      }
   }

   @Override
   public boolean isAsync() {
      return keyMaskBg != 0;
   }

   @Override
   public boolean isSilent() {
      return keyMaskBh != 0;
   }

   static {
      keyMaskE = 32 >>> 133 | 32 << ~133+1;
      keyPartB = Long.reverse(-1223241483121085457L);
      keyMaskG = Long.reverse(-7061644215716937728L);
      keyMaskH = Integer.reverse(1073741824);
      keyMaskI = Integer.reverse(-1);
      keyMaskJ = Long.reverse(8144245741809546223L);
      minArgCount = Integer.reverse(-1073741824);
      keyMaskL = Long.reverse(-1223241483121085457L);
      keyMaskM = Long.reverse(-7061644215716937728L);
      keyMaskN = 8 >>> 97 | 8 << ~97+1;
      keyMaskO = Long.reverse(-1223241483121085457L);
      keyMaskP = Long.reverse(-7061644215716937728L);
      keyMaskQ = Integer.reverse(-1610612736);
      keyMaskR = Long.reverse(-1223241483121085457L);
      keyMaskS = Long.reverse(-7061644215716937728L);
      keyMaskT = 24576 >>> 44 | 24576 << ~44+1;
      secondArgIndexHolder = Integer.reverse(-1);
      keyMaskV = Long.reverse(8144245741809546223L);
      keyMaskW = 234881024 >>> 249 | 234881024 << ~249+1;
      keyMaskX = Long.reverse(-1223241483121085457L);
      keyMaskY = Long.reverse(-7061644215716937728L);
      keyMaskZ = Integer.reverse(268435456);
      keyMaskAa = Long.reverse(8144245741809546223L);
      keyMaskAb = Integer.reverse(-1879048192);
      keyMaskAc = -1 >>> 197 | -1 << ~197+1;
      keyMaskAd = Long.reverse(8144245741809546223L);
      keyMaskAe = 320 >>> 69 | 320 << -69;
      keyMaskAf = Integer.reverse(-1);
      keyMaskAg = Long.reverse(8144245741809546223L);
      keyMaskAh = Integer.reverse(1073741824);
      keyMaskAi = Integer.reverse(0);
      keyMaskAj = 536870912 >>> 61 | 536870912 << -61;
      keyMaskAk = 720896 >>> 48 | 720896 << ~48+1;
      keyMaskAl = Integer.reverse(-1);
      keyMaskAm = Long.reverse(8144245741809546223L);
      keyMaskAn = Integer.reverse(805306368);
      keyMaskAo = Long.reverse(-1223241483121085457L);
      keyMaskAp = Long.reverse(-7061644215716937728L);
      keyMaskAq = Integer.reverse(-1342177280);
      keyMaskAr = Long.reverse(8144245741809546223L);
      keyMaskAs = Integer.reverse(1879048192);
      keyMaskAt = Long.reverse(8144245741809546223L);
      keyMaskAu = 240 >>> 68 | 240 << -68;
      keyMaskAv = Long.reverse(-1223241483121085457L);
      keyMaskAw = Long.reverse(-7061644215716937728L);
      keyMaskAx = 4096 >>> 200 | 4096 << ~200+1;
      keyMaskAy = Long.reverse(-1223241483121085457L);
      keyMaskAz = Long.reverse(-7061644215716937728L);
      keyMaskBa = 8912896 >>> 83 | 8912896 << ~83+1;
      keyMaskBb = Long.reverse(-1223241483121085457L);
      keyMaskBc = Long.reverse(-7061644215716937728L);
      keyMaskBd = Integer.reverse(1207959552);
      keyMaskBe = Long.reverse(-1223241483121085457L);
      keyMaskBf = Long.reverse(-7061644215716937728L);
      keyMaskBg = Integer.reverse(0);
      keyMaskBh = 0 >>> 93 | 0 << -93;
      keyMaskBi = 2432 >>> 199 | 2432 << ~199+1;
      keyMaskBj = Integer.reverse(-939524096);
      decryptedStrings = new String[keyMaskBi];
      encryptedStrings = new String[keyMaskBj];
      initStrings();
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         String methodName = new String(new byte[]{'a'}, StandardCharsets.UTF_8);
         MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)94, 65), CallSiteLoginHandler.class.getClassLoader());
         return new MutableCallSite(lookup.findStatic(CallSiteLoginHandler.class, methodName, descriptor).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)94, 69) + name + StringDecoder7.A("", (byte)94, 65) + type.toString(), e);
      }
   }

   @Override
   public EventResult[] buildResults(AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
      player.sendMessage(site8(keyMaskE, keyPartB ^ keyMaskG));
      String confirmText;
      String confirmLabel;
      String denyText;
      String denyLabel;
      if (context.isEnabled()) {
         confirmText = site9(keyMaskH & keyMaskI, keyMaskJ);
         confirmLabel = StringDecoderC2.CONFIRM.enabledText();
         denyText = site10(minArgCount, keyMaskL ^ keyMaskM);
         denyLabel = StringDecoderC2.DENY.enabledText();
         player.sendMessage(site11(keyMaskN, keyMaskO ^ keyMaskP));
         player.sendMessage(site12(keyMaskQ, keyMaskR ^ keyMaskS));
      } else {
         confirmText = site13(keyMaskT & secondArgIndexHolder, keyMaskV);
         confirmLabel = StringDecoderC2.CONFIRM.disabledText();
         denyText = site14(keyMaskW, keyMaskX ^ keyMaskY);
         denyLabel = StringDecoderC2.DENY.disabledText();
         player.sendMessage(site15(keyMaskZ, keyMaskAa));
         player.sendMessage(site16(keyMaskAb & keyMaskAc, keyMaskAd));
      }

      player.sendMessage(site17(keyMaskAe & keyMaskAf, keyMaskAg));
      return new EventResult[]{
              new EventResult(
                      LoginState.CONFIRM, new EncryptedStringPair(confirmText, confirmLabel)
              ),
              new EventResult(LoginState.DENY, new EncryptedStringPair(denyText, denyLabel))
      };
   }

   @Override
   public boolean isApplicable(AccountManager3 accountManager, PlatformPlayer player, PluginContext context) {
      return !accountManager.getConfigManager().getWriter().contains(site18(ProxyAccess, stringKeyMask)) ? (keyPartG & 1) != 0 : (keyMaskD & 1) != 0;
   }

   public CallSiteLoginHandler(PlayerAccount2 plugin) {
      this.plugin = plugin;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String site0(int index, long key) {
      byte cell = 0;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle handle0() {
      byte cell = 1;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, MethodHandles.lookup().findStatic(CallSiteLoginHandler.class, new String(new byte[0], StandardCharsets.UTF_8), type0()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, CallSiteLoginHandler.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType type0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType type1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String site1(int index, long key) {
      byte cell = 2;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site2(int index, long key) {
      byte cell = 3;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site3(int index, long key) {
      byte cell = 4;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site4(int index, long key) {
      byte cell = 5;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site5(int index, long key) {
      byte cell = 6;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site6(int index, long key) {
      byte cell = 7;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site7(int index, long key) {
      byte cell = 8;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site8(int index, long key) {
      byte cell = 9;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site9(int index, long key) {
      byte cell = 10;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site10(int index, long key) {
      byte cell = 11;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site11(int index, long key) {
      byte cell = 12;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site12(int index, long key) {
      byte cell = 13;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site13(int index, long key) {
      byte cell = 14;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site14(int index, long key) {
      byte cell = 15;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site15(int index, long key) {
      byte cell = 16;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site16(int index, long key) {
      byte cell = 17;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site17(int index, long key) {
      byte cell = 18;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static String site18(int index, long key) {
      byte cell = 19;
      CallSiteLoginHandler.CallSiteLinkage linked = CallSiteLoginHandler.CallSiteLinkage.cells.get(cell);
      if (linked == null) {
         try {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, CallSiteLoginHandler.CallSiteLinkage.site(handle0(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), type1()), null);
         } catch (LinkageError error) {
            linked = CallSiteLoginHandler.CallSiteLinkage.keep(cell, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLoginHandler.CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteLoginHandler.CallSiteLinkage> cells = new AtomicReferenceArray<>(20);

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLoginHandler.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLoginHandler.CallSiteLinkage(value, error));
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
