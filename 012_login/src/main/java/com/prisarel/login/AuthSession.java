package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class AuthSession implements ValueReader {

    private static long host;
    private static int seedIntOne;
    private static int seedIntTwo;
    private static long seedLongTwo;
    private static long seedLongThree;
    private static int seedIntThree;
    private static long seedLongFour;
    private static long seedLongFive;
    private static int seedIntFour;
    private static long seedLongOne;
    private static int seedIntFive;
    private static long seedLongSix;
    private static int seedIntSix;
    private static int seedIntSeven;
    private static int seedIntEight;
    private static int seedIntNine;
    static final int keyIndexP;
    private static int seedIntTen;
    private static long seedLongEight;
    private static long seedLongNine;
    private static long seedLongTen;
    private static long seedLongEleven;
    private static int seedIntEleven;
    private static long seedLongTwelve;
    static final int keyIndexO;
    private static long seedLongThirteen;
    private static long seedLongFourteen;
    static final int keyIndexQ;
    private static int seedIntTwelve;
    private static int seedIntThirteen;
    private static int seedIntFourteen;
    private static int seedIntFifteen;
    private static String[] decryptedStrings;
    private static int seedIntSixteen;
    private static int seedIntSeventeen;
    private static int seedIntEighteen;
    private static int seedIntNineteen;
    private static long seedLongFifteen;
    private static int seedIntTwenty;
    private final LoginPlayer owner;
    private static long seedLongSixteen;
    private static int seedIntTwentyOne = Integer.reverse(0);
    private static long seedLongSeventeen;
    public final Object lock = new Object();
    private static int seedIntTwentyTwo;
    private static int seedIntTwentyThree;
    private static long seedLongEighteen;
    private static int seedIntTwentyFour;
    private static long seedLongNineteen;
    private static int seedIntTwentyFive;
    private static int seedIntTwentySix;
    private static long seedLongTwenty;
    private static int seedIntTwentySeven;
    final AtomicInteger sequence;
    private static long seedLongTwentyOne;
    private static int seedIntTwentyEight;
    private static long seedLongTwentyTwo;
    private static int seedIntTwentyNine;
    private static String[] encryptedStrings;
    private static int seedIntThirty;
    private static int seedIntThirtyOne;
    private static int seedIntThirtyTwo;
    private static int stringCount;
    private static int encryptedCount;
    static final int keyIndexN;
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    static {
        seedIntTen = Integer.reverse(0);
        host = Long.reverse(-4805962186042856577L);
        seedLongTwo = Long.reverse(-7782220156096217088L);
        seedIntOne = Integer.reverse(-2147483648);
        seedLongSix = Long.reverse(2976257970053360511L);
        seedIntThirteen = Integer.reverse(1073741824);
        seedLongNine = Long.reverse(-4805962186042856577L);
        seedLongFive = Long.reverse(-7782220156096217088L);
        seedIntNineteen = Integer.reverse(-1073741824);
        seedIntSeven = Integer.reverse(-1);
        seedLongEleven = Long.reverse(2976257970053360511L);
        seedIntTwentyTwo = Integer.reverse(536870912);
        seedIntThirtyTwo = -1 >>> 141 | -1 << -141;
        seedLongEight = Long.reverse(2976257970053360511L);
        seedIntTwentyNine = (-1610612736 >>> 157 | -1610612736 << ~157 + 1) & ~0;
        seedLongTwentyOne = Long.reverse(-4805962186042856577L);
        seedLongTwentyTwo = Long.reverse(-7782220156096217088L);
        seedIntSeventeen = Integer.reverse(1610612736);
        seedIntThirtyOne = Integer.reverse(-1);
        seedLongFifteen = Long.reverse(2976257970053360511L);
        seedIntTwentyEight = -2147483645 >>> 191 | -2147483645 << -191;
        seedIntThirty = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        seedLongSeventeen = Long.reverse(2976257970053360511L);
        seedIntNine = Integer.reverse(-2147483648);
        seedIntSixteen = Integer.reverse(0);
        seedIntFour = Integer.reverse(-1);
        seedIntTwenty = Integer.reverse(-2147483648);
        seedIntThree = (131072 >>> 206 | 131072 << ~206 + 1) & ~0;
        seedIntEighteen = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
        seedLongThirteen = Long.reverse(2976257970053360511L);
        seedIntTwentyFive = Integer.reverse(-1879048192);
        seedLongTen = Long.reverse(2976257970053360511L);
        seedIntTwentyFour = 160 >>> 36 | 160 << -36;
        seedLongNineteen = Long.reverse(2976257970053360511L);
        seedIntFifteen = (5767168 >>> 19 | 5767168 << -19) & ~0;
        seedLongOne = Long.reverse(2976257970053360511L);
        seedIntTwentyThree = Integer.reverse(805306368);
        seedIntEleven = Integer.reverse(-1);
        seedLongTwenty = Long.reverse(2976257970053360511L);
        seedIntTwo = 109051904 >>> 119 | 109051904 << ~119 + 1;
        seedLongEighteen = Long.reverse(-4805962186042856577L);
        seedLongThree = Long.reverse(-7782220156096217088L);
        seedIntEight = (14 >>> 96 | 14 << ~96 + 1) & ~0;
        seedIntTwelve = -1 >>> 134 | -1 << ~134 + 1;
        seedLongSixteen = Long.reverse(2976257970053360511L);
        seedIntFive = Integer.reverse(-268435456);
        seedLongFourteen = Long.reverse(-4805962186042856577L);
        seedLongTwelve = Long.reverse(-7782220156096217088L);
        stringCount = 512 >>> 133 | 512 << ~133 + 1;
        encryptedCount = (1048576 >>> 176 | 1048576 << ~176 + 1) & ~0;
        seedIntTwentySix = Integer.reverse(Integer.MAX_VALUE);
        seedIntSix = Integer.reverse(0);
        seedIntTwentySeven = Integer.reverse(-1);
        seedIntFourteen = (268435456 >>> 252 | 268435456 << ~252 + 1) & ~0;
        decryptedStrings = new String[AuthSession.stringCount];
        encryptedStrings = new String[AuthSession.encryptedCount];
        initStrings();
        keyIndexN = AuthSession.seedIntTwentySix;
        keyIndexP = AuthSession.seedIntSix;
        keyIndexO = AuthSession.seedIntTwentySeven;
        keyIndexQ = AuthSession.seedIntFourteen;
    }

    // Bootstrap that links every call site to the static string decryptor "a".
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthSession.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04ca\u04ec\u04ee\u04ce\u04f2\u0511\u0509\u051f\u050b\u04da\u0518\u050e\u051c\u0516\u04df\u0504\u0526\u0525\u051d\u0523\u051d\u04f2", (byte) 79, 67), AuthSession.class.getClassLoader())).asType(mt));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0878\u087c\u086e\u0874\u085f\u0879\u087d\u0870\u086c\u085f\u04f7", (byte) 79, 68) + s + StringDecoder7.F("\u0545", (byte) 79, 70) + mt.toString(), ex);
        }
    }

    public void bindPlayer(final LoginResult loginResult, @Nullable final LoginResult loginResult2) {
        synchronized (this.lock) {
            if (loginResult2 != null) {
                final LoginResult loginResult3 = this.getPlayer();
                if (loginResult2 != loginResult3) {
                    throw new IllegalStateException(decryptSite0(AuthSession.seedIntThree & AuthSession.seedIntEighteen, AuthSession.seedLongThirteen) + this.owner.getName() + decryptSite1(AuthSession.seedIntTwentyFive, AuthSession.seedLongTen) + loginResult3 + decryptSite2(AuthSession.seedIntTwentyFour, AuthSession.seedLongNineteen) + loginResult2);
                }
            }
            this.setAttribute(MessageKey.shiftCount, loginResult);
        }
    }

    @Nullable
    public Integer getDelta() {
        final Integer n = (Integer) this.getRaw(MessageKey.levelMask);
        if (n != null) {
            return this.getOrDefault(MessageKey.label, Settings.LIMIT.asInt()) - n;
        }
        return null;
    }

    public void increment() {
        if (this.hasAttribute(MessageKey.levelMask)) {
            this.setAttribute(MessageKey.levelMask, this.getOrDefault(MessageKey.levelMask, AuthSession.seedIntFour) + AuthSession.seedIntTwenty);
        }
    }

    @Nullable
    public Object getAttribute(final MessageKey key) {
        return this.attributes.get(key.keyName());
    }

    public LoginAccount getAccount() {
        final LoginAccount loginAccount = (LoginAccount) this.getRaw(MessageKey.decryptKeyLong);
        if (loginAccount != null) {
            return loginAccount;
        }
        throw new IllegalStateException(decryptSite3(AuthSession.seedIntTwentyTwo & AuthSession.seedIntThirtyTwo, AuthSession.seedLongEight) + this.owner.getName() + decryptSite4(AuthSession.seedIntTwentyNine, AuthSession.seedLongTwentyOne ^ AuthSession.seedLongTwentyTwo));
    }

    @Nullable
    public DeliveryMode getHostName() {
        return (DeliveryMode) this.getRaw(MessageKey.seedI);
    }

    public String getName() {
        final String s = (String) this.getRaw(MessageKey.keyHigh);
        if (s != null) {
            return s;
        }
        throw new IllegalStateException(decryptSite5(AuthSession.seedIntThirteen, AuthSession.seedLongNine ^ AuthSession.seedLongFive) + this.owner.getName() + decryptSite6(AuthSession.seedIntNineteen & AuthSession.seedIntSeven, AuthSession.seedLongEleven));
    }

    @Override
    @Generated
    public String toString() {
        return decryptSite7(AuthSession.seedIntFifteen, AuthSession.seedLongOne) + this.attributes + decryptSite8(AuthSession.seedIntTwentyThree & AuthSession.seedIntEleven, AuthSession.seedLongTwenty) + this.getHost() + decryptSite9(AuthSession.seedIntTwo, AuthSession.seedLongEighteen ^ AuthSession.seedLongThree) + this.lock + decryptSite10(AuthSession.seedIntEight & AuthSession.seedIntTwelve, AuthSession.seedLongSixteen) + this.sequence + decryptSite11(AuthSession.seedIntFive, AuthSession.seedLongFourteen ^ AuthSession.seedLongTwelve);
    }

    public void setAttribute(final MessageKey key, final Object o) {
        this.attributes.put(key.keyName(), o);
    }

    public boolean isActive() {
        final DeliveryMode state = this.getState();
        return (state == DeliveryMode.ACTIVE || state == DeliveryMode.ACTIVE_ALTERNATE) ? ((AuthSession.seedIntNine & 0x1) != 0x0) : ((AuthSession.seedIntSixteen & 0x1) != 0x0);
    }

    public PlayerSession getConfig() {
        final PlayerSession playerSession = (PlayerSession) this.getRaw(MessageKey.seedG);
        if (playerSession != null) {
            return playerSession;
        }
        throw new IllegalStateException(decryptSite12(AuthSession.seedIntSeventeen & AuthSession.seedIntThirtyOne, AuthSession.seedLongFifteen) + this.owner.getName() + decryptSite13(AuthSession.seedIntTwentyEight & AuthSession.seedIntThirty, AuthSession.seedLongSeventeen));
    }

    public AuthSession(final LoginPlayer owner, final InetSocketAddress value) {
        this.sequence = new AtomicInteger(AuthSession.seedIntTwentyOne);
        this.owner = owner;
        this.setAttribute(MessageKey.enabled, value);
    }

    public LogSink getSession() {
        return this.computeAttribute(MessageKey.seedM, ignore -> LogSink.create(Player2.getInstance(), this.owner, this));
    }

    public DeliveryMode getState() {
        final DeliveryMode mode = MessageSender.getMode();
        return (Settings.STORE_STATE.asBoolean() ? this.getOrDefault(MessageKey.seedI, mode) : mode);
    }

    public LoginResult getPlayer() {
        return this.getOrDefault(MessageKey.shiftCount, LoginResult.DEFAULT);
    }

    public <T> T computeAttribute(final MessageKey key, final Function<String, T> function) {
        return (T) this.attributes.computeIfAbsent(key.keyName(), function);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int n, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k = (k ^ 0x29L ^ 0x2c0ca6beed7a9a9bL);
        if (AuthSession.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte)(48 + 20), (byte)(68 + 1), (byte)(5 + 78), (byte)(25 + 22), (byte)(60 + 7), (byte)(56 + 10), (byte)(14 + 53), (byte)(37 + 10), (byte)(3 + 77), (byte)(31 + 44), (byte)(41 + 26), (byte)(61 + 22), (byte)(9 + 44), (byte)(9 + 71), (byte)(51 + 46), (byte)(66 + 34), (byte)(99 + 1), 105, (byte)(83 + 27), (byte)(46 + 57) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(34 + 34), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08db\u08df\u08d1\u08d7\u08c2\u08dc\u08e0\u08d3\u08cf\u08c2", (byte)73, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(k << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            AuthSession.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(AuthSession.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return AuthSession.decryptedStrings[n];
    }

    @Override
    @Nullable
    public Object fetch(final Object o) {
        return this.getAttribute((MessageKey) o);
    }

    @Nullable
    public <T> T removeAttribute(final MessageKey key) {
        return (T) this.attributes.remove(key.keyName());
    }

    @Override
    public boolean contains(final Object o) {
        return this.hasAttribute((MessageKey) o);
    }

    public boolean hasAttribute(final MessageKey key) {
        return this.attributes.containsKey(key.keyName());
    }

    @Generated
    public LoginPlayer getHost() {
        return this.owner;
    }

    // Fills the table of encrypted strings read by the decryptor.
    private static void initStrings() {
        try {
            AuthSession.seedLongFour = -84109223493651779L;
            final long n = (AuthSession.seedLongFour ^ 0x2c0ca6beed7a9a9bL);
            final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte)(55 + 13), (byte)(49 + 20), 83, (byte)(34 + 13), (byte)(58 + 9), (byte)(15 + 51), (byte)(29 + 38), (byte)(32 + 15), (byte)(69 + 11), (byte)(22 + 53), (byte)(48 + 19), (byte)(67 + 16), (byte)(9 + 44), (byte)(11 + 69), 97, (byte)(17 + 83), (byte)(8 + 92), (byte)(97 + 8), (byte)(27 + 83), (byte)(45 + 58) }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(53 + 15), (byte)(44 + 25), 83 }, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0: {
                        AuthSession.encryptedStrings[0] = StringDecoder7.A("\u01c6\u01d5\u0197\u01cf\u01c6\u01c8\u01b9\u01d3\u01d9\u019c\u01d8\u01c0\u01b5\u01c8\u01c5\u01a4\u01ba\u01be\u01a6\u01d7\u01db\u01d8\u01ea\u01d9\u01d1\u01e7\u01f2\u01e2\u01d5\u01f1\u01d9\u01ef\u01e7\u01b3\u01d1\u01f7\u01dc\u01b9\u01b6\u01be\u01df\u01fc\u01bf\u01c9", (byte)113, 65);
                        AuthSession.encryptedStrings[1] = StringDecoder7.E("\u0560\u05a5\u0563\u0588\u0565\u059f\u0562\u056a\u057a\u0582\u0580\u0575", (byte)113, 69);
                        AuthSession.encryptedStrings[2] = StringDecoder7.E("\u0592\u0567\u0563\u05a1\u0562\u056a\u059d\u057f\u05ac\u058f\u05ac\u05a1\u058d\u056c\u05a9\u0570\u0590\u05b6\u0593\u0598\u058d\u0575\u058c\u0591\u0595\u05aa\u0588\u05c0\u05ad\u05bd\u05ba\u05bb\u058e\u05a7\u05a1\u059a\u05a3\u0586\u05b5\u0587\u05c2\u05a6\u058b\u0595", (byte)113, 69);
                        AuthSession.encryptedStrings[3] = StringDecoder7.E("\u0560\u05a5\u0563\u0588\u0565\u059f\u0562\u056a\u057a\u0582\u0580\u0575", (byte)113, 69);
                        AuthSession.encryptedStrings[4] = StringDecoder7.F("\u0575\u0574\u0565\u05a9\u05ab\u0596\u0580\u05a5\u0579\u059b\u056a\u057b\u058e\u059c\u059d\u057d\u057e\u0596\u05ab\u05a1\u05a3\u0578\u05b9\u0579\u058d\u05ac\u05b1\u05aa\u05bc\u05b8\u059a\u0598\u05c5\u05ba\u059f\u05c4\u05c4\u0582\u0589\u05c6\u05c7\u05a3\u05a6\u058f\u0591\u05b3\u059e\u05b5\u05d7\u05a2\u05ce\u05cb\u0598\u05a3\u05a0\u05a1", (byte)113, 70);
                        AuthSession.encryptedStrings[5] = StringDecoder7.A("\u0194\u01d9\u0197\u01bc\u0199\u01d3\u0196\u019e\u01ae\u01b6\u01b4\u01a9", (byte)113, 65);
                        AuthSession.encryptedStrings[6] = StringDecoder7.F("\u059c\u0595\u05a8\u059b\u0586\u0599\u055e\u059e\u0596\u0566\u056f\u0599\u0592\u059e\u05a7\u0587\u057f\u0593\u0577\u05a1\u0571\u05ad\u05a4\u0575\u0578\u05b6\u05b1\u05bb\u0591\u05ac\u059b\u0599\u059b\u05a4\u05c4\u05c6\u0586\u059d\u05c1\u05a9\u0589\u05d0\u059c\u0595", (byte)113, 70);
                        AuthSession.encryptedStrings[7] = StringDecoder7.A("\u0194\u01d9\u0197\u01bc\u0199\u01d3\u0196\u019e\u01ae\u01b6\u01b4\u01a9", (byte)113, 65);
                        AuthSession.encryptedStrings[8] = StringDecoder7.E("\u05a6\u0594\u0575\u0567\u057e\u0594\u0576\u0568\u059b\u05a2\u056c\u059b\u05a6\u059d\u05a7\u05a6\u0597\u0591\u05a3\u05b8\u058b\u0584\u057c\u05bb\u05b8\u05ba\u05be\u0577\u057a\u05ac\u059c\u05c3\u059c\u058f\u05b7\u059f\u05bf\u059e\u05c8\u059d\u05bd\u05ae\u05ad\u059f\u05ab\u05b4\u058e\u05a1\u0592\u05b4\u05a9\u05ba\u05da\u059b\u05cb\u05d9\u05ae\u0595\u05ad\u0593\u05ae\u05b0\u05d4\u05a4\u059f\u05e8\u05dd\u05c4\u05eb\u05a4\u05c4\u059f\u05e5\u05b9\u05ea\u05ef\u05c6\u05bd\u05be\u05e4\u05b2\u05d7\u05eb\u05c5\u05b3\u05c3\u05c0\u05c1", (byte)113, 69);
                        AuthSession.encryptedStrings[9] = StringDecoder7.C("\u056a\u055f\u0584\u053b\u0574\u057e\u0572\u0556\u0575\u054a\u0545\u0582\u056e\u058d\u058d\u0569\u055e\u0562\u0568\u054a\u0576\u0584\u055b\u055c", (byte)113, 67);
                        AuthSession.encryptedStrings[10] = StringDecoder7.F("\u0564\u055d\u05a1\u0592\u05ab\u0577\u057b\u058a\u05a5\u0584\u059f\u0591\u0587\u056b\u058c\u0582\u0588\u05ad\u058c\u0570\u05a4\u0583\u0580\u0581", (byte)113, 70);
                        AuthSession.encryptedStrings[11] = StringDecoder7.C("\u0577\u056a\u0573\u057a\u0565\u0567\u0557\u0560\u0577\u0567\u057e\u055a\u0558\u0565\u057a\u054a\u054b\u0562\u0587\u0572\u0555\u0554\u058a\u0575\u056b\u057a\u0564\u0588\u0565\u0576\u0580\u058d", (byte)113, 67);
                        AuthSession.encryptedStrings[12] = StringDecoder7.E("\u055d\u057c\u0584\u0588\u0567\u0567\u058b\u057a\u05a4\u05a7\u056c\u0581\u058d\u05ab\u056e\u05a6\u0570\u058a\u05ae\u0595\u05a9\u05a9\u0580\u0581", (byte)113, 69);
                        AuthSession.encryptedStrings[13] = StringDecoder7.D("\u057c\u0582\u0543\u0585\u055f\u0587\u055b\u0547\u0589\u0589\u0589\u0550", (byte)113, 68);
                        AuthSession.encryptedStrings[14] = StringDecoder7.D("\u054b\u0573\u054f\u0553\u0579\u053d\u056f\u057c\u0585\u0573\u0560\u057e\u0560\u057b\u0559\u056a\u0564\u0550\u0549\u0581\u056d\u056e\u055b\u055c", (byte)113, 68);
                        AuthSession.encryptedStrings[15] = StringDecoder7.C("\u056a\u0583\u0571\u055b\u053d\u0543\u053f\u0578\u0543\u0541\u0546\u0550", (byte)113, 67);
                        break;
                    }
                    case 1: {
                        AuthSession.encryptedStrings[0] = StringDecoder7.F("\u0592\u05a1\u0563\u059b\u0592\u0594\u0585\u059f\u05a5\u0568\u05a4\u058c\u0581\u0594\u0591\u0570\u0586\u058a\u0572\u05a3\u05a7\u05a4\u05b6\u05a5\u059d\u05b3\u05be\u05ae\u05a1\u05bd\u05a5\u05bb\u05c4\u0599\u05c7\u05b3\u05c1\u05a1\u05bc\u05cb\u05be\u059b\u05a0\u0595", (byte)113, 70);
                        AuthSession.encryptedStrings[1] = StringDecoder7.F("\u0572\u057c\u0597\u0598\u0573\u0574\u058c\u056b\u057a\u056f\u056f\u0575", (byte)113, 70);
                        AuthSession.encryptedStrings[2] = StringDecoder7.A("\u01c6\u019b\u0197\u01d5\u0196\u019e\u01d1\u01b3\u01e0\u01c3\u01e0\u01d5\u01c1\u01a0\u01dd\u01a4\u01c4\u01ea\u01c7\u01cc\u01c1\u01a9\u01c0\u01c5\u01c9\u01de\u01bc\u01f4\u01e1\u01f1\u01ee\u01ef\u01ba\u01f9\u01fa\u01f9\u01f1\u01eb\u01ed\u01bd\u01bc\u0200\u0202\u01c9", (byte)113, 65);
                        AuthSession.encryptedStrings[3] = StringDecoder7.F("\u0561\u055f\u0597\u0577\u0577\u05a7\u0588\u0566\u0589\u05ab\u05a6\u0575", (byte)113, 70);
                        AuthSession.encryptedStrings[4] = StringDecoder7.F("\u0575\u0574\u0565\u05a9\u05ab\u0596\u0580\u05a5\u0579\u059b\u056a\u057b\u058e\u059c\u059d\u057d\u057e\u0596\u05ab\u05a1\u05a3\u0578\u05b9\u0579\u058d\u05ac\u05b1\u05aa\u05bc\u05b8\u059a\u0598\u05c5\u05ba\u059f\u05c4\u05c4\u0582\u0589\u05c6\u05c7\u05a3\u05a7\u05c2\u05a6\u05bc\u05b2\u05d3\u05d4\u0597\u05d3\u05cb\u05ae\u05b3\u05a0\u05a1", (byte)113, 70);
                        AuthSession.encryptedStrings[5] = StringDecoder7.F("\u0562\u0585\u05a5\u05a5\u0594\u0586\u057f\u0599\u0569\u0585\u0588\u0575", (byte)113, 70);
                        AuthSession.encryptedStrings[6] = StringDecoder7.C("\u0577\u0570\u0583\u0576\u0561\u0574\u0539\u0579\u0571\u0541\u054a\u0574\u056d\u0579\u0582\u0562\u055a\u056e\u0552\u057c\u054c\u0588\u057f\u0550\u0553\u0591\u058c\u0596\u056c\u0587\u0576\u0574\u0597\u059e\u0573\u056e\u057e\u059f\u057a\u0588\u059d\u055c\u05ab\u056b\u05a5\u05a4\u0598\u056b\u0585\u057f\u05ad\u0566\u0584\u057e\u057b\u057c", (byte)113, 67);
                        AuthSession.encryptedStrings[7] = StringDecoder7.A("\u01b7\u0193\u01dc\u0195\u01be\u01a8\u01df\u019b\u019a\u01e3\u01b0\u01a9", (byte)113, 65);
                        AuthSession.encryptedStrings[8] = StringDecoder7.C("\u0581\u056f\u0550\u0542\u0559\u056f\u0551\u0543\u0576\u057d\u0547\u0576\u0581\u0578\u0582\u0581\u0572\u056c\u057e\u0593\u0566\u055f\u0557\u0596\u0593\u0595\u0599\u0552\u0555\u0587\u0577\u059e\u0577\u056a\u0592\u057a\u059a\u0579\u05a3\u0578\u0598\u0589\u0588\u057a\u0586\u058f\u0569\u057c\u056d\u058f\u0584\u0595\u05b5\u0576\u05a6\u05b4\u0589\u0570\u0588\u056e\u0589\u058b\u05af\u057f\u057a\u05c3\u05b8\u059f\u05c6\u057f\u059f\u057a\u05c0\u0594\u05c5\u058b\u058d\u05af\u05cc\u05b0\u05a4\u05c5\u05b3\u0592\u05a2\u0594\u05d5\u05b4\u05cd\u05d7\u05b8\u05dd\u05ac\u05b6\u05dd\u059e", (byte)113, 67);
                        AuthSession.encryptedStrings[9] = StringDecoder7.D("\u056a\u055f\u0584\u053b\u0574\u057e\u0572\u0556\u0575\u054a\u0543\u0563\u057c\u054a\u0590\u0546\u055e\u0560\u0553\u0588\u0550\u0594\u055b\u055c", (byte)113, 68);
                        AuthSession.encryptedStrings[10] = StringDecoder7.C("\u053f\u0538\u057c\u056d\u0586\u0552\u0556\u0565\u0580\u055f\u057b\u057a\u058b\u055d\u0578\u0585\u058f\u0580\u055e\u057c\u0585\u056e\u055b\u055c", (byte)113, 67);
                        AuthSession.encryptedStrings[11] = StringDecoder7.B("\u01d0\u01c3\u01cc\u01d3\u01be\u01c0\u01b0\u01b9\u01d0\u01c0\u01d7\u01b3\u01b1\u01be\u01d3\u01a3\u01a4\u01bb\u01e0\u01cb\u01ae\u01aa\u01a9\u01c0\u01e7\u01bd\u01c3\u01de\u01e6\u01e8\u01d1\u01f0", (byte)113, 66);
                        AuthSession.encryptedStrings[12] = StringDecoder7.A("\u0191\u01b0\u01b8\u01bc\u019b\u019b\u01bf\u01ae\u01d8\u01db\u01a2\u01b8\u01d2\u01bf\u01b6\u01d3\u01e0\u01b5\u01c0\u01e5\u01aa\u01c7\u01b4\u01b5", (byte)113, 65);
                        AuthSession.encryptedStrings[13] = StringDecoder7.F("\u057c\u059b\u0560\u057d\u0581\u058b\u059d\u057c\u0586\u058c\u0586\u057c\u057c\u05af\u0571\u0574\u05ac\u05ad\u056e\u0586\u0583\u0583\u0580\u0581", (byte)113, 70);
                        AuthSession.encryptedStrings[14] = StringDecoder7.A("\u01a4\u01cc\u01a8\u01ac\u01d2\u0196\u01c8\u01d5\u01de\u01cc\u01bb\u01d5\u01d1\u01d5\u019e\u01b6\u01d8\u01c3\u01ec\u01a4\u01aa\u01ed\u01b4\u01b5", (byte)113, 65);
                        AuthSession.encryptedStrings[15] = StringDecoder7.B("\u01c7\u01c7\u019b\u01a6\u019c\u01b2\u0192\u01bc\u01b2\u01cf\u01c0\u01a9", (byte)113, 66);
                        break;
                    }
                    case 2: {
                        AuthSession.encryptedStrings[0] = StringDecoder7.C("\u054a\u0578\u0583\u056e\u053b\u055b\u057e\u0545\u0566\u0549\u0567\u0577\u057e\u058c\u054d\u0550\u0579\u0544\u054c\u058b\u054d\u0576\u0576\u058f\u0596\u0559\u057c\u0586\u055a\u0595\u0598\u0579", (byte)113, 67);
                        break;
                    }
                    case 4: {
                        AuthSession.encryptedStrings[0] = StringDecoder7.F("\u055c\u0579\u0560\u05a3\u0585\u057b\u0562\u057b\u05ac\u05ab\u05a0\u05ad\u056d\u05ac\u0581\u0589\u05a1\u0571\u058a\u058a\u0584\u05b9\u0580\u0581", (byte)113, 70);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Account2 getListener() {
        final Account2 account2 = (Account2) this.getRaw(MessageKey.listenerKey);
        if (account2 != null) {
            return account2;
        }
        throw new IllegalStateException(decryptSite14(AuthSession.seedIntTen, AuthSession.host ^ AuthSession.seedLongTwo) + this.owner.getName() + decryptSite15(AuthSession.seedIntOne, AuthSession.seedLongSix));
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    private static String decryptSite0(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(0);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(0, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(0, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle decryptHandle() {
        final LinkageCell linkageCell = LinkageCell.cells.get(1);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AuthSession.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkageCell2 = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(1, null, linkageCauser);
            }
        }
        return (MethodHandle) linkageCell2.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptSite1(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(2);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(2, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(2, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite2(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(3);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(3, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(3, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite3(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(4);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(4, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(4, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite4(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(5);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(5, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(5, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite5(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(6);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(6, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(6, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite6(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(7);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(7, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(7, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite7(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(8);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(8, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(8, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite8(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(9);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(9, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(9, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite9(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(10);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(10, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(10, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite10(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(11);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(11, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(11, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite11(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(12);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(12, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(12, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite12(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(13);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(13, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(13, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite13(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(14);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(14, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(14, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite14(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(15);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(15, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(15, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decryptSite15(final int i, final long j) {
        final LinkageCell linkageCell = LinkageCell.cells.get(16);
        LinkageCell linkageCell2 = linkageCell;
        if (linkageCell == null) {
            try {
                linkageCell2 = LinkageCell.keep(16, LinkageCell.site(decryptHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            }
            catch (LinkageError linkageCauser) {
                linkageCell2 = LinkageCell.keep(16, null, linkageCauser);
            }
        }
        try {
            return (String) ((CallSite) linkageCell2.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int n, final Object o, final LinkageError linkageError) {
            LinkageCell.cells.compareAndSet(n, null, new LinkageCell(o, linkageError));
            return LinkageCell.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<LinkageCell>(17);
        }
    }
}
