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

public class StringDecryptionHandler implements BaseHandler {

   private final PluginContext context;

   private static int keyMaskA = 0 >>> 19 | 0 << -19;
   private static long tableKey;
   private static long encodedStrings = Long.reverse(4938049309340426867L);
   private static long encryptedStrings = Long.reverse(-576460752303423488L);
   private static int decryptKey = Integer.reverse(-1879048192);
   private static int keyMaskF = 16 >>> 132 | 16 << -132;
   private static int keyMaskG = 0 & ~(0 >>> 191 | 0 << -191);
   private static int keyMaskH = 64 >>> 198 | 64 << -198;
   private static long keyMaskI = Long.reverse(-4861783479817772429L);
   private static int keyMaskJ = 0 | Integer.reverse(1073741824);
   private static long keyMaskK = Long.reverse(4938049309340426867L);
   private static long keyMaskL = Long.reverse(-576460752303423488L);
   private static int keyMaskM = 1572864 >>> 83 | 1572864 << -83;
   private static long bungeeMode = Long.reverse(4938049309340426867L);
   private static long keyMaskO = Long.reverse(-576460752303423488L);
   private static int keyMaskP = 0 | Integer.reverse(536870912);
   private static long keyMaskQ = Long.reverse(4938049309340426867L);
   private static long keyMaskR = Long.reverse(-576460752303423488L);
   private static int keyMaskS = 80 >>> 228 | 80 << -228;
   private static long keyMaskT = Long.reverse(4938049309340426867L);
   private static long keyMaskU = Long.reverse(-576460752303423488L);
   private static int keyMaskV = Integer.reverse(1610612736);
   private static long keyMaskW = Long.reverse(4938049309340426867L);
   private static long keyMaskX = Long.reverse(-576460752303423488L);
   private static int keyMaskY = 0 | Integer.reverse(-536870912);
   private static int keyMaskZ = -1 >>> 240 | -1 << 240;
   private static long keyMaskAa = Long.reverse(-4861783479817772429L);
   private static int keyMaskAb = 524288 >>> 112 | 524288 << -112;
   private static long keyMaskAc = Long.reverse(4938049309340426867L);
   private static long keyMaskAd = Long.reverse(-576460752303423488L);
   private static int keyMaskAe = Integer.reverse(-1879048192);
   private static long keyMaskAf = Long.reverse(4938049309340426867L);
   private static long keyMaskAg = Long.reverse(-576460752303423488L);
   private static int keyMaskAh = 0 | Integer.reverse(1342177280);
   private static long keyMaskAi = Long.reverse(4938049309340426867L);
   private static long keyMaskAj = Long.reverse(-576460752303423488L);
   private static int keyMaskAk = 22528 >>> 107 | 22528 << -107;
   private static long keyMaskAl = Long.reverse(4938049309340426867L);
   private static long keyMaskAm = Long.reverse(-576460752303423488L);
   private static int keyMaskAn = 0 | Integer.reverse(805306368);
   private static long keyMaskAo = Long.reverse(4938049309340426867L);
   private static long keyMaskAp = Long.reverse(-576460752303423488L);
   private static int keyMaskAq = 1703936 >>> 81 | 1703936 << -81;
   private static int keyMaskAr = Integer.reverse(-1);
   private static long keyMaskAs = Long.reverse(-4861783479817772429L);
   private static int keyMaskAt = Integer.reverse(1879048192);
   private static long keyMaskAu = Long.reverse(-4861783479817772429L);
   private static int keyMaskAv = -1073741821 >>> 222 | -1073741821 << -222;
   private static long keyMaskAw = Long.reverse(-4861783479817772429L);
   private static int keyMaskAx = 0 | Integer.reverse(134217728);
   private static int keyMaskAy = -1 >>> 43 | -1 << 43;
   private static long keyMaskAz = Long.reverse(-4861783479817772429L);
   private static int keyMaskBa = Integer.reverse(-2013265920);
   private static long keyMaskBb = Long.reverse(4938049309340426867L);
   private static long keyMaskBc = Long.reverse(-576460752303423488L);
   private static int keyMaskBd = Integer.reverse(1207959552);
   private static long keyMaskBe = Long.reverse(-4861783479817772429L);
   private static int keyMaskBf = Integer.reverse(-939524096);
   private static long keyMaskBg = Long.reverse(4938049309340426867L);
   private static long keyMaskBh = Long.reverse(-576460752303423488L);
   private static int keyMaskBi = -1610612736 >>> 187 | -1610612736 << -187;
   private static long keyMaskBj = Long.reverse(-4861783479817772429L);
   private static int keyMaskBk = 5505024 >>> 82 | 5505024 << -82;
   private static int keyMaskBl = -1 >>> 67 | -1 << 67;
   private static long keyMaskBm = Long.reverse(-4861783479817772429L);
   private static int keyMaskBn = -2147483643 >>> 158 | -2147483643 << -158;
   private static int keyMaskBo = -1 >>> 4 | -1 << -4;
   private static long keyMaskBp = Long.reverse(-4861783479817772429L);
   private static int keyMaskBq = 128 >>> 135 | 128 << -135;
   private static int keyMaskBr = 0 | 0;
   private static int keyMaterial = 771751936 >>> 57 | 771751936 << -57;
   private static long keyMaskBt = Long.reverse(4938049309340426867L);
   private static long keyMaskBu = Long.reverse(-576460752303423488L);
   private static int keyMaskBv = 0 | Integer.reverse(0);
   private static int keyMaskBw = 0 | Integer.reverse(402653184);
   private static int primaryPattern = Integer.reverse(402653184);
   private static String[] decryptedStrings = new String[keyMaskBw];
   private static String[] decodedStrings = new String[primaryPattern];

