package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SaltSignature;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientEncryptionResponse;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerEncryptionRequest;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Generated;

public class OwnerRef implements PacketListener, PacketListener2 {

   // Constants used as string-site keys, array sizes, indices and flags; assigned in the static block.
   private static int scale;
   private static long keyLongDc;
   private static long encryptedCount;
   private static int siteIndexBt;
   private static long keyLongBi;
   private static int siteIndexCz;
   private static int siteIndexEf;
   private static int siteIndexAt;
   private static int siteIndexCk;
   private static long keyLongW;
   private static int siteIndexAc;
   private static int siteIndexBu;
   private static long keyLongAz;
   private static int cacheSize;
   private static long flagF;
   private static int indexThreshold;
   private static int maskZ;
   private static long keyLongAy;
   private static int siteIndexCy;
   private static long siteIndexAg;
   private static int siteIndexDh;
   private static int siteIndexDd;
   private static int encryptedCount2;
   private static long keyLongCp;
   private static int siteIndexDi;
   private static long keyLongCj;
   private static int siteIndexDs;
   private static long keyLongCi;
   private static int siteIndexDp;
   private static long siteIndexI;
   private static long commandNameIndex;
   private static int siteIndexAb;
   private static long keyLongBv;
   private static int siteIndexDr;
   private static long cipherKey;
   private static int keyLongAa;
   private static int siteIndexBz;
   private static int siteIndexDq;
   private static long cancelOutgoingFlag;
   private static int siteIndexCs;
   private static int siteIndexCq;
   private static int siteIndexEa;
   private static int siteIndexDj;
   private static String[] encryptedStrings;
   private static int siteIndexDg;
   private static long keyLongDf;
   private static long siteIndexAi;
   private static long keyLongDz;
   private static long base;
   private static int keyLongAh;
   private static long argDestStart;
   private static long keyLongBo;
   private static int siteIndexCv;
   private static int siteIndexV;
   private static int siteIndexBx;
   private static int siteIndexDu;
   private static int siteIndexBf;
   private static int cancelNoResultFlag;
   private static int siteIndexDm;
   private static int siteIndexCm;
   private static int keyLongK;
   private static int siteIndexCc;
   private static int siteIndexBj;
   private static int siteIndexAw;
   private static int siteIndexEe;
   private static long keyLongEb;
   private static int siteIndexDv;
   private static int siteIndexDl;
   private static int siteIndexCf;
   private static long keyLongAs;
   private static int siteIndexBq;
   private static int cancelNonCommandFlag;
   private static long keyLongCu;
   private static int siteIndexBm;
   private static long keyLongAv;
   private static int siteIndexBa;
   private static long keyLongCb;
   private static long keyLongAl;
   private static int siteIndexDx;
   private static long keyLongBh;
   private static long keyLongCr;
   private static long encryptedStrings2;
   private static long commandOffset;
   private static long keyLongDy;
   private static long keyLongCt;
   private static long keyLongCx;
   private static long keyLongDe;
   private static int siteIndexY;
   private static int decodedCount;
   private static int siteIndexBd;
   private static int siteIndexDo;
   private static int siteIndexDt;
   private static int siteIndexDa;
   private static String[] decodedStrings;
   private static int siteIndexCl;
   private static int siteIndexAf;
   private static int keyLongAe;
   private static int siteIndexEd;
   private static int cipherSeed;
   private static long keyLongM;
   private static int siteIndexBg;
   private static int argStart;
   private static int decryptedStrings = Integer.reverse(0);
   private static int siteIndexBk;
   private static int siteIndexBy;
   private static int siteIndexCh;
   private static int siteIndexDk;
   private static long keyLongBn;
   private static long keyLongAo;
   private static long maskJ;
   private static int loopStart;
   private static long keyLongCd;
   private static long keyLongAd;
   private static long keyLongCn;
   private static int siteIndexDn;
   private static int siteIndexBp;
   private static long keyLongCg;
   private static int siteIndexAn;
   private static int siteIndexAx;
   private static int siteIndexDb;
   private static long keyLongBw;
   private static int siteIndexAm;
   private static long keyLongBc;
   private static int siteIndexCw;
   private static int siteIndexCa;
   private static int siteIndexBs;
   private static long keyLongBl;
   private static long keyLongDw;
   private static long keyLongBe;
   private static int keyLongAk;
   private static int siteIndexCe;
   private static long keyLongAu;
   private static long siteIndexAj;
   private static int siteIndexCo;
   private static long radix;
   final LoginKeyManager context;
   private static long keyLongBr;
   private static int keyLongR;
   private static long keyLongBb;
   private static long keyLongEc;

