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

import twitter4j.TwitterException;

public final class DirectMessenger {
    static int[] keyTable;
    static String[] decodedTexts;
    static String[] encodedTexts;
    static int decodedTextCount;
    static int encodedTextCount;
    static long textKeySeed;

    static int textSite0Index;
    static long textSite0Key;
    static long textSite0KeyMask;
    static int textSite1Index;
    static long textSite1Key;
    static long textSite1KeyMask;
    static int textSite2Index;
    static long textSite2Key;
    static long textSite2KeyMask;
    static int textSite3Index;
    static long textSite3Key;
    static long textSite3KeyMask;
    static int textSite4Index;
    static long textSite4Key;
    static long textSite4KeyMask;
    static int textSite5Index;
    static int textSite5IndexMask;
    static long textSite5Key;
    static int textSite6Index;
    static long textSite6Key;
    static long textSite6KeyMask;
    static int textSite7Index;
    static int textSite7IndexMask;
    static long textSite7Key;
    static int textSite8Index;
    static long textSite8Key;
    static long textSite8KeyMask;
    static int textSite9Index;
    static long textSite9Key;
    static int textSite10Index;
    static long textSite10Key;
    static long textSite10KeyMask;
    static int textSite11Index;
    static long textSite11Key;
    static int textSite12Index;
    static long textSite12Key;
    static long textSite12KeyMask;
    static int textSite13Index;
    static long textSite13Key;
    static int textSite14Index;
    static long textSite14Key;
    static int textSite15Index;
    static long textSite15Key;
    static long textSite15KeyMask;

    final TwitterProvider twitterProvider;

    public DirectMessenger(TwitterProvider twitterProvider) {
        this.twitterProvider = twitterProvider;
    }