   static {
      initStringTable();
   }

   public StringDecryptionHandler(PluginContext context) {
      this.context = context;
   }

   @Override
   public HandlerResult[] handle(LoginEvent2 loginEvent, Player2 player, PlayerSession session) {
      if (session.isRegistered()) {
         player.sendMessage(decryptString1(keyMaskH, keyMaskI));
         player.sendMessage(decryptString2(keyMaskJ, keyMaskK ^ keyMaskL));
         player.sendMessage(decryptString3(keyMaskM, bungeeMode ^ keyMaskO));
         player.sendMessage(decryptString4(keyMaskP, keyMaskQ ^ keyMaskR));
         player.sendMessage(decryptString5(keyMaskS, keyMaskT ^ keyMaskU));
         player.sendMessage(decryptString6(keyMaskV, keyMaskW ^ keyMaskX));
         player.sendMessage(decryptString7(keyMaskY & keyMaskZ, keyMaskAa));
         player.sendMessage(decryptString8(keyMaskAb, keyMaskAc ^ keyMaskAd));
         player.sendMessage(decryptString9(keyMaskAe, keyMaskAf ^ keyMaskAg));
         player.sendMessage(decryptString10(keyMaskAh, keyMaskAi ^ keyMaskAj));
         player.sendMessage(decryptString11(keyMaskAk, keyMaskAl ^ keyMaskAm));
      } else {
         player.sendMessage(decryptString12(keyMaskAn, keyMaskAo ^ keyMaskAp));
         player.sendMessage(decryptString13(keyMaskAq & keyMaskAr, keyMaskAs));
         player.sendMessage(decryptString14(keyMaskAt, keyMaskAu));
         player.sendMessage(decryptString15(keyMaskAv, keyMaskAw));
         player.sendMessage(decryptString16(keyMaskAx & keyMaskAy, keyMaskAz));
         player.sendMessage(decryptString17(keyMaskBa, keyMaskBb ^ keyMaskBc));
         player.sendMessage(decryptString18(keyMaskBd, keyMaskBe));
         player.sendMessage(decryptString19(keyMaskBf, keyMaskBg ^ keyMaskBh));
         player.sendMessage(decryptString20(keyMaskBi, keyMaskBj));
         player.sendMessage(decryptString21(keyMaskBk & keyMaskBl, keyMaskBm));
         player.sendMessage(decryptString22(keyMaskBn & keyMaskBo, keyMaskBp));
      }

      ListenerType[] types = new ListenerType[keyMaskBq];
      types[keyMaskBr] = ListenerType.DEFAULT;
      return HandlerResult.of(player, types);
   }

   @Override
   public boolean shouldHandle(LoginEvent2 loginEvent, Player2 player, PlayerSession session) {
      return !loginEvent.getStorage().getPlayerFileStore().getBoolean(decryptString23(keyMaskA, encodedStrings ^ encryptedStrings))
         && loginEvent.getSettings().getMode() == decryptKey
         ? (keyMaskF & 1) != 0
         : (keyMaskG & 1) != 0;
   }

