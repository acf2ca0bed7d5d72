/*
 * Handles one login event for a player: it sends a translated message, either as chat or as a
 * title, and returns results built from a one-slot array. It also decides, from configured numbers
 * and a random draw, whether to flag the player. Every text key is fetched through a linkSiteN
 * helper. Each helper links, once, a call site that ends in the static method a, which decrypts
 * one entry of encodedStrings and caches it in decryptedStrings. The static initializer fills
 * encodedStrings first, so every lookup depends on class initialization having finished.
 */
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

public class StringDecryptor implements AuthEventHandler, AuthStateView {
    // Number constants passed as keys to the string call sites below.
    private static long seedSaltLong = Long.reverse(-1753716723603497569L);
    private static long dataMaskIndex = Long.reverse(3602879701896396800L);
    private static int methodNameIndex = Integer.reverse(536870912);
    /**
     * The pattern x >>> n | x << -n (or << ~n + 1, which is the same as -n) rotates x right by n.
     * An int uses only the low five bits of the count, so 75 acts as 11. The trailing & ~0 changes
     * nothing. Every bit of -1 is set, so -1 stays -1 under any rotation.
     */
    private static int fadeOutIndex = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
    private static long bedrockFlagValue = Long.reverse(-3050753416286200417L);
    /**
     * Holds the encoded input for a, indexed by the same int that the call sites pass as key. It
     * is filled in the static initializer.
     */
    private static String[] encodedStrings;
    /**
     * Sets the length of decryptedStrings. An index at or above this length makes a throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount = 60 >>> 66 | 60 << -66;
    /**
     * Only this declaration assigns it, so isAuthenticated always returns the answer fixed here.
     */
    private static int enabledFlag = (0 >>> 242 | 0 << -242) & ~0;
    private static long desKeySeedC = Long.reverse(-3050753416286200417L);
    private static long stringCount = Long.reverse(-3050753416286200417L);
    private static int stayIndex = (1792 >>> 104 | 1792 << ~104 + 1) & ~0;
    private static long keyAltLong = Long.reverse(-1753716723603497569L);
    /**
     * Caches the results of a, kept index-aligned with encodedStrings. A null slot means the entry
     * has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int errorSaltLong = (20480 >>> 203 | 20480 << ~203 + 1) & ~0;
    private static long encodedSeedLong = Long.reverse(-3050753416286200417L);
    /**
     * Sets the length of encodedStrings, which must cover every index that the call sites pass to
     * a.
     */
    private static int encodedCount = 62914560 >>> 118 | 62914560 << -118;
    private static int seedLong2 = 268435456 >>> 27 | 268435456 << -27;
    /**
     * Left at zero until initEncodedStrings assigns it, and only used inside that method.
     */
    private static long desKeySeedA;
    /**
     * Integer.reverse(-1) is still -1. ANDing another key with this field or with playerNameKeyHi
     * or exceptionTextIndex therefore leaves that key unchanged.
     */
    private static int sendTitleMethod = Integer.reverse(-1);
    private static int textSeedIndex = Integer.reverse(637534208);
    private static int playerNameKeyHi = Integer.reverse(-1);
    private static long wrapperArgCount = Long.reverse(-3050753416286200417L);
    private static int staysParamIndex = Integer.reverse(-1073741824);
    private static int methodParamLen = -1 >>> 246 | -1 << -246;
    private static int cacheSize = -1073741822 >>> 254 | -1073741822 << -254;
    private static int cacheSizeFlag = 32768 >>> 207 | 32768 << ~207 + 1;
    private static int emptyArgCount = (-1 >>> 126 | -1 << -126) & ~0;
    private static long fadeInParamIndex = Long.reverse(-1753716723603497569L);
    private static int sqlIndexBits = Integer.reverse(1610612736);
    private static int cacheFlag = 0 >>> 130 | 0 << ~130 + 1;
    private static int tableSalt = (0 >>> 185 | 0 << ~185 + 1) & ~0;
    private static long seedAk = Long.reverse(-3050753416286200417L);
    private static long cacheSeedAn = Long.reverse(3602879701896396800L);
    private static int fieldSaltLong = (1744830464 >>> 219 | 1744830464 << -219) & ~0;
    private static int baseSeed = (0 >>> 102 | 0 << ~102 + 1) & ~0;
    private static long decryptKeyLo = Long.reverse(3602879701896396800L);
    private static long fadeOutParamIndex = Long.reverse(-3050753416286200417L);
    private static long seedU = Long.reverse(-3050753416286200417L);
    private static long playerNameIndex = Long.reverse(-3050753416286200417L);
    private static int prefixSaltLong = Integer.reverse(0);
    private static int textSaltLong = 98304 >>> 45 | 98304 << ~45 + 1;
    private static long keyAr = Long.reverse(-1753716723603497569L);
    private static long keyAm = Long.reverse(-1753716723603497569L);
    private static long premiumSeedMask = Long.reverse(3602879701896396800L);
    private static int errorSuffixIndex = 458752 >>> 175 | 458752 << -175;
    private static long constructorKeyHi = Long.reverse(-3050753416286200417L);
    private static int playerArgIndex = 128 >>> 100 | 128 << ~100 + 1;
    private static long seedValue = Long.reverse(3602879701896396800L);
    private static int exceptionTextIndex = Integer.reverse(-1);
    private static int constructorKeyLo = 18874368 >>> 85 | 18874368 << -85;
    private static int queryPrefixKey = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0;
    private static int subtitleKeyLo = Integer.reverse(-1610612736);
    private static int subtitleSeedIndex = Integer.reverse(0);
    private static int arrayLenAt = 1073741824 >>> 62 | 1073741824 << -62;