   static {
      encryptedStrings2 = Long.reverse(2371894211473045847L);
      cipherSeed = Integer.reverse(Integer.MIN_VALUE);
      cancelNoResultFlag = Integer.reverse(Integer.MIN_VALUE);
      indexThreshold = (262144 >>> 178 | 262144 << -178) & ~0;
      flagF = Long.reverse(5254197972990163287L);
      commandOffset = Long.reverse(7493989779944505344L);
      scale = Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1;
      siteIndexI = Long.reverse(5254197972990163287L);
      maskJ = Long.reverse(7493989779944505344L);
      keyLongK = Integer.reverse(-1073741824);
      commandNameIndex = Long.reverse(5254197972990163287L);
      keyLongM = Long.reverse(7493989779944505344L);
      argStart = Integer.reverse(536870912);
      argDestStart = Long.reverse(5254197972990163287L);
      encryptedCount = Long.reverse(7493989779944505344L);
      cancelNonCommandFlag = Integer.reverse(-1610612736);
      keyLongR = Integer.reverse(-1);
      cancelOutgoingFlag = Long.reverse(2371894211473045847L);
      cacheSize = Integer.reverse(0);
      encryptedCount2 = Integer.reverse(Integer.MIN_VALUE);
      siteIndexV = Integer.reverse(1610612736);
      keyLongW = Long.reverse(2371894211473045847L);
      decodedCount = Integer.reverse(Integer.MIN_VALUE);
      siteIndexY = 0 >>> 88 | 0 << -88;
      maskZ = Integer.reverse(Integer.MIN_VALUE);
      keyLongAa = Integer.reverse(0);
      siteIndexAb = (-536870912 >>> 29 | -536870912 << ~29 + 1) & ~0;
      siteIndexAc = (-1 >>> 101 | -1 << -101) & ~0;
      keyLongAd = Long.reverse(2371894211473045847L);
      keyLongAe = 65536 >>> 141 | 65536 << -141;
      siteIndexAf = (-1 >>> 47 | -1 << ~47 + 1) & ~0;
      siteIndexAg = Long.reverse(2371894211473045847L);
      keyLongAh = (2304 >>> 168 | 2304 << ~168 + 1) & ~0;
      siteIndexAi = Long.reverse(5254197972990163287L);
      siteIndexAj = Long.reverse(7493989779944505344L);
      keyLongAk = Integer.reverse(1342177280);
      keyLongAl = Long.reverse(2371894211473045847L);
      siteIndexAm = 0 >>> 45 | 0 << ~45 + 1;
      siteIndexAn = (704 >>> 134 | 704 << ~134 + 1) & ~0;
      keyLongAo = Long.reverse(5254197972990163287L);
      base = Long.reverse(7493989779944505344L);
      loopStart = 768 >>> 134 | 768 << -134;
      radix = Long.reverse(5254197972990163287L);
      keyLongAs = Long.reverse(7493989779944505344L);
      siteIndexAt = 13 >>> 224 | 13 << -224;
      keyLongAu = Long.reverse(5254197972990163287L);
      keyLongAv = Long.reverse(7493989779944505344L);
      siteIndexAw = Integer.reverse(0);
      siteIndexAx = (3584 >>> 168 | 3584 << ~168 + 1) & ~0;
      keyLongAy = Long.reverse(5254197972990163287L);
      keyLongAz = Long.reverse(7493989779944505344L);
      siteIndexBa = (30720 >>> 43 | 30720 << ~43 + 1) & ~0;
      keyLongBb = Long.reverse(5254197972990163287L);
      keyLongBc = Long.reverse(7493989779944505344L);
      siteIndexBd = Integer.reverse(134217728);
      keyLongBe = Long.reverse(2371894211473045847L);
      siteIndexBf = Integer.reverse(0);
      siteIndexBg = 34 >>> 97 | 34 << -97;
      keyLongBh = Long.reverse(5254197972990163287L);
      keyLongBi = Long.reverse(7493989779944505344L);
      siteIndexBj = Integer.reverse(1207959552);
      siteIndexBk = Integer.reverse(-1);
      keyLongBl = Long.reverse(2371894211473045847L);
      siteIndexBm = (39845888 >>> 213 | 39845888 << -213) & ~0;
      keyLongBn = Long.reverse(5254197972990163287L);
      keyLongBo = Long.reverse(7493989779944505344L);
      siteIndexBp = Integer.reverse(671088640);
      siteIndexBq = -1 >>> 118 | -1 << -118;
      keyLongBr = Long.reverse(2371894211473045847L);
      siteIndexBs = Integer.reverse(0);
      siteIndexBt = Integer.reverse(0);
      siteIndexBu = (88080384 >>> 246 | 88080384 << -246) & ~0;
      keyLongBv = Long.reverse(5254197972990163287L);
      keyLongBw = Long.reverse(7493989779944505344L);
      siteIndexBx = Integer.reverse(0);
      siteIndexBy = Integer.reverse(Integer.MIN_VALUE);
      siteIndexBz = Integer.reverse(1744830464);
      siteIndexCa = Integer.reverse(-1);
      keyLongCb = Long.reverse(2371894211473045847L);
      siteIndexCc = Integer.reverse(-402653184);
      keyLongCd = Long.reverse(2371894211473045847L);
      siteIndexCe = Integer.reverse(402653184);
      siteIndexCf = Integer.reverse(-1);
      keyLongCg = Long.reverse(2371894211473045847L);
      siteIndexCh = Integer.reverse(-1744830464);
      keyLongCi = Long.reverse(5254197972990163287L);
      keyLongCj = Long.reverse(7493989779944505344L);
      siteIndexCk = 0 >>> 145 | 0 << ~145 + 1;
      siteIndexCl = (0 >>> 163 | 0 << -163) & ~0;
      siteIndexCm = Integer.reverse(1476395008);
      keyLongCn = Long.reverse(2371894211473045847L);
      siteIndexCo = 108 >>> 194 | 108 << -194;
      keyLongCp = Long.reverse(2371894211473045847L);
      siteIndexCq = Integer.reverse(939524096);
      keyLongCr = Long.reverse(2371894211473045847L);
      siteIndexCs = 116 >>> 226 | 116 << ~226 + 1;
      keyLongCt = Long.reverse(5254197972990163287L);
      keyLongCu = Long.reverse(7493989779944505344L);
      siteIndexCv = Integer.reverse(2013265920);
      siteIndexCw = -1 >>> 173 | -1 << -173;
      keyLongCx = Long.reverse(2371894211473045847L);
      siteIndexCy = Integer.reverse(0);
      siteIndexCz = Integer.reverse(0);
      siteIndexDa = Integer.reverse(Integer.MIN_VALUE);
      siteIndexDb = Integer.reverse(-134217728);
      keyLongDc = Long.reverse(2371894211473045847L);
      siteIndexDd = Integer.reverse(67108864);
      keyLongDe = Long.reverse(5254197972990163287L);
      keyLongDf = Long.reverse(7493989779944505344L);
      siteIndexDg = Integer.reverse(0);
      siteIndexDh = Integer.reverse(0);
      siteIndexDi = Integer.reverse(1073741824);
      siteIndexDj = 0 >>> 184 | 0 << ~184 + 1;
      siteIndexDk = Integer.reverse(1073741824);
      siteIndexDl = Integer.reverse(Integer.MIN_VALUE);
      siteIndexDm = Integer.reverse(1073741824);
      siteIndexDn = Integer.reverse(0);
      siteIndexDo = Integer.reverse(Integer.MIN_VALUE);
      siteIndexDp = 8192 >>> 77 | 8192 << ~77 + 1;
      siteIndexDq = Integer.reverse(1073741824);
      siteIndexDr = Integer.reverse(0);
      siteIndexDs = Integer.reverse(Integer.MIN_VALUE);
      siteIndexDt = Integer.reverse(Integer.MIN_VALUE);
      siteIndexDu = Integer.reverse(0);
      siteIndexDv = Integer.reverse(-2080374784);
      keyLongDw = Long.reverse(2371894211473045847L);
      siteIndexDx = Integer.reverse(1140850688);
      keyLongDy = Long.reverse(5254197972990163287L);
      keyLongDz = Long.reverse(7493989779944505344L);
      siteIndexEa = Integer.reverse(-1006632960);
      keyLongEb = Long.reverse(5254197972990163287L);
      keyLongEc = Long.reverse(7493989779944505344L);
      siteIndexEd = Integer.reverse(0);
      siteIndexEe = 72 >>> 65 | 72 << -65;
      siteIndexEf = 1179648 >>> 175 | 1179648 << -175;
      decodedStrings = new String[siteIndexEe];
      encryptedStrings = new String[siteIndexEf];
      initStrings();
   }