   @Override
   public void complete(LoginEvent2 loginEvent, Player2 player, PlayerSession session, ListenerType type) {
      PlayerFileStore playerFile = loginEvent.getStorage().getPlayerFileStore();
      playerFile.setBoolean(decryptString0(keyMaterial, keyMaskBt ^ keyMaskBu), keyMaskBv != 0);
      playerFile.save();
      BaseHandler.super.complete(loginEvent, player, session, type);
   }

   @Override
   public PluginContext getContext() {
      return this.context;
   }

   // Decrypts the table entry at the given index once and caches the result; looked up by name from the bootstrap.
   private static String a(int index, long fifthDrop) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long decryptKey = fifthDrop ^ 31L ^ 0xb9705268b23e97fL;
      String decrypted = decryptedStrings[index];
      if (decrypted == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)63, 70));
         }

         byte[] iv = new byte[8];
         iv[0] = (byte)(int)(decryptKey >>> 56);
         int k = 1;

         while(k < 8) {
            iv[k] = (byte)(int)(decryptKey << k * 8 >>> 56);
            k++;
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initStringTable() {
      try {
         tableKey = -3583007777450172126L;
         long decryptKey = tableKey ^ 0xb9705268b23e97fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] iv = new byte[8];
         iv[0] = (byte)(int)(decryptKey >>> 56);
         int k = 1;

         while(k < 8) {
            iv[k] = (byte)(int)(decryptKey << k * 8 >>> 56);
            k++;
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(iv)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int i = 0; i < count; i++) {
            switch(i) {
               case 0:
                  decodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[1] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[2] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[3] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[4] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[5] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[6] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[7] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[8] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[9] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[10] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[11] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[12] = StringDecoder7.B("", (byte)25, 66);
                  decodedStrings[13] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[14] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[15] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[16] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[17] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[18] = StringDecoder7.B("", (byte)25, 66);
                  decodedStrings[19] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[20] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[21] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[22] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[23] = StringDecoder7.F("", (byte)25, 70);
                  break;
               case 1:
                  decodedStrings[0] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[1] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[2] = StringDecoder7.B("", (byte)25, 66);
                  decodedStrings[3] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[4] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[5] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[6] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[7] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[8] = StringDecoder7.F("", (byte)25, 70);
                  decodedStrings[9] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[10] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[11] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[12] = StringDecoder7.B("", (byte)25, 66);
                  decodedStrings[13] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[14] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[15] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[16] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[17] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[18] = StringDecoder7.D("", (byte)25, 68);
                  decodedStrings[19] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[20] = StringDecoder7.C("", (byte)25, 67);
                  decodedStrings[21] = StringDecoder7.A("", (byte)25, 65);
                  decodedStrings[22] = StringDecoder7.E("", (byte)25, 69);
                  decodedStrings[23] = StringDecoder7.C("", (byte)25, 67);
                  break;
               case 2:
                  decodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                  break;
               case 4:
                  decodedStrings[0] = StringDecoder7.C("", (byte)25, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptString0(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(0, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Object linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptionHandler.class, "", bootstrapType());
            linked = CallSiteLinkage.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)((CallSiteLinkage) linked).get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptString1(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(2, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString2(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(3, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString3(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(4, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString4(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(5, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString5(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(6, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString6(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(7, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString7(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(8, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString8(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(9, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString9(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(10, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString10(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(11, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString11(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(12, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString12(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(13, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString13(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(14, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString14(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(15, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString15(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(16, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString16(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(17, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString17(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(18, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString18(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(19, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString19(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(20, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString20(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(21, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString21(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(22, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString22(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(23);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(23, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString23(int index, long key) {
      Object linked = CallSiteLinkage.cells.get(24);
      if (linked == null) {
         try {
            Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
            linked = CallSiteLinkage.keep(24, site, null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String) ((CallSite) ((CallSiteLinkage) linked).get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Bootstrap that binds each call site to the decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(
            StringDecryptionHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)107, 67), StringDecryptionHandler.class.getClassLoader())
         );
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)107, 70) + name + StringDecoder7.E("", (byte)107, 69) + type.toString(), e);
      }
   }

   // Lazily linked call sites, cached once per cell.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(25);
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
