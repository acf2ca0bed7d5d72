package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeMessageListener implements BaseListener {

    private static long seedC;
    private static long seedA;
    private static int tagHashFlagA;
    private static long maskA;
    private static long keyDeltaB;
    private static long keyDeltaA;
    private final nLoginBungee plugin;
    private static int cancelFlagA;
    private static int tagHashFlagB;
    private static long checkB;
    private static long seedE;
    private static int errorArgCount;
    private static long checkA;
    private static String[] decodedStrings;
    private static int arraySizeA;
    private static int errorSeedC;
    private static long cipherSeed;
    private static int defaultTagState = Integer.reverse(-1);
    private static int errorSeedB;
    private static int flagB = (0 >>> 206 | 0 << -206) & ~0;
    private static int errorSeedA;
    private static long keyLowB;
    private static int channelFlagA;
    private static long maskB;
    private static int cancelValue;
    private static int kickSeedA;
    private static long seedD;
    private static long seedB;
    private static int arraySizeB;
    private static int logArgCount;
    private static int kickMaskB;
    private static int kickMaskA;
    private static int errorFlag;
    private static int disconnectSeed;
    private static long keyLowA;
    private static String[] encodedStrings;

      // Fills the encrypted string table; entries are decrypted lazily by a().
      private static void initStringTables() {
          try {
              cipherSeed = 8099091344448037709L;
              long key = cipherSeed ^ 0x671789dd08e8d79bL;
              Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (28 + 41), (byte) (56 + 27), (byte) (37 + 10), (byte) (18 + 49), (byte) (56 + 10), 67, (byte) (21 + 26), (byte) (62 + 18), (byte) (6 + 69), (byte) (19 + 48), (byte) (46 + 37), (byte) (37 + 16), (byte) (70 + 10), (byte) (29 + 68), (byte) (55 + 45), (byte) (22 + 78), (byte) (45 + 60), 110, (byte) (92 + 11)}, StandardCharsets.UTF_8));
              SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), 69, 83}, StandardCharsets.UTF_8));
              byte[] keyBytes = new byte[8];
              keyBytes[0] =  (byte) (int) (key >>> 56) ;
              for (int idx = 1; idx < 8; idx++) {
                  keyBytes[idx] =  (byte) (int) (key << idx * 8 >>> 56) ;
              }
              cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
              
              int count = 1;
              for (int phase = 0; phase < count; phase++) {
                  
                  switch (phase) {
                      case 0:
                          encodedStrings[0] =  StringDecoder7.B("\u017d\u0191\u018d\u019e\u0181\u019e\u018a\u018c\u0178\u017d\u0175\u0167\u0172\u0176\u0165\u0175\u019d\u01ac\u01ad\u0165\u01ab\u0189\u0176\u0177", (byte) 82, 66 );
                          encodedStrings[1] =  StringDecoder7.A("\u018f\u017a\u0175\u0159\u019b\u015f\u0170\u0198\u0170\u018f\u019a\u017c\u01a4\u01a4\u019e\u017e\u0188\u0188\u017e\u016a\u0168\u0179\u0176\u0177", (byte) 82, 65 );
                          encodedStrings[2] =  StringDecoder7.E("\u055c\u0542\u0555\u0585\u0555\u055a\u058b\u058c\u0547\u055b\u058a\u056c\u054b\u055d\u0576\u054f\u0597\u0573\u0583\u0577\u0595\u056b\u056b\u0579\u057b\u058c\u0577\u0595\u0570\u0580\u0565\u0591\u055d\u057e\u057d\u057b\u057c\u0567\u0598\u058e\u05af\u059f\u05aa\u05ae\u057e\u05b4\u0586\u0582\u0575\u05b6\u0586\u0585\u05a4\u05ac\u05ad\u058a\u05b3\u0572\u05b6\u0594\u058d\u059f\u05c4\u05b1\u0599\u05b7\u05be\u05a0\u0584\u058b\u0598\u0584\u05a5\u05c3\u05a1\u05a7\u05b0\u05ca\u05cc\u05c6\u058e\u05b4\u05a4\u05b8\u05b2\u05ca\u05a1\u05a2", (byte) 82, 69 );
                          encodedStrings[3] =  StringDecoder7.D("\u04ee\u04f6\u0520\u0521\u04df\u0500\u04e4\u04e7\u04e5\u04ec\u051c\u04e6\u04f0\u052a\u0522\u04eb\u051f\u050a\u052b\u0518\u052c\u0511\u0503\u050d\u0519\u053a\u053f\u0507\u051d\u0517\u0500\u0523\u052f\u0526\u053e\u0504\u0534\u0516\u051e\u051e\u04fe\u054c\u0505\u0518\u0520\u052f\u053f\u054c\u0549\u050b\u052e\u0527\u0523\u052d\u054b\u0514\u0529\u0534\u0550\u0530\u0551\u051c\u052a\u053b\u055a\u0534\u0543\u0520\u053d\u0563\u052a\u0529\u055c\u053b\u0524\u055d\u0527\u056a\u0562\u056b\u055e\u0570\u0547\u0547\u0554\u0567\u053e\u053f", (byte) 82, 68 );
                          encodedStrings[4] =  StringDecoder7.B("\u0175\u0167\u0196\u0155\u0175\u019f\u0198\u01a2\u016f\u019f\u01a2\u0187\u017d\u0178\u01a5\u0184\u0178\u01a0\u0185\u0177\u01b1\u018b\u0189\u0186\u0189\u016f\u01a8\u01ab\u01a6\u01a1\u01a8\u019a", (byte) 82, 66 );
                          encodedStrings[5] =  StringDecoder7.C("\u04ee\u0521\u04f6\u04df\u0529\u0516\u04e3\u0527\u04ea\u04f5\u050c\u051f\u04f0\u051a\u04fc\u0527\u050d\u0523\u0529\u0522\u04f8\u0527\u04fe\u04ff", (byte) 82, 67 );
                          encodedStrings[6] =  StringDecoder7.D("\u04fe\u04e2\u04fe\u051f\u0519\u04f2\u0501\u04f3\u052b\u04f5\u050a\u04f3", (byte) 82, 68 );
                          encodedStrings[7] =  StringDecoder7.A("\u0196\u0159\u018a\u0178\u018e\u015d\u0194\u0194\u0183\u01a4\u019b\u0196\u01a2\u0162\u01a9\u017e\u01a5\u0185\u017a\u01a6\u019f\u016d\u0185\u017d\u0190\u0170\u01aa\u0174\u01af\u018b\u017a\u01b7\u0188\u01aa\u01bb\u0198\u0190\u0198\u0198\u0199\u01b3\u0182\u01bb\u0195\u0180\u01aa\u0186\u01a7\u01c1\u0186\u01a9\u01a3\u01a3\u01a4\u01d1\u01cf\u01aa\u01d4\u01ab\u01ce\u01a2\u01a3\u01b2\u019b\u01c9\u01ce\u01b7\u01e0\u01b6\u01db\u01df\u01d9\u0196\u01ce\u01af\u01e3\u01e1\u01d1\u01d9\u01da\u01bb\u01dc\u01e1\u01d7\u01ac\u01ba\u01e7\u01e1\u01d2\u01e0\u01be\u01df\u01c1\u01cd\u01d6\u01d2", (byte) 82, 65 );
                          break;
                      case 1:
                          encodedStrings[0] =  StringDecoder7.C("\u0505\u0519\u0515\u0526\u0509\u0526\u0512\u0514\u0500\u0505\u04fa\u0519\u0509\u050b\u0513\u04fc\u0504\u0504\u050f\u050a\u04f1\u0501\u04fe\u04ff", (byte) 82, 67 );
                          encodedStrings[1] =  StringDecoder7.A("\u018f\u017a\u0175\u0159\u019b\u015f\u0170\u0198\u0170\u018f\u0199\u017b\u0185\u0191\u0180\u017f\u0199\u019b\u0180\u017b\u0168\u017c\u017f\u01b0\u0187\u0181\u0171\u01b8\u0195\u01a9\u01a8\u0173", (byte) 82, 65 );
                          encodedStrings[2] =  StringDecoder7.F("\u055c\u0542\u0555\u0585\u0555\u055a\u058b\u058c\u0547\u055b\u058a\u056c\u054b\u055d\u0576\u054f\u0597\u0573\u0583\u0577\u0595\u056b\u056b\u0579\u057b\u058c\u0577\u0595\u0570\u0580\u0565\u0591\u055d\u057e\u057d\u057b\u057c\u0567\u0598\u058e\u05af\u059f\u05aa\u05ae\u057e\u05b4\u0586\u0582\u0575\u05b6\u0586\u0585\u05a4\u05ac\u05ad\u058a\u05b3\u0572\u05b6\u0594\u058d\u059f\u05c4\u05b1\u0599\u05b7\u05be\u05a0\u0584\u058b\u0598\u0584\u05a5\u05c3\u05a4\u05af\u05a0\u05a9\u05b1\u05cb\u0597\u05b2\u05d8\u05ad\u05d2\u05b4\u05a1\u05a2", (byte) 82, 70 );
                          encodedStrings[3] =  StringDecoder7.B("\u0166\u016e\u0198\u0199\u0157\u0178\u015c\u015f\u015d\u0164\u0194\u015e\u0168\u01a2\u019a\u0163\u0197\u0182\u01a3\u0190\u01a4\u0189\u017b\u0185\u0191\u01b2\u01b7\u017f\u0195\u018f\u0178\u019b\u01a7\u019e\u01b6\u017c\u01ac\u018e\u0196\u0196\u0176\u01c4\u017d\u0190\u0198\u01a7\u01b7\u01c4\u01c1\u0183\u01a6\u019f\u019b\u01a5\u01c3\u018c\u01a1\u01ac\u01c8\u01a8\u01c9\u0194\u01a2\u01b3\u01d2\u01ac\u01bb\u0198\u01b5\u01db\u01a2\u01a1\u01d4\u01b3\u01a6\u01c3\u01e0\u01e2\u01b9\u01e5\u01c9\u01e2\u01a7\u01cc\u01e9\u01ef\u01b6\u01b7", (byte) 82, 66 );
                          encodedStrings[4] =  StringDecoder7.C("\u04fd\u04ef\u051e\u04dd\u04fd\u0527\u0520\u052a\u04f7\u0527\u052a\u050f\u0505\u0500\u052d\u050c\u0500\u0528\u050d\u04ff\u0539\u0514\u052b\u050b\u04f9\u053a\u04f0\u051d\u050f\u0516\u0501\u0513", (byte) 82, 67 );
                          encodedStrings[5] =  StringDecoder7.F("\u0551\u0584\u0559\u0542\u058c\u0579\u0546\u058a\u054d\u0558\u0570\u0566\u0570\u058f\u0592\u0583\u0582\u0554\u0591\u0577\u058d\u059a\u0561\u0562", (byte) 82, 70 );
                          encodedStrings[6] =  StringDecoder7.C("\u0500\u0525\u050f\u0513\u04f5\u0502\u04e2\u04e6\u0500\u04fb\u0506\u04f3", (byte) 82, 67 );
                          encodedStrings[7] =  StringDecoder7.F("\u0581\u0544\u0575\u0563\u0579\u0548\u057f\u057f\u056e\u058f\u0586\u0581\u058d\u054d\u0594\u0569\u0590\u0570\u0565\u0591\u058a\u0558\u0570\u0568\u057b\u055b\u0595\u055f\u059a\u0576\u0565\u05a2\u0573\u0595\u05a6\u0583\u057b\u0583\u0583\u0584\u059e\u056d\u05a6\u0580\u056b\u0595\u0571\u0592\u05ac\u0571\u0594\u058e\u058e\u058f\u05bc\u05ba\u0595\u05bf\u0596\u05b9\u058d\u058e\u059d\u0586\u05b4\u05b9\u05a2\u05cb\u05a1\u05c6\u05ca\u05c4\u0581\u05b9\u059a\u05ce\u05cc\u05bc\u05c4\u05c5\u05a6\u05c7\u05cc\u05c2\u0597\u05a8\u05dc\u0590\u05cf\u05b6\u05d3\u05aa\u05d9\u05d9\u05ad\u05a6\u05c3\u05e8\u05c6\u05e7\u05e1\u05a5\u05e0\u05ac\u05e5\u05c7\u05e3\u05b6", (byte) 82, 70 );
                          break;
                      case 2:
                          encodedStrings[0] =  StringDecoder7.F("\u0581\u0550\u055f\u0588\u0553\u055f\u056b\u0582\u0587\u054d\u0571\u0556", (byte) 82, 70 );
                          break;
                      case 4:
                          encodedStrings[0] =  StringDecoder7.F("\u0540\u0562\u057a\u0568\u0579\u0547\u0561\u0556\u057a\u057d\u055e\u058b\u056f\u056a\u054f\u0592\u0593\u056e\u0581\u0566\u057b\u0564\u0561\u0562", (byte) 82, 70 );
                          break;

                  }
              }

          } catch (Throwable t) {
              throw sneakyThrow(t);
          }
      }
        @Generated
        public BungeeMessageListener(nLoginBungee plugin) {
        this.plugin = plugin;
      }

      @EventHandler
      public void onPluginMessage(PluginMessageEvent event) {
                              // Check cancel
                              
                              
                              
                                if (event.isCancelled()) return;

                              
                              

                                    // Handle event
                                    try {

                                      String channel = event.getTag();
                                      int handler = defaultTagState;
                                      switch (channel.hashCode()) {
                                        
                                            case -1878167016:
                                              if (channel.equals(linkedString0(flagB, keyDeltaA ^ keyDeltaB)))
                                                handler = channelFlagA;
                                              break;
                                            case 1895367105:
                                              if (channel.equals(linkedString1(tagHashFlagB, keyLowA ^ keyLowB)))
                                                handler = tagHashFlagA;
                                              break;

                                          default:
                                            break;
                                      }

                                        switch(handler) {case 0:{ event.setCancelled(cancelValue!=0);

                            Connection sender = event.getSender();
                              if (sender instanceof ServerConnection) {
                                LoginUser user = plugin.getUserManager().getUser(event.getReceiver());
                                String serverName = ((ServerConnection) sender).getInfo().getName();
                                byte[] data = event.getData();
                                plugin.getMessageHandler().handleServerMessage(user, serverName, data);
                              } else if (sender instanceof ProxiedPlayer) {

                                ProxiedPlayer player = (ProxiedPlayer) sender;
                                player.disconnect(TextComponent.fromLegacyText(linkedString2(kickSeedA, maskA ^ maskB)));
                                ErrorLogger.log(player.getName() + linkedString3(kickMaskA & kickMaskB, seedC), new Object[logArgCount]);
                              }
                                    {
            break;}}
case 1:{ LoginListenerImpl loginListener = plugin.getComponents().getListeners().getLoginListener();
					if(loginListener == null) return;
					Connection sender = event.getSender();
					if (!(sender instanceof ProxiedPlayer)) return;
					
					if (loginListener.getChannelHandler().handlePlayerMessage(plugin.getUserManager().getUser(sender), event.getData())) event.setCancelled(cancelFlagA!=0);
                                    {
            break;}}

                            }

                                    } catch (Throwable error) {
                                      {ErrorLogger.logError(linkedString4(errorSeedA, seedD) + event.getClass().getSimpleName() + linkedString5(errorSeedB, seedE) + event.getSender() + linkedString6(errorSeedC, seedA ^ seedB), error, new Object[errorArgCount]);}
                                      event.setCancelled(errorFlag!=0);
                                      event.getSender().disconnect(TextComponent.fromLegacyText(linkedString7(disconnectSeed, checkA ^ checkB)));
                                    }
                                    
                                
      }
	  


    static {
        keyDeltaA = Long.reverse(-5565285042952624626L);
        keyDeltaB = Long.reverse(-7493989779944505344L);
        channelFlagA = Integer.reverse(0);
        tagHashFlagB = 8 >>> 99 | 8 << -99 ;
        keyLowA = Long.reverse(-5565285042952624626L);
        keyLowB = Long.reverse(-7493989779944505344L);
        tagHashFlagA = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        cancelValue = (8388608 >>> 55 | 8388608 << -55) & ~0;
        kickSeedA = (16 >>> 131 | 16 << ~131 + 1) & ~0;
        maskA = Long.reverse(-5565285042952624626L);
        maskB = Long.reverse(-7493989779944505344L);
        kickMaskA = Integer.reverse(-1073741824);
        kickMaskB = Integer.reverse(-1);
        seedC = Long.reverse(3081626241598727694L);
        logArgCount = 0 >>> 38 | 0 << ~38 + 1;
        cancelFlagA = 8 >>> 131 | 8 << -131 ;
        errorSeedA = (128 >>> 197 | 128 << -197) & ~0;
        seedD = Long.reverse(3081626241598727694L);
        errorSeedB = (83886080 >>> 216 | 83886080 << ~216 + 1) & ~0;
        seedE = Long.reverse(3081626241598727694L);
        errorSeedC = (384 >>> 38 | 384 << -38) & ~0;
        seedA = Long.reverse(-5565285042952624626L);
        seedB = Long.reverse(-7493989779944505344L);
        errorArgCount = 0 >>> 167 | 0 << -167 ;
        errorFlag = Integer.reverse(Integer.MIN_VALUE);
        disconnectSeed = Integer.reverse(-536870912);
        checkA = Long.reverse(-5565285042952624626L);
        checkB = Long.reverse(-7493989779944505344L);
        arraySizeA = Integer.reverse(268435456);
        arraySizeB = Integer.reverse(268435456);
        decodedStrings = new String[arraySizeA];
        encodedStrings = new String[arraySizeB];
        initStringTables();
    }

    // Looked up by name from c(); decrypts and caches one string-table entry.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x19L ^ 0x671789dd08e8d79bL;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (28 + 41), (byte) (66 + 17), (byte) (7 + 40), (byte) (62 + 5), (byte) (11 + 55), 67, (byte) (43 + 4), (byte) (67 + 13), (byte) (71 + 4), (byte) (44 + 23), (byte) (19 + 64), (byte) (16 + 37), (byte) (31 + 49), (byte) (61 + 36), 100, (byte) (62 + 38), (byte) (95 + 10), (byte) (8 + 102), (byte) (53 + 50)}, java.nio.charset.StandardCharsets.UTF_8));
                keyFactory =  javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (35 + 48)}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u04b4\u0489\u04af\u04bc\u04a0\u0494\u04b0\u04bb\u04b9\u04ba\u04c2\u04bf", (byte) 50, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] =  (byte) (int) (key >>> 56) ;
            for (int k = 1; k < 8; k++) {
                keyBytes[k] =  (byte) (int) (key << k * 8 >>> 56) ;
            }
            cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decodedStrings[idx] =  new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), java.nio.charset.StandardCharsets.UTF_8) ;
        }
        return decodedStrings[idx];
    }


    // Helper method for sneaky throwing
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }


    private static String linkedString0(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString1(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString2(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString3(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString4(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString5(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString6(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static String linkedString7(int salt, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeMessageListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(ex));
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    // Bootstrap for the string call sites, looked up by name; binds each site to a().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(
                BungeeMessageListener.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00a9\u00cb\u00cd\u00ad\u00d1\u00f0\u00e8\u00fe\u00ea\u00b9\u00f7\u00ed\u00fb\u00f5\u00be\u00e3\u0105\u0104\u00fc\u0102\u00fc\u00d1", (byte) 1, 65), BungeeMessageListener.class.getClassLoader())
            ).asType(type);
            return new MutableCallSite(target);
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0452\u0427\u044d\u045a\u043e\u0432\u044e\u0459\u0457\u0458\u0460\u045d\u00d8", (byte) 1, 66) + name + StringDecoder7.D("\u03f2", (byte) 1, 68) + type.toString(), ex);
        }
    }

      
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
