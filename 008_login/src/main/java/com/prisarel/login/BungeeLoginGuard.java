/*
 * Connects the login core to a BungeeCord proxy. The constructor keeps the nLoginBungee plugin and
 * one ProxyMessageListener; that same listener is registered on a messaging channel in
 * registerListeners and handed to every LoginManagerImpl built by getSessionData.
 * registerListeners also adds three core listeners and a log filter whose state carries over
 * between calls through a shared flag, and init() logs warnings when the proxy config prevents
 * proxy connections. Channel names and log texts come from siteTextN helpers, each of which links
 * a call site once and keeps it in a slot of CallSiteLinkage.cells. The static initializer sizes
 * and fills the string tables that the decrypting method a() reads and caches.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

public class BungeeLoginGuard extends AbstractLoginHandler2 {
    /**
     * The many keyInt and keyLong fields are only set in the static block and are then passed in
     * pairs to the siteTextN helpers or used as array sizes, indices and flags; the block must
     * finish before any of them is read.
     */
    private static int keyIntA;
    private static int keyIntB;
    private static int keyIntC;
    private static long keyLongA;
    private static int keyIntD;
    private static int keyInt1;
    private static long keyLongB;
    private static int keyPartD;
    private static long keyLongC;
    private static long keyLongD;
    /**
     * Base64 ciphertexts that a() decodes by index; initEncryptedStrings fills indices 0 to 25.
     */
    private static String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings: a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int keyInt2;
    private static int keyInt3;
    private static long keyLong2;
    private static long keyLong3;
    /**
     * Length of encryptedStrings, computed in the static block before the array is created.
     */
    private static int stringCount;
    private static int keyInt4;
    private static long keyLong4;
    private static int keyInt5;
    private static int encryptedStringCount;
    private static long keyLong6;
    private static long keyLong5;
    private static int keyInt6;
    private static long keyLong7;
    private static long secondDefault;
    private static long keyLong8;
    private static long keyLong9;
    private static int keyInt7;
    private static int keyInt8;
    private static long keyLong11;
    private static int keyInt9;
    private static long keyLong10;
    private static int keyInt10;
    private static int keyInt11;
    private static long keyLong12;
    private static long keyLong13;
    private static long keyLong14;
    private static int keyInt12;
    private static int keyPartE;
    private static long keyLong15;
    private static long keyLong16;
    private static long keyLong17;
    private static int keyInt13;
    private static int keyInt14;
    private static long keyLong18;
    private static long keyLong19;
    /**
     * A rotation of zero by any distance is still zero, so this field is 0; init() passes it as
     * the int argument of siteText17.
     */
    private static int zeroConst = 0 >>> 103 | 0 << -103;
    private static long keyLong20;
    private static int keyInt15;
    private static int keyInt16;
    /**
     * The single ProxyMessageListener for this guard: the messaging listener in registerListeners
     * and every LoginManagerImpl from getSessionData share this one instance.
     */
    private final ProxyMessageListener helper;
    private static long keyLong21;
    private static int keyInt17;
    private static int keyInt18;
    private static int keyInt19;
    private static long keyLong22;
    private static long keyLong1;
    private static int stringCacheSize;
    private static long keyLong23;
    private static long keyLong24;
    private static long keyPartF;
    private static long keyLong25;
    /**
     * Owning plugin, used for messaging, listener registration and access to the core.
     */
    private final nLoginBungee plugin;
    /**
     * Length of decryptedStrings; it must be at least as large as the highest index a() is asked
     * for.
     */
    private static int stringArraySize;
    private static long keyLong26;
    private static int keyInt20;
    private static int keyInt21;
    private static long keyLong27;
    private static int keyInt22;
    private static int keyInt23;
    /**
     * Set in its declaration, which runs before the static block; init() XORs it with keyLongD for
     * the siteText17 call.
     */
    private static long mixLongAd = Long.reverse(-2002232402081747153L);
    private static long keyLong28;
    private static long keyLong29;
    private static int keyInt24;
    private static long keyLong30;
    private static int keyInt25;
    private static int passwordDefault;
    private static long keyLong31;
    private static int keyInt26;
    private static long keyLong32;
    private static int keyInt27;
    private static int keyInt28;
    private static long passwordArgIndex;
    private static long secondArgIndex;
    private static long keyLong33;
    private static int keyInt29;
    private static int nameArgIndex;
    private static int keyInt30;
    private static long keyLong34;
    private static int keyInt31;
    private static long keyLong35;
    /**
     * Set at the start of initEncryptedStrings and XORed there with a fixed constant to form the
     * key long.
     */
    private static long mixLongAo;
    private static int keyInt32;
    private static int keyInt33;

    static {
        // Each x >>> n | x << -n below is a right rotation of x by n mod 32 bits (Java masks shift
        // counts), and ~n + 1 equals -n, so both spellings are the same rotation; Integer.reverse
        // and Long.reverse flip bit order.
        keyLongD = Long.reverse(5620492334958379008L);
        // Masking with ~0 ANDs with all ones and leaves the value unchanged.
        keyPartD = (256 >>> 104 | 256 << -104) & ~0;
        // Rotating -1 keeps all bits set, so this is -1; init() ANDs keyPartD with it, which
        // leaves keyPartD as it is.
        nameArgIndex = -1 >>> 225 | -1 << -225;
        keyLong1 = Long.reverse(-6181572856281567441L);
        keyPartE = 8 >>> 162 | 8 << -162;
        keyPartF = Long.reverse(-2002232402081747153L);
        passwordArgIndex = Long.reverse(5620492334958379008L);
        passwordDefault = Integer.reverse(-1073741824);
        secondArgIndex = Long.reverse(-2002232402081747153L);
        secondDefault = Long.reverse(5620492334958379008L);
        stringCacheSize = 8192 >>> 203 | 8192 << -203;
        encryptedStringCount = -1 >>> 28 | -1 << -28;
        keyLong3 = Long.reverse(-6181572856281567441L);
        // Example: the rotation distance 23 is applied to 41943040, and ~23 + 1 is -23, so this
        // matches the form 41943040 << -23 used elsewhere.
        keyInt21 = (41943040 >>> 23 | 41943040 << ~23 + 1) & ~0;
        keyLong34 = Long.reverse(-2002232402081747153L);
        keyLong10 = Long.reverse(5620492334958379008L);
        keyInt5 = Integer.reverse(1610612736);
        keyLong5 = Long.reverse(-2002232402081747153L);
        keyLong32 = Long.reverse(5620492334958379008L);
        keyInt31 = (1835008 >>> 82 | 1835008 << ~82 + 1) & ~0;
        keyLong14 = Long.reverse(-2002232402081747153L);
        keyLong29 = Long.reverse(5620492334958379008L);
        keyInt22 = Integer.reverse(268435456);
        keyInt33 = -1 >>> 123 | -1 << ~123 + 1;
        keyLong15 = Long.reverse(-6181572856281567441L);
        keyInt28 = (36864 >>> 236 | 36864 << -236) & ~0;
        keyLong8 = Long.reverse(-2002232402081747153L);
        keyLong2 = Long.reverse(5620492334958379008L);
        keyInt12 = 0 >>> 62 | 0 << ~62 + 1;
        keyInt3 = Integer.reverse(0);
        keyInt29 = 0 >>> 191 | 0 << -191;
        keyIntC = 0 >>> 193 | 0 << ~193 + 1;
        keyInt2 = Integer.reverse(1342177280);
        keyLong31 = Long.reverse(-2002232402081747153L);
        keyLong6 = Long.reverse(5620492334958379008L);
        keyInt18 = 2816 >>> 104 | 2816 << -104;
        keyLong33 = Long.reverse(-6181572856281567441L);
        keyInt10 = Integer.reverse(805306368);
        keyLong7 = Long.reverse(-6181572856281567441L);
        keyInt25 = (416 >>> 5 | 416 << ~5 + 1) & ~0;
        keyLong9 = Long.reverse(-2002232402081747153L);
        keyLong30 = Long.reverse(5620492334958379008L);
        keyInt26 = Integer.reverse(1879048192);
        keyLong24 = Long.reverse(-2002232402081747153L);
        keyLong20 = Long.reverse(5620492334958379008L);
        keyInt8 = Integer.reverse(0);
        keyInt4 = 33554432 >>> 217 | 33554432 << ~217 + 1;
        keyInt1 = (0 >>> 4 | 0 << ~4 + 1) & ~0;
        keyInt7 = (2013265920 >>> 219 | 2013265920 << ~219 + 1) & ~0;
        keyLong4 = Long.reverse(-2002232402081747153L);
        keyLongC = Long.reverse(5620492334958379008L);
        keyInt15 = (4194304 >>> 146 | 4194304 << -146) & ~0;
        keyLong26 = Long.reverse(-2002232402081747153L);
        keyLong16 = Long.reverse(5620492334958379008L);
        keyIntB = Integer.reverse(-2013265920);
        keyLong19 = Long.reverse(-2002232402081747153L);
        keyLong13 = Long.reverse(5620492334958379008L);
        keyInt32 = (18874368 >>> 180 | 18874368 << -180) & ~0;
        keyLong21 = Long.reverse(-2002232402081747153L);
        keyLong22 = Long.reverse(5620492334958379008L);
        keyInt27 = Integer.reverse(0);
        keyInt9 = (318767104 >>> 152 | 318767104 << -152) & ~0;
        keyLong25 = Long.reverse(-2002232402081747153L);
        keyLongA = Long.reverse(5620492334958379008L);
        keyInt19 = 16384 >>> 14 | 16384 << ~14 + 1;
        keyInt17 = 128 >>> 102 | 128 << -102;
        keyInt16 = (1280 >>> 230 | 1280 << ~230 + 1) & ~0;
        keyLong23 = Long.reverse(-2002232402081747153L);
        keyLong27 = Long.reverse(5620492334958379008L);
        keyInt11 = Integer.reverse(-1476395008);
        keyLong18 = Long.reverse(-2002232402081747153L);
        keyLong17 = Long.reverse(5620492334958379008L);
        keyInt20 = 738197504 >>> 57 | 738197504 << -57;
        keyInt23 = Integer.reverse(-1);
        keyLong12 = Long.reverse(-6181572856281567441L);
        keyInt6 = Integer.reverse(-402653184);
        keyLong11 = Long.reverse(-6181572856281567441L);
        keyIntA = -1073741824 >>> 219 | -1073741824 << ~219 + 1;
        keyLongB = Long.reverse(-2002232402081747153L);
        keyLong28 = Long.reverse(5620492334958379008L);
        keyIntD = 409600 >>> 174 | 409600 << ~174 + 1;
        keyLong35 = Long.reverse(-6181572856281567441L);
        keyInt30 = 2097152 >>> 85 | 2097152 << -85;
        keyInt24 = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        keyInt14 = 0 >>> 189 | 0 << -189;
        keyInt13 = 0 >>> 171 | 0 << ~171 + 1;
        // Integer.reverse(1476395008): the set bits 30, 28 and 27 move to bits 1, 3 and 4, giving
        // 2 + 8 + 16 = 26.
        stringArraySize = Integer.reverse(1476395008);
        // 436207616 is 0x1A000000; a right rotation by 56 mod 32 = 24 bits gives 0x1A = 26, so
        // both tables have 26 slots.
        stringCount = (436207616 >>> 56 | 436207616 << -56) & ~0;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings and a() later reads and writes both.
        decryptedStrings = new String[stringArraySize];
        encryptedStrings = new String[stringCount];
        // Runs last in class initialization; a failure is rethrown unchecked and so aborts loading
        // of the class.
        initEncryptedStrings();
    }

    @Override
    public void registerHandlers() {
        // The long argument is the XOR of two static fields, worked out at each call; the channel
        // name text comes from cell 0.
        this.plugin.getMessaging().registerChannel(siteText0(keyInt2, keyLong31 ^ keyLong6));
    }

    @Override
    public SessionHandler getSessionData() {
        // A fresh manager on each call, but always wrapping the same helper listener from the
        // constructor.
        return new LoginManagerImpl(this.plugin, this.helper);
    }

    public AccountManager createAccountManager() {
        // A new AccountManager over the plugin's core on each call; getStorage goes through here
        // too.
        return new AccountManager(this.plugin.getCore());
    }

    // Bootstrap for the call sites: binds them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite over a static method of this class, found by a name built
            // from bytes and a descriptor from StringDecoder7.C, and adapted with asType to the
            // type asked for so that invokeExact at the site matches exactly.
            return new MutableCallSite(lookup.findStatic(BungeeLoginGuard.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 81, 67),
                            BungeeLoginGuard.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped, with the requested name and type added
            // to the message and the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65) + name
                    + StringDecoder7.A("", (byte) 81, 65) + type.toString(), exception);
        }
    }

    @Override
    public void registerListeners() {
        // The channel name from siteText1 must match what the other side sends for helper to
        // receive messages.
        this.plugin.getMessaging().registerListener(siteText1(keyInt28, keyLong8 ^ keyLong2), this.helper);
        // keyInt12, keyInt3 and keyInt29 are all zero rotations, so each of these three
        // registrations passes an empty extra-listener array.
        this.plugin.registerListener(new PreLoginListener(this.plugin, this.plugin.getCore()), new ChannelListener[keyInt12]);
        this.plugin.registerListener(new ServerConnectRouter(this.plugin, this.plugin.getCore()), new ChannelListener[keyInt3]);
        this.plugin.registerListener(new ChatFilterListener(this.plugin, this.plugin.getCore()), new ChannelListener[keyInt29]);
        // Shared by every run of the filter below: a matching three-argument record sets it and
        // any record that has neither two nor three arguments clears it, so a two-argument record
        // is only checked right after a match.
        AtomicBoolean seen = new AtomicBoolean();
        // keyIntC is zero, so the filter is registered with an empty MessageFilter array.
        ErrorReporter.registerFilter((source, text, args) -> {
            // The argument count picks the kind of record; two-argument records that do not
            // qualify and three-argument records that do not match fall through to the false
            // result at the end.
            switch (args.length) {
                case 2: {
                    // Two-argument records are ignored until a three-argument record has matched
                    // and set the flag; this case never changes the flag.
                    if (seen.get()) {
                        // A record qualifies when it equals the siteText2 text exactly, or when it
                        // starts with the siteText3 text, contains the siteText4 text and ends
                        // with the siteText5 text.
                        if ((text.equals(siteText2(keyInt18, keyLong33))) || ((text.startsWith(siteText3(keyInt10, keyLong7))) && (text.contains(siteText4(keyInt25, keyLong9 ^ keyLong30))) && (text.endsWith(siteText5(keyInt26, keyLong24 ^ keyLong20))))) {
                            // keyInt8 is Integer.reverse(0) = 0, so args[0] is checked; the filter
                            // answers true only if it is a PreLoginEvent while the bungee setting
                            // is on and the disabled setting is off.
                            if (!(args[keyInt8] instanceof PreLoginEvent) || !Settings.bungeeEnabled.get() || Settings.disabled.get()) {
                                // keyInt1 is zero, so this is false.
                                return (keyInt1 & 1) != 0;
                            }
                            // keyInt4 is 2^25 rotated right by 217 mod 32 = 25 bits, which is 1,
                            // so 1 & 1 makes this true.
                            return (keyInt4 & 1) != 0;
                        }
                    }
                    break;
                }
                case 3: {
                    // Same shape as the two-argument test: an exact match, or a prefix with two
                    // required substrings, all texts drawn from cells 7 to 10.
                    boolean matches = (text.equals(siteText6(keyInt7, keyLong4 ^ keyLongC))) || ((text.startsWith(siteText7(keyInt15, keyLong26 ^ keyLong16))) && (text.contains(siteText8(keyIntB, keyLong19 ^ keyLong13))) && (text.contains(siteText9(keyInt32, keyLong21 ^ keyLong22))));
                    if (matches) {
                        // keyInt27 is 0, so the first argument is taken as the class name; a
                        // non-String there would throw ClassCastException.
                        String className = (String) args[keyInt27];
                        // Only class names that start with the siteText10 prefix are handled; the
                        // others fall through to false.
                        if (className.startsWith(siteText10(keyInt9, keyLong25 ^ keyLongA))) {
                            // keyInt19 is 2^14 rotated right by 14 bits = 1 and keyInt17 is 2^7
                            // rotated right by 102 mod 32 = 6 bits = 2, so first and second are
                            // args[1] and args[2].
                            Object first = args[keyInt19];
                            Object second = args[keyInt17];
                            // An info line is written only for the guard's own PreLoginListener
                            // while bungee is on and not disabled; any other class, or the same
                            // class with those settings off, gets a warning.
                            if (className.equals(PreLoginListener.class.getCanonicalName()) && Settings.bungeeEnabled.get() && !Settings.disabled.get()) {
                                ErrorReporter.logInfo(siteText11(keyInt16, keyLong23 ^ keyLong27) + first + siteText12(keyInt11, keyLong18 ^ keyLong17));
                            } else {
                                // second.getClass() throws NullPointerException if args[2] is
                                // null; keyInt23 is Integer.reverse(-1) = -1, so keyInt20 &
                                // keyInt23 is just keyInt20.
                                ErrorReporter.logWarn(siteText13(keyInt20 & keyInt23, keyLong12) + className + siteText14(keyInt6, keyLong11) + second.getClass().getSimpleName() + siteText15(keyIntA, keyLongB ^ keyLong28) + first + siteText16(keyIntD, keyLong35));
                            }
                            // keyInt30 is a rotation of a nonzero value and so nonzero, which sets
                            // the flag and arms the two-argument case for the next record.
                            seen.set(keyInt30 != 0);
                            // keyInt24 is 8 rotated right by 195 mod 32 = 3 bits = 1, so a handled
                            // three-argument record always gets true.
                            return (keyInt24 != 0);
                        }
                    }
                    break;
                }
                default:
                    // keyInt14 is zero, so any other argument count clears the flag.
                    seen.set(keyInt14 != 0);
                    break;
            }
            // keyInt13 is zero: the result for every record not handled above is false.
            return (keyInt13 != 0);
        }, new MessageFilter[keyIntC]);
    }

    // Fills the table of encrypted strings read by the call sites.
    private static void initEncryptedStrings() {
        // Any failure in this method, checked or not, is passed through rethrow without wrapping.
        try {
            mixLongAo = -794951129973298137L;
            // The key long is fixed: mixLongAo was set on the line above and is XORed with a
            // constant.
            long keyLong = mixLongAo ^ 0x88537a3f3455b363L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the key long into 8 bytes, most significant first; DESKeySpec reads the first
            // 8 bytes of this array.
            byte[] bytes = new byte[8];
            // Byte 0 is the top 8 bits of the long.
            bytes[0] = (byte) (int) (keyLong >>> 56);
            // For i = 1, the shift left by 8 drops the top byte, and >>> 56 then leaves the
            // second-highest byte; each later i moves one byte further down.
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
            }
            // The zero-filled 8-byte IV matches the one a() uses; an unavailable algorithm or a
            // bad key throws here, before any slot is filled.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, the loop runs once with index 0.
            int rounds = 1;
            for (int index = 0; index < rounds; ++index) {
                switch (index) {
                    case 0: {
                        // Index 0 stores all 26 entries, 0 through 25, matching the table sizes
                        // set in the static block.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 0, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable exception) {
            // rethrow rethrows the original Throwable as is; the throw keyword is only there so
            // the compiler treats the call as ending the method.
            throw rethrow(exception);
        }
    }

    @Override
    public AccountStore getStorage() {
        // Delegates to createAccountManager, so each call yields a new AccountManager.
        return createAccountManager();
    }

    /**
     * Returns the plaintext for stringIndex, decrypting encryptedStrings[stringIndex] on first use
     * and caching it in decryptedStrings; stringIndex must be within 0 to 25 or the array read
     * throws.
     */
    private static String a(int stringIndex, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs apply in turn to the caller's long; the result is the 8-byte key for this
        // call.
        keyLong ^= 0x72L;
        keyLong ^= 0x88537a3f3455b363L;
        // A cached slot is returned straight away, without reading keyLong; only the first request
        // for an index builds a cipher.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are set up again for each first-time index rather
                // than shared.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Setup failures become a RuntimeException whose message comes from
                // StringDecoder7, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70));
            }
            // Same most-significant-first split of the key long as in initEncryptedStrings.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (keyLong >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) (int) (keyLong << j * 8 >>> 56);
            }
            // A wrong key long typically makes doFinal below throw BadPaddingException, which
            // reaches the caller through the checked throws clause.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and a null entry
            // throws NullPointerException.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex]));
            // The cached value is UTF-8 text; from here on the same index returns this same
            // String.
            decryptedStrings[stringIndex] = new String(decrypted, StandardCharsets.UTF_8);
        }
        // Reads from the cache in both cases, so the first and later calls return the same
        // instance.
        return decryptedStrings[stringIndex];
    }

    @Override
    public void init() {
        // Base setup runs first, so the settings below are read after it.
        super.init();
        // With the bungee setting off, nothing else is checked or logged.
        if (!Settings.bungeeEnabled.get()) {
            return;
        }
        // The warnings are written only when BungeeCord's config has isPreventProxyConnections
        // set.
        if (BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String name = ProxyServer.getInstance().getName();
            // zeroConst is 0 and mixLongAd was set in its declaration, so this call does not
            // depend on the order of the static block.
            String decoded = siteText17(zeroConst, mixLongAd ^ keyLongD);
            // Picks which of two sets of texts, cells 19 to 22 or cells 23 to 26, is used; both
            // branches log two warnings with the same layout around decoded and name.
            if (Messages.isEnabled()) {
                // keyPartD & nameArgIndex equals keyPartD, since nameArgIndex is all ones.
                ErrorReporter.logWarn(siteText18(keyPartD & nameArgIndex, keyLong1) + decoded + siteText19(keyPartE, keyPartF ^ passwordArgIndex) + name + siteText20(passwordDefault, secondArgIndex ^ secondDefault));
                // encryptedStringCount is -1 rotated, so still -1, and the AND leaves
                // stringCacheSize unchanged.
                ErrorReporter.logWarn(siteText21(stringCacheSize & encryptedStringCount, keyLong3));
            } else {
                // Same layout as the enabled branch: text, decoded, text, proxy name, text.
                ErrorReporter.logWarn(siteText22(keyInt21, keyLong34 ^ keyLong10) + decoded + siteText23(keyInt5, keyLong5 ^ keyLong32) + name + siteText24(keyInt31, keyLong14 ^ keyLong29));
                ErrorReporter.logWarn(siteText25(keyInt22 & keyInt33, keyLong15));
            }
        }
    }

    @Override
    public nLoginAPI getApi() {
        // A new LoginApiImpl over the core on each call.
        return new LoginApiImpl(this.plugin.getCore());
    }

    public BungeeLoginGuard(nLoginBungee nLoginBungee) {
        // The base class gets the plugin before the fields below are set.
        super(nLoginBungee);
        this.plugin = nLoginBungee;
        // Created once per guard, so the registered listener and the session handlers share its
        // state.
        this.helper = new ProxyMessageListener(nLoginBungee);
    }

    /**
     * Returns a text for the (int, long) pair through the call site kept in cell 0. On first use
     * bootstrapHandle() supplies the bootstrap method, CallSiteLinkage.site runs it with this
     * class's lookup, a name and siteType(), and keep stores the site or the LinkageError; a
     * stored error is thrown again on every later call.
     */
    private static String siteText0(int arg0, long arg1) {
        // Cell 0 belongs to this helper, cell 1 to bootstrapHandle, and each other helper owns one
        // of cells 2 to 26.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        // Two threads may both find the cell empty and both link; keep stores only the first
        // result and both go on with it.
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // Linking errors are stored as well, so a failed link is never retried.
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, which siteType() gives and
            // site() checks; a different argument or result type here would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable from the target unchanged, checked exceptions included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap MethodHandle, kept in cell 1 after the first lookup; a failed lookup
     * is kept as a LinkageError and thrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                // The static method is found by name with the (Lookup, String, MethodType) ->
                // Object shape from bootstrapType().
                link = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginGuard.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by failure()
                // before they are stored.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() throws the stored error instead of returning when the lookup failed.
        return (MethodHandle) link.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape that the bootstrap method must have for
     * findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int, long) -> String shape shared by every siteTextN call site; site() rejects a
     * bootstrap result whose target has any other type.
     */
    private static MethodType siteType() {
        Class<?>[] args = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same linking and call as siteText0, kept in cell 2; gives the channel name for the messaging
     * listener in registerListeners.
     */
    private static String siteText1(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 3; gives the exact text matched in the two-argument filter case.
     */
    private static String siteText2(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 4; gives the prefix tested in the two-argument filter case.
     */
    private static String siteText3(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 5; gives the substring required in the two-argument filter case.
     */
    private static String siteText4(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 6; gives the suffix required in the two-argument filter case.
     */
    private static String siteText5(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 7; gives the exact text matched in the three-argument filter
     * case.
     */
    private static String siteText6(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 8; gives the prefix tested in the three-argument filter case.
     */
    private static String siteText7(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 9; gives the first substring required in the three-argument
     * filter case.
     */
    private static String siteText8(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 10; gives the second substring required in the three-argument
     * filter case.
     */
    private static String siteText9(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 11; gives the class-name prefix that the three-argument case
     * requires.
     */
    private static String siteText10(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 12; gives the text placed before first in the info line.
     */
    private static String siteText11(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 13; gives the text that ends the info line.
     */
    private static String siteText12(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 14; gives the text that starts the warning for other classes.
     */
    private static String siteText13(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 15; gives the text between the class name and the simple class
     * name of second.
     */
    private static String siteText14(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 16; gives the text placed before first in that warning.
     */
    private static String siteText15(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 17; gives the text that ends that warning.
     */
    private static String siteText16(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 18; gives the decoded value that both init() branches put into
     * their first warning.
     */
    private static String siteText17(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 19; gives the opening text of the first warning when Messages is
     * enabled.
     */
    private static String siteText18(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 20; gives the text between decoded and the proxy name in that
     * warning.
     */
    private static String siteText19(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 21; gives the text that ends that warning.
     */
    private static String siteText20(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 22; gives the second warning when Messages is enabled.
     */
    private static String siteText21(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 23; gives the opening text of the first warning when Messages is
     * disabled.
     */
    private static String siteText22(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 24; gives the text between decoded and the proxy name in that
     * warning.
     */
    private static String siteText23(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 25; gives the text that ends that warning.
     */
    private static String siteText24(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as siteText0 with cell 26, the last cell; gives the second warning when Messages is
     * disabled.
     */
    private static String siteText25(int arg0, long arg1) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A result or an error for one linked cell; once a cell holds one it is never replaced, so
     * each site or handle is looked up at most once per successful link.
     */
    private static final class CallSiteLinkage {
        /**
         * 27 slots: cell 1 for the bootstrap handle and cells 0 and 2 to 26 for the 26 siteTextN
         * helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(27);
        /**
         * A CallSite for site cells or a MethodHandle for cell 1; null when error is set.
         */
        final Object value;
        /**
         * When set, get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first store win; the method then returns whatever
         * the cell holds, so racing callers all see the same entry.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Returns the stored value, or throws the stored error again; the same error instance is
         * thrown on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with args in the order lookup, name, type and checks the result
         * before it is kept.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments adapts the arguments to the bootstrap handle's type, boxing
                // or casting as needed.
                Object result = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite cannot be invoked later, so it is rejected at
                // link time.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; the target must have exactly that type for
                // the later invokeExact to work.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Other throwables from the bootstrap are wrapped in BootstrapMethodError, which
                // is a LinkageError and so is stored by the callers' catch blocks.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that a linker would give for the
         * same problem.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; each check below replaces it when the
            // exception type matches.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // For example, an IllegalAccessException becomes an IllegalAccessError with the same
            // message.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original exception's cause if it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable without wrapping: the cast to T is erased, so a checked exception
         * escapes without a declaration; the RuntimeException return type lets callers write throw
         * pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Always throws; no value is ever returned.
            throw (T) thrown;
        }
    }

    /**
     * Same unwrapped rethrow as CallSiteLinkage.pass, used by the static string setup so that its
     * checked exceptions leave as they are.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