    // Decrypts the encoded text at the given index once and caches the result.
    private static String decryptText(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x20L ^ 0x951B63F48C0C2716L;
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 23, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 23, 67));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69));
            }
            byte[] keyBytes = new byte[keyTable[26]];
            keyBytes[keyTable[0]] = (byte) (keyBits >>> keyTable[27]);
            for (int i = keyTable[3]; i < keyTable[26]; ++i) {
                keyBytes[i] = (byte) (keyBits << i * keyTable[26] >>> keyTable[27]);
            }
            cipher.init(keyTable[28], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[26]]));
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    public void sendMessage(String recipient, String message) {
        if (!recipient.startsWith(textSite0(textSite0Index, textSite0Key ^ textSite0KeyMask))) {
            recipient = textSite1(textSite1Index, textSite1Key ^ textSite1KeyMask) + recipient;
        }
        try {
            this.twitterProvider.getCorePlugin().directMessages().sendDirectMessage(recipient, message.replace(textSite6(textSite6Index, textSite6Key ^ textSite6KeyMask), textSite7(textSite7Index & textSite7IndexMask, textSite7Key)).replace(textSite4(textSite4Index, textSite4Key ^ textSite4KeyMask), textSite5(textSite5Index & textSite5IndexMask, textSite5Key)).replaceAll(textSite2(textSite2Index, textSite2Key ^ textSite2KeyMask), textSite3(textSite3Index, textSite3Key ^ textSite3KeyMask)));
        } catch (TwitterException twitterException) {
            int statusCode = twitterException.getStatusCode();
            if (MessageFormatter2.isDebugEnabled()) {
                switch (statusCode) {
                    case 403: {
                        LoginLogger.logException(textSite9(textSite9Index, textSite9Key) + recipient + textSite8(textSite8Index, textSite8Key ^ textSite8KeyMask), twitterException);
                        break;
                    }
                    case 404: {
                        LoginLogger.logException(textSite11(textSite11Index, textSite11Key) + recipient + textSite10(textSite10Index, textSite10Key ^ textSite10KeyMask), twitterException);
                        break;
                    }
                    default: {
                        LoginLogger.logException(textSite13(textSite13Index, textSite13Key) + recipient + textSite12(textSite12Index, textSite12Key ^ textSite12KeyMask) + statusCode, twitterException);
                        break;
                    }
                }
            } else {
                LoginLogger.logSevere(textSite15(textSite15Index, textSite15Key ^ textSite15KeyMask) + recipient + textSite14(textSite14Index, textSite14Key) + statusCode);
            }
        }
    }

    static {
        DirectMessenger.initKeyTable();
        textSite0Index = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        textSite0Key = Long.reverse(3020738217296613275L);
        textSite0KeyMask = Long.reverse(288230376151711744L);
        textSite1Index = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[3];
        textSite1Key = Long.reverse(3020738217296613275L);
        textSite1KeyMask = Long.reverse(288230376151711744L);
        textSite6Index = Integer.reverse(keyTable[6]);
        textSite6Key = Long.reverse(3020738217296613275L);
        textSite6KeyMask = Long.reverse(288230376151711744L);
        textSite7Index = (keyTable[7] >>> keyTable[8] | keyTable[7] << -keyTable[8]) & keyTable[2];
        textSite7IndexMask = Integer.reverse(keyTable[2]);
        textSite7Key = Long.reverse(3308968593448325019L);
        textSite4Index = Integer.reverse(keyTable[9]);
        textSite4Key = Long.reverse(3020738217296613275L);
        textSite4KeyMask = Long.reverse(288230376151711744L);
        textSite5Index = keyTable[10] >>> keyTable[11] | keyTable[10] << -keyTable[11];
        textSite5IndexMask = Integer.reverse(keyTable[2]);
        textSite5Key = Long.reverse(3308968593448325019L);
        textSite2Index = (keyTable[12] >>> keyTable[13] | keyTable[12] << (keyTable[13] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        textSite2Key = Long.reverse(3020738217296613275L);
        textSite2KeyMask = Long.reverse(288230376151711744L);
        textSite3Index = Integer.reverse(keyTable[14]);
        textSite3Key = Long.reverse(3020738217296613275L);
        textSite3KeyMask = Long.reverse(288230376151711744L);
        textSite11Index = (keyTable[15] >>> keyTable[16] | keyTable[15] << -keyTable[16]) & keyTable[2];
        textSite11Key = Long.reverse(3308968593448325019L);
        textSite10Index = Integer.reverse(keyTable[17]);
        textSite10Key = Long.reverse(3020738217296613275L);
        textSite10KeyMask = Long.reverse(288230376151711744L);
        textSite9Index = Integer.reverse(keyTable[10]);
        textSite9Key = Long.reverse(3308968593448325019L);
        textSite8Index = Integer.reverse(keyTable[18]);
        textSite8Key = Long.reverse(3020738217296613275L);
        textSite8KeyMask = Long.reverse(288230376151711744L);
        textSite13Index = Integer.reverse(keyTable[19]);
        textSite13Key = Long.reverse(3308968593448325019L);
        textSite12Index = Integer.reverse(keyTable[20]);
        textSite12Key = Long.reverse(3020738217296613275L);
        textSite12KeyMask = Long.reverse(288230376151711744L);
        textSite15Index = (keyTable[14] >>> keyTable[21] | keyTable[14] << -keyTable[21]) & keyTable[2];
        textSite15Key = Long.reverse(3020738217296613275L);
        textSite15KeyMask = Long.reverse(288230376151711744L);
        textSite14Index = keyTable[22] >>> keyTable[23] | keyTable[22] << (keyTable[23] ^ keyTable[2]) + keyTable[3];
        textSite14Key = Long.reverse(3308968593448325019L);
        decodedTextCount = keyTable[24] >>> keyTable[23] | keyTable[24] << -keyTable[23];
        encodedTextCount = keyTable[4] >>> keyTable[25] | keyTable[4] << -keyTable[25];
        decodedTexts = new String[decodedTextCount];
        encodedTexts = new String[encodedTextCount];
        DirectMessenger.initEncodedTexts();
    }

    private static void initEncodedTexts() {
        try {
            textKeySeed = -2741963682617763948L;
            long keyBits = textKeySeed ^ 0x951B63F48C0C2716L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 49, 70));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 49, 70));
            byte[] keyBytes = new byte[keyTable[26]];
            keyBytes[keyTable[0]] = (byte) (keyBits >>> keyTable[27]);
            for (int i = keyTable[3]; i < keyTable[26]; ++i) {
                keyBytes[i] = (byte) (keyBits << i * keyTable[26] >>> keyTable[27]);
            }
            cipher.init(keyTable[28], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[26]]));
            // keyTable[3] decides how many of the table layouts below are applied in turn
            int layoutCount = keyTable[3];
            int layout = keyTable[0];
            while (layout < layoutCount) {
                switch (layout) {
                    case 0: {
                        encodedTexts[keyTable[0]] = StringDecoder7.F("", (byte) 49, 70);
                        encodedTexts[keyTable[3]] = StringDecoder7.F("", (byte) 49, 70);
                        encodedTexts[keyTable[28]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[29]] = StringDecoder7.D("", (byte) 49, 68);
                        encodedTexts[keyTable[30]] = StringDecoder7.F("", (byte) 49, 70);
                        encodedTexts[keyTable[31]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[12]] = StringDecoder7.E("", (byte) 49, 69);
                        encodedTexts[keyTable[32]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[26]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[33]] = StringDecoder7.C("", (byte) 49, 67);
                        encodedTexts[keyTable[34]] = StringDecoder7.D("", (byte) 49, 68);
                        encodedTexts[keyTable[35]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[25]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[36]] = StringDecoder7.C("", (byte) 49, 67);
                        encodedTexts[keyTable[37]] = StringDecoder7.D("", (byte) 49, 68);
                        encodedTexts[keyTable[38]] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    }
                    case 1: {
                        encodedTexts[keyTable[0]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[3]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[28]] = StringDecoder7.C("", (byte) 49, 67);
                        encodedTexts[keyTable[29]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[30]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[31]] = StringDecoder7.F("", (byte) 49, 70);
                        encodedTexts[keyTable[12]] = StringDecoder7.A("", (byte) 49, 65);
                        encodedTexts[keyTable[32]] = StringDecoder7.E("", (byte) 49, 69);
                        encodedTexts[keyTable[26]] = StringDecoder7.C("", (byte) 49, 67);
                        encodedTexts[keyTable[33]] = StringDecoder7.E("", (byte) 49, 69);
                        encodedTexts[keyTable[34]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[35]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[25]] = StringDecoder7.D("", (byte) 49, 68);
                        encodedTexts[keyTable[36]] = StringDecoder7.B("", (byte) 49, 66);
                        encodedTexts[keyTable[37]] = StringDecoder7.E("", (byte) 49, 69);
                        encodedTexts[keyTable[38]] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    }
                    case 2: {
                        encodedTexts[keyTable[0]] = StringDecoder7.A("", (byte) 49, 65);
                        break;
                    }
                    case 4: {
                        encodedTexts[keyTable[0]] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    }
                    default:
                        break;
                }
                ++layout;
            }
        } catch (Throwable throwable) {
            throw DirectMessenger.rethrow(throwable);
        }
    }

    static void initKeyTable() {
        keyTable = new int[39];
        DirectMessenger.keyTable[0] = (0xf9 ^ 0x99 ^ (0xe3 ^ 0xa8)) & (139 + 21 - -22 + 0 ^ 91 + 45 - 56 + 77
                ^ -StringDecoder7.A("", (byte) 20, 65).length());
        DirectMessenger.keyTable[1] = 159 + 185 - 203 + 80;
        DirectMessenger.keyTable[2] = -StringDecoder7.B("", (byte) 20, 66).length();
        DirectMessenger.keyTable[3] = StringDecoder7.D("", (byte) 20, 68).length();
        DirectMessenger.keyTable[4] = -(~0x3020 & 0x7fbf) & (~0x1041 & 0x15fdf);
        DirectMessenger.keyTable[5] = 0x7f ^ 0x2f;
        DirectMessenger.keyTable[6] = -(~0x5422 & 0x7dff) & (~0x4022 & 0x400069fe);
        DirectMessenger.keyTable[7] = ~0x1872 & 0x18001872;
        DirectMessenger.keyTable[8] = 0x23 ^ 0x78;
        DirectMessenger.keyTable[9] = ~0x2c38 & 0x20002c38;
        DirectMessenger.keyTable[10] = -(~0x27a0 & 0x77ad) & (~0x790 & 0x5000579c);
        DirectMessenger.keyTable[11] = 61 + 121 - 128 + 109 ^ 8 + 56 - -84 + 43;
        DirectMessenger.keyTable[12] = 0x2b ^ 0x2d;
        DirectMessenger.keyTable[13] = 0xfd ^ 0x9d;
        DirectMessenger.keyTable[14] = -(~0x4793 & 0x20004793);
        DirectMessenger.keyTable[15] = ~0x3a6a & 0x3e6a;
        DirectMessenger.keyTable[16] = 0xe2 ^ 0xc5;
        DirectMessenger.keyTable[17] = -(~0x12d6 & 0x700012d6);
        DirectMessenger.keyTable[18] = -(-(~0x200 & 0x7efb) & (~4 & 0x30007cfe));
        DirectMessenger.keyTable[19] = ~0x4257 & 0x30004257;
        DirectMessenger.keyTable[20] = -(-(~0x12a & 0x7dbf) & (~0x329 & 0x50007fbd));
        DirectMessenger.keyTable[21] = 102 + 69 - 62 + 52 + (0xc8 ^ 0xaa) - (139 + 121 - 151 + 49) + (0xd6 ^ 0x81);
        DirectMessenger.keyTable[22] = -(~0x20c1 & 0x21dd) & (~0x4244 & 0x7f5f);
        DirectMessenger.keyTable[23] = 52 + 80 - -5 + 1;
        DirectMessenger.keyTable[24] = -(127 + 114 - 126 + 34) & (~0x3b41 & 0x7bd5);
        DirectMessenger.keyTable[25] = 0x48 ^ 0x44;
        DirectMessenger.keyTable[26] = 0x43 ^ 0x4b;
        DirectMessenger.keyTable[27] = 24 + 54 - 55 + 160 ^ 117 + 35 - 23 + 14;
        DirectMessenger.keyTable[28] = StringDecoder7.C("", (byte) 20, 67).length();
        DirectMessenger.keyTable[29] = StringDecoder7.B("", (byte) 20, 66).length();
        DirectMessenger.keyTable[30] = 0x35 ^ 0x31;
        DirectMessenger.keyTable[31] = 115 + 60 - 128 + 100 ^ 26 + 49 - 67 + 142;
        DirectMessenger.keyTable[32] = 0xa3 ^ 0xa4;
        DirectMessenger.keyTable[33] = 0xba ^ 0xb3;
        DirectMessenger.keyTable[34] = 113 + 78 - 73 + 15 ^ 130 + 11 - 91 + 93;
        DirectMessenger.keyTable[35] = 0x25 ^ 0x2e;
        DirectMessenger.keyTable[36] = 0x97 ^ 0x9a;
        DirectMessenger.keyTable[37] = 0xd ^ 0x25 ^ (0x6d ^ 0x4b);
        DirectMessenger.keyTable[38] = 0x63 ^ 0x6c;
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DirectMessenger.class, StringDecoder7.D("", (byte) 29, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 29, 69), DirectMessenger.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70) + name + StringDecoder7.F("", (byte) 29, 70) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String textSite0(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite1(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite10(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite11(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite12(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite13(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite14(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite15(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite2(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite3(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite4(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite5(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite6(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite7(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite8(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String textSite9(int intValue, long longValue) {
        CallSiteLinker site = CallSiteLinker.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) (((CallSite) site.get()).getTarget()).invokeExact(intValue, longValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker site = CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DirectMessenger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                site = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                site = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType textSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return result;
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