    /**
     * Set once by the constructor and returned as is by getSource.
     */
    private final ChannelSource source;

    /**
     * Reads a static int that is never reassigned, so the answer is the same for every instance
     * and every call.
     */
    @Override
    public boolean isAuthenticated() {
        return enabledFlag != 0;
    }

    /**
     * Like isAuthenticated, this depends only on the constant cacheFlag.
     */
    @Override
    public boolean isRegistered() {
        return cacheFlag != 0;
    }

    /**
     * Builds the event text in this order: translate a key with one argument, format the result,
     * replace one fragment with another, then pass it to MessageFormatter. The translation key and
     * the title key both pick one of two middle parts according to ctx.isActive().
     */
    @Override
    public StringDecryptor4[] transform(AuthConfig yaml, PlayerRecord player, AuthContext ctx) {
        AuthClient translator = yaml.getPlatform().getAuthClient();
        boolean premium = ctx.isActive();
        // Each key in this expression is masked with a field equal to -1, so the mask has no
        // effect. The replace runs on the formatted text, before MessageFormatter.process sees it.
        String event = MessageFormatter.process(ObfuscatedStrings.format(translator.translate(linkSite2(subtitleKeyLo & sendTitleMethod, seedU) + (premium ? linkSite3(sqlIndexBits, seedSaltLong ^ premiumSeedMask) : linkSite4(stayIndex & fadeOutIndex, wrapperArgCount)), linkSite5(playerArgIndex, playerNameIndex))).replace(linkSite0(constructorKeyLo, constructorKeyHi), linkSite1(errorSaltLong & playerNameKeyHi, stringCount)));
        // The configured value is cast to String. Any other type stored under this key raises
        // ClassCastException here.
        String title = (String) translator.get(linkSite6(cacheSize & exceptionTextIndex, seedAk) + (premium ? linkSite7(textSaltLong, keyAm ^ cacheSeedAn) : linkSite8(fieldSaltLong, bedrockFlagValue)) + linkSite9(errorSuffixIndex, keyAr ^ dataMaskIndex));
        // A missing or empty title sends the event as a plain message. Otherwise both texts go to
        // Dispatcher.sendTitle, and only the title is formatted a second time.
        if (title == null || title.isEmpty()) {
            player.send2(event);
        } else {
            Dispatcher sender = Dispatcher.of(yaml, player);
            sender.sendTitle(event, ObfuscatedStrings.format(title));
        }

        // Only slot tableSalt is set. Every other slot of the arrayLenAt-long array stays null
        // when resolveAll receives it.
        AccountStore2[] ciphers = new AccountStore2[arrayLenAt];
        ciphers[tableSalt] = AccountStore2.DEFAULT;
        return StringDecryptor4.resolveAll(player, ciphers);
    }

    /**
     * Keeps the channel source for getSource. No other state is per instance.
     */
    public StringDecryptor(ChannelSource source) {
        this.source = source;
    }