   @Generated
   OwnerRef(LoginKeyManager context) {
      this.context = context;
   }

   private static void initStrings() {
      try {
         cipherKey = -1540259694548527342L;
         long key = cipherKey ^ 0x4686942ba788e5f4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int stageCount = 1;
         for (int stage = 0; stage < stageCount; stage++) {
            switch (stage) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[7] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[8] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[13] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[14] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[15] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[16] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[17] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[19] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[20] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[21] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[22] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[23] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[24] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[25] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[26] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[27] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[28] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[29] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[30] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[31] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[32] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[33] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[34] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[35] = StringDecoder7.F("", (byte) 78, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[13] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[15] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[16] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[17] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[18] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[19] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[20] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[21] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[22] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[23] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[24] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[25] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[26] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[27] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[28] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[29] = StringDecoder7.E("", (byte) 78, 69);
                  encryptedStrings[30] = StringDecoder7.D("", (byte) 78, 68);
                  encryptedStrings[31] = StringDecoder7.A("", (byte) 78, 65);
                  encryptedStrings[32] = StringDecoder7.C("", (byte) 78, 67);
                  encryptedStrings[33] = StringDecoder7.B("", (byte) 78, 66);
                  encryptedStrings[34] = StringDecoder7.F("", (byte) 78, 70);
                  encryptedStrings[35] = StringDecoder7.D("", (byte) 78, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(OwnerRef.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 34, 66), OwnerRef.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + name
               + StringDecoder7.D("", (byte) 34, 68) + type.toString(), e);
      }
   }

   @Override
   public void onPacketSend(PacketSendEvent event) {
      WrapperLoginServerEncryptionRequest request = new WrapperLoginServerEncryptionRequest(event);
      User user = event.getUser();
      Channel channel = (Channel) event.getChannel();
      AuthSession2 session = (AuthSession2) channel.attr(AuthSession2.sessionKey).get();
      if (session == null) {
         DisconnectPackets.sendDisconnectText(user, linkString0(indexThreshold, flagF ^ commandOffset));
      } else {
         String username = session.getUsername();
         InetSocketAddress address = user.getAddress();
         switch (EnumSwitchMaps.$SwitchMap$com$prisarel$login$AuthAction2[SessionCacheManager.clearSession(username, address).ordinal()]) {
            case 1:
            case 2:
               SessionCacheManager.recordAction(this.context.protocolHandler, username, address, AuthAction2.LOGIN);
               break;
            default:
               SessionCacheManager.recordAction(this.context.protocolHandler, username, address, AuthAction2.DENY);
         }

         channel.attr(AuthSession2.sessionKey).set(session.withRawData(request.getVerifyToken()));
      }
   }

   private boolean verifyEncryptionResponse(User user, WrapperLoginClientEncryptionResponse response, AuthSession2 session) {
      try {
         SignatureVerifier2 verifier = session.getChannel();
         if (verifier != null) {
            SaltSignature signature = (SaltSignature) response.getSaltSignature().orElse(null);
            if (signature == null) {
               DisconnectPackets.sendDisconnectText(user, linkString1(siteIndexBg, keyLongBh ^ keyLongBi));
               ErrorLogger.warn(linkString2(siteIndexBj & siteIndexBk, keyLongBl) + session.getUsername() + linkString3(siteIndexBm, keyLongBn ^ keyLongBo) + user.getAddress() + linkString4(siteIndexBp & siteIndexBq, keyLongBr), new Object[siteIndexBs]);
               return siteIndexBt != 0;
            } else {
               if (!verifier.verify(signature.getSignature(), session.getRawData(), signature.getSalt())) {
                  DisconnectPackets.sendDisconnectText(user, linkString5(siteIndexBu, keyLongBv ^ keyLongBw));
                  return siteIndexBx != 0;
               } else {
                  return siteIndexBy != 0;
               }
            }
         } else {
            byte[] encryptedToken = (byte[]) response.getEncryptedVerifyToken().orElse(null);
            if (encryptedToken == null) {
               DisconnectPackets.sendDisconnectText(user, linkString6(siteIndexBz & siteIndexCa, keyLongCb));
               ErrorLogger.warn(linkString7(siteIndexCc, keyLongCd) + session.getUsername() + linkString8(siteIndexCe & siteIndexCf, keyLongCg) + user.getAddress() + linkString9(siteIndexCh, keyLongCi ^ keyLongCj), new Object[siteIndexCk]);
               return siteIndexCl != 0;
            } else {
               byte[] expectedToken = session.getRawData();
               if (!Arrays.equals(expectedToken, RsaKeyCodec.encryptWithPrivateKey(this.context.keyPair, encryptedToken))) {
                  DisconnectPackets.sendDisconnectText(user, linkString10(siteIndexCm, keyLongCn));
                  ErrorLogger.warn(linkString11(siteIndexCo, keyLongCp) + session.getUsername() + linkString12(siteIndexCq, keyLongCr) + user.getAddress() + linkString13(siteIndexCs, keyLongCt ^ keyLongCu) + Arrays.toString(expectedToken) + linkString14(siteIndexCv & siteIndexCw, keyLongCx) + Arrays.toString(encryptedToken), new Object[siteIndexCy]);
                  return siteIndexCz != 0;
               } else {
                  return siteIndexDa != 0;
               }
            }
         }
      } catch (Exception e) {
         DisconnectPackets.sendDisconnectText(user, linkString15(siteIndexDb, keyLongDc));
         if (!(e instanceof GeneralSecurityException)) {
            ErrorLogger.error(linkString16(siteIndexDd, keyLongDe ^ keyLongDf), new Object[siteIndexDg]);
         }

         return siteIndexDh != 0;
      }
   }

   private void injectSecretKey(Object target, SecretKey key) {
      try {
         if (LoginKeyManager.keyMethod != null) {
            Method keyMethod = LoginKeyManager.keyMethod;
            Object[] decryptArgs = new Object[siteIndexDi];
            decryptArgs[siteIndexDj] = siteIndexDk;
            decryptArgs[siteIndexDl] = key;
            Object decryptCipher = keyMethod.invoke(null, decryptArgs);
            Method encryptKeyMethod = LoginKeyManager.keyMethod;
            Object[] encryptArgs = new Object[siteIndexDm];
            encryptArgs[siteIndexDn] = siteIndexDo;
            encryptArgs[siteIndexDp] = key;
            Object encryptCipher = encryptKeyMethod.invoke(null, encryptArgs);
            Method secretKeyMethod = LoginKeyManager.secretKeyMethod;
            Object[] cipherArgs = new Object[siteIndexDq];
            cipherArgs[siteIndexDr] = decryptCipher;
            cipherArgs[siteIndexDs] = encryptCipher;
            secretKeyMethod.invoke(target, cipherArgs);
         } else {
            Method secretKeyMethod = LoginKeyManager.secretKeyMethod;
            Object[] keyArgs = new Object[siteIndexDt];
            keyArgs[siteIndexDu] = key;
            secretKeyMethod.invoke(target, keyArgs);
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decrypts and caches one string; looked up by this name from the call-site bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x16L ^ 0x4686942ba788e5f4L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (mixedKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   @Override
   public void onPacketReceive(PacketReceiveEvent event) {
      User user = event.getUser();
      Channel channel = (Channel) event.getChannel();
      AuthSession2 session = (AuthSession2) channel.attr(AuthSession2.sessionKey).getAndSet(null);
      if (session == null) {
         DisconnectPackets.sendDisconnectText(user, linkString17(decryptedStrings, encryptedStrings2));
      } else {
         event.setCancelled(cipherSeed != 0);
         WrapperLoginClientEncryptionResponse response = new WrapperLoginClientEncryptionResponse(event);
         boolean onlineMode = this.context.plugin.getServerConfig().getOnlineMode();
         this.context.plugin.setEnabled(cancelNoResultFlag != 0).execute(() -> {
            try {
               if (channel.isOpen() && channel.isActive()) {
                  this.processEncryptedLogin(user, channel, response, session, onlineMode);
               }
            } catch (Throwable e) {
               DisconnectPackets.sendDisconnectText(user, linkString18(siteIndexDv, keyLongDw));
               ErrorLogger.error(linkString19(siteIndexDx, keyLongDy ^ keyLongDz) + session.getUsername() + linkString20(siteIndexEa, keyLongEb ^ keyLongEc), e, new Object[siteIndexEd]);
            }

         });
      }
   }

   protected void processEncryptedLogin(User user, Channel channel, WrapperLoginClientEncryptionResponse response, AuthSession2 session, boolean onlineMode) {
      if (this.verifyEncryptionResponse(user, response, session)) {
         byte[] sharedSecret;
         SecretKeySpec secretKey;
         try {
            sharedSecret = RsaKeyCodec.encryptWithPrivateKey(this.context.keyPair, response.getEncryptedSharedSecret());
            String algorithm = linkString21(scale, siteIndexI ^ maskJ);
            secretKey = new SecretKeySpec(sharedSecret, algorithm);
         } catch (GeneralSecurityException e) {
            user.closeConnection();
            return;
         }

         Object payload = session.getPayload();
         if (!onlineMode) {
            this.injectSecretKey(payload, secretKey);
         }

         boolean settingEnabled = Settings.indexThreshold.isConfigured();
         String username = session.getUsername();
         InetSocketAddress address = user.getAddress();
         String hashSeed = linkString22(keyLongK, commandNameIndex ^ keyLongM);
         String serverHash = RsaKeyCodec.hashWithKey(hashSeed, sharedSecret, this.context.keyPair.getPublic());
         HttpResponse httpResponse = ProfileLookup.sendProfileRequest(this.context.plugin, username, serverHash, null);
         switch (httpResponse.getStatusCode()) {
            case 200:
               PlayerProfile2 profile = ProfileLookup.parseProfile(httpResponse.getBody());
               String name = profile.getName();
               if (name == null) {
                  DisconnectPackets.sendDisconnectText(user, linkString23(argStart, argDestStart ^ encryptedCount) + username);
               } else {
                  UUID uuid = profile.getUuid();
                  if (uuid == null) {
                     DisconnectPackets.sendDisconnectText(user, linkString24(cancelNonCommandFlag & keyLongR, cancelOutgoingFlag) + name);
                  } else {
                     ConnectionListener[] entries = profile.getEntries();
                     ConnectionListener firstEntry = entries.length > 0 ? entries[cacheSize] : null;
                     CipherStrings2 result = this.context.protocolHandler.getResolver().resolve(channel, address, name, uuid, encryptedCount2 != 0);
                     if (result instanceof StringDecoder2) {
                        DisconnectPackets.sendDisconnectText(user, ((StringDecoder2) result).getText());
                     } else if (result instanceof UuidEntry) {
                        UuidEntry entry = (UuidEntry) result;
                        String entryName = entry.getName();
                        AccountProfile account = entry.getAccount();
                        Runnable injector = ProfileInjector.injectProfile(payload, entryName, account.getUniqueId(), firstEntry);
                        ProxyConnection connection = ProxyConnection.create(address, name, account, channel, user, account.getUniqueId(), injector, firstEntry);
                        channel.attr(ServerConnection2.cipherSeed).set(connection);
                        ProxyConnection.cacheSession(entryName, name, address.getAddress(), connection);
                        if (onlineMode) {
                           user.receivePacketSilently((PacketWrapper) response);
                        } else {
                           LoginKeyManager.resendLoginStart(user, session.getLoginStart());
                        }
                     } else if (result instanceof NameEntry) {
                        if (onlineMode) {
                           user.receivePacketSilently((PacketWrapper) response);
                        } else {
                           LoginKeyManager.resendLoginStart(user, session.getLoginStart());
                        }
                     } else {
                        throw new IllegalStateException(linkString25(siteIndexV, keyLongW) + result);
                     }
                  }
               }
               break;
            case 204:
               AccountProfile record = session.getProfile();
               String message;
               if (!settingEnabled && (record == null || !record.isRegistered())) {
                  MessageKey2 unregisteredKey = MessageKey2.NOT_PREMIUM_UNREGISTERED;
                  Object[] args = new Object[maskZ];
                  args[keyLongAa] = username;
                  message = MessageFormatter.format(unregisteredKey, args);
               } else {
                  MessageKey2 premiumKey = MessageKey2.NOT_PREMIUM;
                  Object[] args = new Object[decodedCount];
                  args[siteIndexY] = username;
                  message = MessageFormatter.format(premiumKey, args);
               }

               DisconnectPackets.sendDisconnectText(user, message);
               break;
            default:
               SessionCacheManager.recordAction(this.context.protocolHandler, username, address, AuthAction2.LOOKUP_FAILED);
               DisconnectPackets.sendTranslatedDisconnect(user, linkString26(siteIndexAb & siteIndexAc, keyLongAd));
               switch (httpResponse.getStatusCode()) {
                  case 0:
                     ErrorLogger.error(linkString27(keyLongAe & siteIndexAf, siteIndexAg) + username + linkString28(keyLongAh, siteIndexAi ^ siteIndexAj) + httpResponse.getStatusCode() + linkString29(keyLongAk, keyLongAl), new Object[siteIndexAm]);
                     break;
                  case 429:
                     ErrorLogger.error(linkString30(siteIndexAn, keyLongAo ^ base) + username + linkString31(loopStart, radix ^ keyLongAs) + httpResponse.getStatusCode() + linkString32(siteIndexAt, keyLongAu ^ keyLongAv), new Object[siteIndexAw]);
                     break;
                  default:
                     ErrorLogger.error(linkString33(siteIndexAx, keyLongAy ^ keyLongAz) + username + linkString34(siteIndexBa, keyLongBb ^ keyLongBc) + httpResponse.getStatusCode() + linkString35(siteIndexBd, keyLongBe), new Object[siteIndexBf]);
               }
         }

      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkString0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(OwnerRef.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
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

   private static String linkString1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString2(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString3(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString4(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString5(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString6(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString7(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString8(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString9(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString10(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString11(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString12(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString13(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString14(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString15(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString16(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString17(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString18(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString19(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString20(int index, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString21(int index, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString22(int index, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString23(int index, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString24(int index, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString25(int index, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString26(int index, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString27(int index, long key) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString28(int index, long key) {
      Linkage linked = Linkage.cells.get(29);
      if (linked == null) {
         try {
            linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString29(int index, long key) {
      Linkage linked = Linkage.cells.get(30);
      if (linked == null) {
         try {
            linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(30, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString30(int index, long key) {
      Linkage linked = Linkage.cells.get(31);
      if (linked == null) {
         try {
            linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(31, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString31(int index, long key) {
      Linkage linked = Linkage.cells.get(32);
      if (linked == null) {
         try {
            linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(32, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString32(int index, long key) {
      Linkage linked = Linkage.cells.get(33);
      if (linked == null) {
         try {
            linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(33, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString33(int index, long key) {
      Linkage linked = Linkage.cells.get(34);
      if (linked == null) {
         try {
            linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(34, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString34(int index, long key) {
      Linkage linked = Linkage.cells.get(35);
      if (linked == null) {
         try {
            linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(35, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String linkString35(int index, long key) {
      Linkage linked = Linkage.cells.get(36);
      if (linked == null) {
         try {
            linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(36, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and bootstrap handle, one cell each.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