    /**
     * The type suffix passed to checkFlag comes from one of two call sites, chosen by
     * ctx.isActive().
     */
    @Override
    public boolean shouldFlag(AuthConfig yaml, PlayerRecord player, AuthContext ctx) {
        return checkFlag(yaml.getPlatform().getAuthClient(), ctx.isActive() ? linkSite10(baseSeed, desKeySeedC) : linkSite11(cacheSizeFlag, encodedSeedLong));
    }

    @Override
    public ChannelSource getSource() {
        return source;
    }

    /**
     * Reads two configuration entries whose keys share the type suffix: a presence entry and a
     * threshold entry.
     */
    private boolean checkFlag(AuthClient translator, String type) {
        String flaggedTime = (String) translator.get(linkSite12(seedLong2, fadeInParamIndex ^ seedValue) + type);
        // A missing or empty presence entry returns false at once, because subtitleSeedIndex is
        // Integer.reverse(0), which is 0. No random draw is made in that case.
        if (flaggedTime == null || flaggedTime.isEmpty()) return subtitleSeedIndex != 0;

        // If the threshold entry is absent or cannot be read, toInt receives methodParamLen as its
        // second argument.
        int maximumInterval = ConfigAccessor.toInt((String) translator.get(linkSite13(staysParamIndex, fadeOutParamIndex) + type + linkSite14(methodNameIndex, keyAltLong ^ decryptKeyLo)), methodParamLen);
        // textSeedIndex is 100, prefixSaltLong is 0 and queryPrefixKey is 1. So this returns false
        // when the draw below 100 reaches maximumInterval and true otherwise. For example, 0 never
        // gives true, 100 or more always gives true, and -1 (equal to emptyArgCount) skips the
        // draw and gives true.
        return maximumInterval != emptyArgCount && RandomSource.current().nextInt(textSeedIndex) >= maximumInterval ? (prefixSaltLong & 1) != 0 : (queryPrefixKey & 1) != 0;
    }

    static {
        // This block comes after every field initializer in the text, so decryptedCount and
        // encodedCount already hold their values here. Moving it above those fields would size
        // both arrays at zero.
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // This must finish before any call to a, because a reads encodedStrings without a null
        // check.
        initEncodedStrings();
    }

    /**
     * Fills encodedStrings through StringDecoder7 calls. It also sets desKeySeedA and prepares a
     * cipher and key factory. Any failure, checked or not, is rethrown unchanged through rethrow$.
     * Since this runs in the static initializer, the JVM then wraps the failure and reports the
     * class as not initializable.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeedA = -452102489088354841L;
            // Combines the seed with a fixed mask, the same mask a uses, to form the 64-bit key
            // material.
            long key = desKeySeedA ^ 0xb754f5ae9e5d2a0cL;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(
                    new String(new byte[] { (byte) (17 + 51), (byte) (50 + 19), (byte) (12 + 71),
                            (byte) (45 + 2), (byte) (48 + 19), (byte) (36 + 30), (byte) (30 + 37), (byte) (45 + 2),
                            (byte) (67 + 13), (byte) (69 + 6), (byte) (62 + 5), (byte) (52 + 31), (byte) (37 + 16),
                            (byte) (27 + 53), (byte) 'a', (byte) (64 + 36), (byte) 'd', (byte) (69 + 36),
                            (byte) (10 + 100), (byte) (102 + 1) }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { (byte) (48 + 20), (byte) 'E', (byte) (33 + 50) }, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. For key
            // 0x0123456789ABCDEF, byte 0 is key >>> 56 = 0x01, and for i = 1, key << 8 >>> 56 =
            // 0x23, and so on up to 0xEF.
            byte[] keyData = new byte[4 + 4];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 4 + 4; i++) {
                keyData[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[4 + 4]));
            // Each case stores its strings at fixed indexes of encodedStrings. A case that runs
            // later overwrites the same indexes.
            for (int i = 0, length = 0 + 1; i < length; i++) {
                switch (i) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.E("\u055f\u0581\u054a\u0560\u0557\u0580\u0586\u0545\u055c\u0576\u0559\u054e", (byte) 74, 69);
                    encodedStrings[1] = StringDecoder7.B("\u014c\u014c\u0144\u0158\u0187\u015d\u0184\u0184\u0151\u0172\u0166\u015b", (byte) 74, 66);
                    encodedStrings[2] = StringDecoder7.D("\u04e3\u04d7\u04c9\u0510\u04e5\u04e3\u04f1\u04ed\u0508\u04e3\u04ee\u04db", (byte) 74, 68);
                    encodedStrings[3] = StringDecoder7.A("\u0163\u0157\u0149\u0190\u0165\u0163\u0171\u016d\u0188\u0163\u016e\u015b", (byte) 74, 65);
                    encodedStrings[4] = StringDecoder7.E("\u055b\u0536\u0572\u0554\u0579\u0584\u057c\u057a\u057a\u0570\u0569\u054e", (byte) 74, 69);
                    encodedStrings[5] = StringDecoder7.E("\u0556\u054a\u053c\u0583\u0558\u0556\u0564\u0560\u057b\u0556\u0561\u054e", (byte) 74, 69);
                    encodedStrings[6] = StringDecoder7.C("\u04ec\u050e\u04d7\u04ed\u04e4\u050d\u0513\u04d2\u04e9\u0503\u04e6\u04db", (byte) 74, 67);
                    encodedStrings[7] = StringDecoder7.F("\u053f\u053f\u0537\u054b\u057a\u0550\u0577\u0577\u0544\u0565\u0559\u054e", (byte) 74, 70);
                    encodedStrings[8] = StringDecoder7.C("\u04ec\u04ec\u04f6\u04fa\u050a\u04ed\u04e3\u04ec\u050d\u04f4\u04de\u04db", (byte) 74, 67);
                    encodedStrings[9] = StringDecoder7.E("\u0567\u0554\u055d\u054a\u0556\u0572\u0552\u0580\u0551\u0560\u0555\u054e", (byte) 74, 69);
                    encodedStrings[10] = StringDecoder7.C("\u04cb\u04f9\u04ec\u04cb\u04ce\u0502\u04ee\u0510\u0510\u04ec\u04de\u04db", (byte) 74, 67);
                    encodedStrings[11] = StringDecoder7.C("\u04e3\u04d7\u04c9\u0510\u04e5\u04e3\u04f1\u04ed\u0508\u04e3\u04ee\u04db", (byte) 74, 67);
                    encodedStrings[12] = StringDecoder7.F("\u055f\u0581\u054a\u0560\u0557\u0580\u0586\u0545\u055c\u0576\u0559\u054e", (byte) 74, 70);
                    encodedStrings[13] = StringDecoder7.C("\u04cc\u04cc\u04c4\u04d8\u0507\u04dd\u0504\u0504\u04d1\u04f2\u04e6\u04db", (byte) 74, 67);
                    encodedStrings[14] = StringDecoder7.F("\u057a\u056f\u0540\u056b\u0572\u054f\u0541\u0584\u0542\u0551\u055d\u054e", (byte) 74, 70);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.F("\u055b\u0558\u056e\u054b\u056e\u0558\u0560\u0587\u0567\u055a\u057f\u054e", (byte) 74, 70);
                    encodedStrings[1] = StringDecoder7.E("\u0577\u0575\u057d\u0538\u0581\u056c\u0554\u0542\u057c\u057d\u0569\u054e", (byte) 74, 69);
                    encodedStrings[2] = StringDecoder7.E("\u055b\u0540\u056c\u0570\u055f\u053a\u0584\u0570\u0575\u053f\u0557\u0540\u0579\u057b\u0560\u0577\u0564\u056d\u0569\u0592\u055c\u055c\u0559\u055a", (byte) 74, 69);
                    encodedStrings[3] = StringDecoder7.F("\u0568\u054e\u057e\u0553\u0581\u0552\u0580\u0558\u0578\u0582\u0572\u0544\u0557\u0548\u0560\u055b\u0580\u058d\u0587\u0548\u0587\u056c\u0559\u055a", (byte) 74, 70);
                    encodedStrings[4] = StringDecoder7.D("\u04ea\u050c\u04fb\u0507\u04c8\u04ef\u04f2\u04f3\u04ca\u04df\u04f3\u04f5\u0515\u0513\u04e9\u04f0\u04f7\u04cf\u0518\u04ec\u0514\u04f9\u04e6\u04e7", (byte) 74, 68);
                    encodedStrings[5] = StringDecoder7.A("\u0154\u018c\u017e\u0187\u0181\u0192\u014f\u0161\u016c\u0174\u0187\u018c\u0182\u0187\u019a\u0199\u0184\u0199\u0171\u017a\u016f\u018f\u0166\u0167", (byte) 74, 65);
                    encodedStrings[6] = StringDecoder7.A("\u0145\u0145\u0176\u0164\u014e\u018c\u018e\u0183\u0188\u0175\u0162\u015b", (byte) 74, 65);
                    encodedStrings[7] = StringDecoder7.F("\u053c\u057a\u053c\u0541\u0557\u053d\u0580\u055a\u053d\u055f\u0569\u054e", (byte) 74, 70);
                    encodedStrings[8] = StringDecoder7.E("\u0578\u0539\u0554\u0554\u0559\u0576\u055e\u055d\u0539\u0540\u055d\u054e", (byte) 74, 69);
                    encodedStrings[9] = StringDecoder7.C("\u04f7\u04e8\u04e2\u04e7\u04db\u0504\u04fb\u04d3\u04d2\u04f3\u0504\u04db", (byte) 74, 67);
                    encodedStrings[10] = StringDecoder7.F("\u056c\u054b\u0539\u053a\u053f\u054c\u0580\u0575\u056f\u0575\u0583\u054e", (byte) 74, 70);
                    encodedStrings[11] = StringDecoder7.C("\u04c8\u04c6\u04d7\u04e7\u050b\u04d0\u04df\u04e5\u0502\u0508\u04cd\u04ec\u04e1\u04ec\u04e4\u04d5\u04d2\u0513\u04d8\u050d\u051d\u050f\u04e6\u04e7", (byte) 74, 67);
                    encodedStrings[12] = StringDecoder7.F("\u057d\u056c\u0551\u057e\u0543\u0541\u0552\u0560\u0574\u0581\u0548\u054e", (byte) 74, 70);
                    encodedStrings[13] = StringDecoder7.B("\u0185\u0146\u0148\u0145\u018d\u015a\u0163\u0180\u0165\u016b\u0180\u015b", (byte) 74, 66);
                    encodedStrings[14] = StringDecoder7.C("\u04fe\u04f7\u04ed\u04ff\u04c6\u04ce\u04e6\u0509\u0506\u04df\u04e2\u04db", (byte) 74, 67);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.F("\u0575\u057a\u0578\u0573\u0541\u0578\u057e\u057c\u055b\u0557\u0559\u056b\u0569\u058b\u0555\u0556\u0585\u0587\u0591\u0548\u054d\u0592\u0559\u055a", (byte) 74, 70);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.A("\u013e\u0144\u0161\u0188\u015d\u018a\u0160\u0168\u0171\u0187\u0181\u0154\u0183\u0172\u0193\u019a\u0195\u0173\u019e\u0155\u019c\u019e\u01a0\u0159\u0176\u0170\u0192\u015e\u017f\u019c\u01a5\u0180", (byte) 74, 65);
                    break;
                }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow$ casts the Throwable to an unchecked type variable, so checked exceptions
            // leave this method without being wrapped or declared.
            throw rethrow$(undeclared);
        }
    }

    // Looked up by name from the call site bootstrap; decrypts and caches one string.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long from the call site is XORed with two constants to form the key. The int
        // argument is used directly as the array index.
        long key = seedKey ^ 0x4cL ^ 0xb754f5ae9e5d2a0cL;
        // A cached entry is returned before any cipher work, so each index is decrypted at most
        // once after the first success. A failed decryption leaves the slot null, and the next
        // call tries again.
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // A new Cipher and key factory are built on every cache miss, so calls do not share
            // cipher state.
            cipher = Cipher.getInstance(
                    new String(new byte[] { (byte) (49 + 19), (byte) (28 + 41), (byte) (46 + 37),
                            (byte) (29 + 18), (byte) (18 + 49), (byte) 'B', (byte) (50 + 17), (byte) (36 + 11),
                            (byte) (54 + 26), (byte) (14 + 61), (byte) (4 + 63), (byte) (68 + 15), (byte) (7 + 46),
                            (byte) (28 + 52), (byte) 'a', (byte) (70 + 30), (byte) (35 + 65), (byte) (9 + 96),
                            (byte) (71 + 39), (byte) (48 + 55) }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) 'D', (byte) (51 + 18),
                    (byte) (44 + 39) }, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            // Failing to obtain the algorithms is wrapped in a RuntimeException. Failures during
            // decryption propagate as the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0810\u081f\u07fc\u0825\u0829\u082c\u080b\u081b", (byte) 51, 68));
        }
        // Uses the same big-endian byte split as initEncodedStrings.
        byte[] keyData = new byte[4 + 4];
        keyData[0] = (byte) (key >>> 56);
        for (int i = 1; i < 4 + 4; i++) {
            keyData[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)),
                new IvParameterSpec(new byte[4 + 4]));
        // Base64-decodes the stored text, decrypts it, and reads the plain bytes as UTF-8. A null
        // entry in encodedStrings fails in the decoder, and an index past either array throws
        // before anything is cached.
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original Throwable is thrown as it is. The
     * declared RuntimeException return type is never produced; it lets callers write throw
     * rethrow$(e).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds, for each slot, either a linked result or the LinkageError raised while linking it.
     * Slot 1 holds the bootstrap handle. Slot 0 and slots 2 to 15 hold the call sites of linkSite0
     * to linkSite14.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet keeps whichever value reaches the slot first. A thread that loses the race
         * gets the winner's cell from the get, so all callers see the same call site or the same
         * error.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }
        /**
         * A cached error is thrown again on every use, so a slot that failed to link never
         * retries.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in args[2]. Errors pass through
         * unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Returns the cause as it is when that cause is already a LinkageError. Otherwise the
         * checks run in sequence and the last matching one wins. For example,
         * NoSuchMethodException becomes NoSuchMethodError, and any unlisted type stays
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }
        /**
         * Same unchecked rethrow as rethrow$, so exceptions from invokeExact reach callers
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

    // Bootstrap for the call sites: binds each one to the string lookup method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0503\u0525\u0527\u0507\u052b\u054a\u0542\u0558\u0544\u0513\u0551\u0547\u0555\u054f\u0518\u053d\u055f\u055e\u0556\u055c\u0556\u052b",
                    (byte) 98, 68), StringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0505\u0514\u04f1\u051a\u051e\u0521\u0500\u0510\u0196",
                    (byte) 98, 66) + name + StringDecoder7.E("\u0558", (byte) 98, 69) + type.toString(),
                    e);
        }
    }

    /**
     * Describes the signature of c, which linkHandle uses in findStatic. Changing c's parameters
     * without changing this type makes the lookup fail with NoSuchMethodError.
     */
    private static MethodType linkBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Resolves c once and caches it in slot 1. A reflective failure is stored as the matching
     * LinkageError through failure, so every later call throws that same error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor.class, "c", linkBootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(1, null, caught);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match both the parameters of a and the descriptor that c resolves, because site rejects
     * a call site whose target type differs.
     */
    private static MethodType linkSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Links on first use and caches the call site in slot 0; later calls only invoke its target.
     * The call passes key as the index and seedKey as the long straight to a. For this to work,
     * the site's target must be exactly (int, long) to String, because invokeExact is used.
     */
    private static String linkSite0(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(0, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, cached in slot 2. transform uses its result as the replacement
     * text.
     */
    private static String linkSite1(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(2, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 3. linkSite10 and linkSite12 pass the same name but keep separate slots, so
     * each links its own call site.
     */
    private static String linkSite2(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(3, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 4. In transform it supplies the middle of the message key when the context is
     * active.
     */
    private static String linkSite3(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(4, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 5, and supplies the other middle part of the message key.
     */
    private static String linkSite4(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(5, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 6. Its result is the single argument passed to translate.
     */
    private static String linkSite5(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e89", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(6, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 7. It forms the start of the title key.
     */
    private static String linkSite6(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e92", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(7, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 8, and used in the title key when the context is active.
     */
    private static String linkSite7(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e95", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(8, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 9, and used in the title key otherwise.
     */
    private static String linkSite8(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e98", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(9, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 10. It ends the title key.
     */
    private static String linkSite9(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(10, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 11, and gives the type suffix for checkFlag when the context is active.
     */
    private static String linkSite10(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(11, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 12, and gives the suffix when the context is not active.
     */
    private static String linkSite11(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(12, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 13. It is the prefix that checkFlag puts in front of the type for the
     * presence entry.
     */
    private static String linkSite12(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(13, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 14. It is the prefix of the threshold entry key.
     */
    private static String linkSite13(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(14, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 15, the last of the sixteen cells. It is appended after the type in the
     * threshold entry key.
     */
    private static String linkSite14(int key, long seedKey) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", linkSiteType()), null);
            } catch (LinkageError caught) {
                linked = CallSiteLinker.keep(15, null, caught);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

}
