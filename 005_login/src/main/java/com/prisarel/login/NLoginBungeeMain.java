/*
 * Connects the login core to a BungeeCord proxy. onInit registers a plugin-message channel with
 * one shared listener, three event listeners and a log filter; onStop unregisters a channel;
 * shutdown may log two warnings about the proxy-connection setting. The channel names, the
 * filter's match patterns and the logged texts come from decryptSiteN helpers. On first use each
 * helper links a MutableCallSite through bootstrap to the static method a, which decrypts one
 * Base64 entry of encodedStrings and caches the text in decodedStrings. The static initializer has
 * to size both arrays and fill encodedStrings before any helper runs.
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

/**
 * Holds the plugin and one message listener. getApi, getLimboHandler, getSessionHandler and
 * getSessionHandle build a new object on every call and never cache it.
 */
public class NLoginBungeeMain extends AbstractLoginTask {
    /**
     * The static int and long fields below are set once in the static initializer. They are then
     * read as index and key pairs for the decryptSiteN helpers, as lengths of the arrays passed to
     * varargs parameters, or as booleans through != 0 or & 1 tests.
     */
    private static long keyL1;
    private static int keyI1;
    private static int keyI2;
    private static long keyL2;
    private static int keyI3;
    private static int keyI4;
    private static long keyL3;
    private static int keyI5;
    private static int keyI6;
    private static int keyI7;
    private static long keyL4;
    private static int keyI8;
    private static int keyI9;
    private static long keyL5;
    private static long keyL6;
    private static long keyL7;
    private static int keyI10;
    private static long keyL8;
    private static long keyL9;
    private static long keyL10;
    private static long keyL11;
    private static int keyI11;
    private static long keyL12;
    private static int keyI12;
    private static int keyI13;
    private static long keyL13;
    private static int keyI14;
    private static int keyI15;
    /**
     * Lazily filled cache of decrypted texts, with the same indices as encodedStrings. A null slot
     * means a has not decrypted that index yet.
     */
    private static String[] decodedStrings;
    private static int keyI16;
    private static long keyL14;
    private static int keyI17;
    private static int keyI18;
    private static int keyI19;
    private static int keyI20;
    private static long keyL15;
    private static long keyL16;
    private static long keyL17;
    private static long keyL18;
    private static int keyI21;
    /**
     * Base64 ciphertexts written by initStrings. a reads this array and decodedStrings with the
     * same index, so any index passed to a has to be within the length of both arrays.
     */
    private static String[] encodedStrings;
    private static long keyL19;
    private static int keyI22;
    private static long keyL20;
    private static int keyI23;
    private static long keyL21;
    private static int keyI24;
    private static long keyL22;
    private static int keyI25;
    private static long keyL23;
    private static int keyI26;
    private static int keyI27;
    private static int keyI28;
    /**
     * Integer.reverse(-1) reverses 32 one-bits into 32 one-bits, so this mask is -1 and ANDing a
     * value with it leaves the value unchanged.
     */
    private static int maskAll;
    private static long keyL24;
    private static int keyI29;
    private static long keyL25;
    private static int keyI30;
    private static int maskB = 0 >>> 117 | 0 << -117;
    private static long keyL26;
    private static long keyL27;
    private static int keyI31;
    private static int keyI32;
    private static int keyI33;
    private static long keyL28;
    private static long keyL29;
    private static long keyL30;
    private static int keyI34;
    private static long keyL31;
    private static int keyI35;
    private static long keyL32;
    private static int keyI36;
    private static int keyI37;
    private static int keyI38;
    private static int keyI39;
    private static int keyI40;
    private static int keyI41;
    private static long keyL33;
    private static long keyL34;
    private static int keyI42;
    private static long keyL35;
    private static int keyI43;
    private static int keyI44;
    private static int keyI45;
    private static int keyI46;
    private static long keyL36;
    private static int keyI47;
    private static long keyL37;
    private static int keyI48;
    private static long keyL38;
    private static long keyL39;
    private static long keyL40;
    private static int keyI49;
    private static int keyI50;

    /**
     * Supplies the login core, the channel registry and listener registration to every method of
     * this class.
     */
    private final nLoginBungee plugin;
    /**
     * Created once in the constructor. onInit registers this same instance on the channel, and
     * getSessionHandle passes it into each handler it builds, so all of them share one listener.
     */
    private final BungeeLoginMessageListener messageListener;

    static {
        // Several keys below use the form x >>> n | x << -n, a rotate right by n. Java uses only
        // the low five bits of an int shift, so for n = 75 the right shift is 75 & 31 = 11 and the
        // left shift is -75 & 31 = 21, which add up to 32. The form ~n + 1 equals -n in two's
        // complement, and & ~0 ANDs with all one-bits, so it changes nothing.
        maskAll = Integer.reverse(-1);
        keyL16 = Long.reverse(7669726512009364434L);
        keyI3 = (262144 >>> 82 | 262144 << -82) & ~0;
        keyL19 = Long.reverse(7669726512009364434L);
        keyI25 = 4096 >>> 75 | 4096 << -75;
        keyL22 = Long.reverse(8246187264312787922L);
        keyL31 = Long.reverse(1729382256910270464L);
        keyI4 = Integer.reverse(-1073741824);
        keyL34 = Long.reverse(8246187264312787922L);
        keyL32 = Long.reverse(1729382256910270464L);
        keyI38 = Integer.reverse(0);
        keyI31 = (1048576 >>> 210 | 1048576 << -210) & ~0;
        keyL36 = Long.reverse(8246187264312787922L);
        keyL40 = Long.reverse(1729382256910270464L);
        keyI19 = 0 >>> 39 | 0 << ~39 + 1;
        keyI44 = Integer.reverse(-1610612736);
        keyL30 = Long.reverse(7669726512009364434L);
        keyI46 = (6291456 >>> 244 | 6291456 << -244) & ~0;
        keyL20 = Long.reverse(8246187264312787922L);
        keyL26 = Long.reverse(1729382256910270464L);
        keyI41 = 117440512 >>> 120 | 117440512 << ~120 + 1;
        keyL8 = Long.reverse(8246187264312787922L);
        keyL35 = Long.reverse(1729382256910270464L);
        keyI37 = Integer.reverse(0);
        keyI49 = (256 >>> 69 | 256 << ~69 + 1) & ~0;
        keyL21 = Long.reverse(8246187264312787922L);
        keyL14 = Long.reverse(1729382256910270464L);
        keyI23 = 0 >>> 205 | 0 << -205;
        keyI35 = Integer.reverse(-1879048192);
        keyL18 = Long.reverse(7669726512009364434L);
        keyI42 = 0 >>> 225 | 0 << -225;
        keyI27 = Integer.reverse(0);
        keyI18 = Integer.reverse(0);
        keyI13 = Integer.reverse(0);
        keyI20 = Integer.reverse(1342177280);
        keyL17 = Long.reverse(8246187264312787922L);
        keyL4 = Long.reverse(1729382256910270464L);
        keyI17 = Integer.reverse(-805306368);
        keyL38 = Long.reverse(7669726512009364434L);
        keyI16 = Integer.reverse(805306368);
        keyL13 = Long.reverse(8246187264312787922L);
        keyL23 = Long.reverse(1729382256910270464L);
        keyI10 = Integer.reverse(-1342177280);
        keyL9 = Long.reverse(8246187264312787922L);
        keyL1 = Long.reverse(1729382256910270464L);
        keyI36 = (14336 >>> 10 | 14336 << ~10 + 1) & ~0;
        keyL15 = Long.reverse(8246187264312787922L);
        keyL24 = Long.reverse(1729382256910270464L);
        keyI12 = Integer.reverse(0);
        keyI2 = Integer.reverse(Integer.MIN_VALUE);
        keyI48 = (0 >>> 175 | 0 << -175) & ~0;
        keyI34 = 7864320 >>> 51 | 7864320 << ~51 + 1;
        keyL27 = Long.reverse(7669726512009364434L);
        keyI50 = 134217728 >>> 247 | 134217728 << -247;
        keyI1 = Integer.reverse(-1);
        keyL3 = Long.reverse(7669726512009364434L);
        keyI47 = Integer.reverse(-2013265920);
        keyL11 = Long.reverse(7669726512009364434L);
        keyI40 = Integer.reverse(1207959552);
        keyL39 = Long.reverse(8246187264312787922L);
        keyL33 = Long.reverse(1729382256910270464L);
        keyI14 = 0 >>> 254 | 0 << ~254 + 1;
        keyI29 = Integer.reverse(-939524096);
        keyL37 = Long.reverse(7669726512009364434L);
        keyI24 = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        keyI28 = (131072 >>> 240 | 131072 << -240) & ~0;
        keyI9 = Integer.reverse(671088640);
        keyI33 = Integer.reverse(-1);
        keyL2 = Long.reverse(7669726512009364434L);
        keyI15 = Integer.reverse(-1476395008);
        keyL10 = Long.reverse(7669726512009364434L);
        keyI32 = (0 >>> 234 | 0 << -234) & ~0;
        keyI45 = (2816 >>> 167 | 2816 << -167) & ~0;
        keyL25 = Long.reverse(7669726512009364434L);
        keyI21 = (12058624 >>> 83 | 12058624 << -83) & ~0;
        keyI5 = Integer.reverse(-1);
        keyL7 = Long.reverse(7669726512009364434L);
        keyI43 = (-1073741824 >>> 123 | -1073741824 << -123) & ~0;
        keyL5 = Long.reverse(8246187264312787922L);
        keyL12 = Long.reverse(1729382256910270464L);
        keyI30 = 104857600 >>> 150 | 104857600 << -150;
        keyL6 = Long.reverse(8246187264312787922L);
        keyL29 = Long.reverse(1729382256910270464L);
        keyI39 = 0 >>> 216 | 0 << ~216 + 1;
        keyI11 = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
        keyI26 = (32768 >>> 111 | 32768 << ~111 + 1) & ~0;
        keyI22 = Integer.reverse(0);
        keyI7 = 0 >>> 99 | 0 << -99;
        keyI8 = Integer.reverse(1476395008);
        keyI6 = (13 >>> 159 | 13 << -159) & ~0;
        // Both arrays are sized from keys that were assigned earlier in this block. Moving these
        // lines above those assignments would size the arrays with the default zero.
        decodedStrings = new String[keyI8];
        encodedStrings = new String[keyI6];
        // Has to run last: it writes indices 0 to 25 of encodedStrings, so the array has to exist
        // and hold at least 26 slots, or the out-of-bounds error is rethrown from here and class
        // initialization fails.
        initStrings();
    }

    @Override
    public nLoginAPI getApi() {
        // Wraps the plugin's login core in a fresh LoginBridge on each call.
        return new LoginBridge(plugin.getLoginCore());
    }

    @Override
    public AbstractLimboHandler getLimboHandler() {
        // Delegates to getSessionHandler, so callers of either method get a newly built
        // SessionHandler over the same login core.
        return getSessionHandler();
    }

    @Override
    public void onStop() {
        // The name passed to unregister comes from decryptSite0 with keyI20 and keyL17 ^ keyL4.
        // For this to undo onInit, it has to decrypt to the channel that onInit registered through
        // decryptSite10.
        plugin.getChannelRegistry().unregister(decryptSite0(keyI20, keyL17 ^ keyL4));
    }

    public SessionHandler getSessionHandler() {
        // Creates a new handler per call, so nothing here keeps handler state between calls.
        return new SessionHandler(plugin.getLoginCore());
    }

    public NLoginBungeeMain(nLoginBungee plugin) {
        // The superclass constructor runs first. Only after it returns are the plugin field and
        // the shared listener set.
        super(plugin);
        this.plugin = plugin;
        this.messageListener = new BungeeLoginMessageListener(plugin);
    }

    /**
     * Receives the lookup, name and type that Linkage.site passes in. It finds a static method of
     * this class by the name in the byte array, using the descriptor from StringDecoder7.D and
     * this class's loader. asType adapts that method to the requested type, which is why
     * Linkage.site's later check that the target type equals decryptType can pass. Any failure is
     * rethrown as a RuntimeException whose message carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(NLoginBungeeMain.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 87, 68), NLoginBungeeMain.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name + StringDecoder7.F("", (byte) 87, 70) + type.toString(), e);
        }
    }

    @Override
    public SessionHandle getSessionHandle() {
        // Each handle gets the same messageListener instance that onInit registered, together with
        // the plugin.
        return new BungeeLoginHandler(this.plugin, this.messageListener);
    }

    /**
     * Derives a key from keyL28 XOR a fixed constant and sets up a DES cipher in decrypt mode. It
     * then fills encodedStrings with the Base64 texts that a later decrypts one by one. Any
     * failure, checked or not, leaves through rethrow unchanged.
     */
    private static void initStrings() {
        try {
            keyL28 = 5459327080299368014L;
            long key = keyL28 ^ 0xdfffa886e3927b5dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into bytes, most significant first. keyBytes[0] is the top
            // byte, and the loop shifts left by 8 * index and then right by 56, so byte index
            // comes from bits 63 - 8*index down to 56 - 8*index. For 0x0102030405060708 this
            // yields 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches DES's
            // eight-byte block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sections = 1;
            // sections is 1, so the loop runs once with section 0, and that case writes indices 0
            // to 25.
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 66, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 66, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 66, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 66, 66);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 66, 70);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 66, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 66, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Hands any Throwable on unchanged, including checked exceptions, because rethrow
            // throws it under an unchecked generic cast.
            throw rethrow(throwable);
        }
    }

    // Resolved by name from bootstrap, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with 0x18 and with the same 64-bit constant that initStrings uses.
        // The int and long given to a decryptSiteN helper reach this method as index and key once
        // its call site is linked here.
        long nk = key ^ 0x18L ^ 0xdfffa886e3927b5dL;
        // Decrypts only on the first request for an index. Later calls return the cached text
        // without touching the cipher. Two threads that miss at the same moment both decrypt the
        // same bytes with the same key and store equal strings.
        if (decodedStrings[index] == null) {
            Cipher cr;
            SecretKeyFactory kf;
            try {
                cr = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception, so
                // it reaches the caller through invokeExact and Linkage.pass.
                throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70));
            }
            byte[] data = new byte[8];
            // Builds the eight DES key bytes most significant first, the same way initStrings
            // does, so key values shared by both methods produce identical key material.
            data[0] = (byte) (nk >>> 56);
            for (int i = 1; i < 8; i ++) {
                data[i] = (byte) ((nk << i * 8) >>> 56);
            }
            cr.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(data)), new IvParameterSpec(new byte[8]));
            // The entry at index is Base64 text. The decoded bytes are decrypted with a zero IV
            // and read back as UTF-8 before being cached.
            byte[] bytes = Base64.getDecoder().decode(encodedStrings[index]);
            decodedStrings[index] = new String(cr.doFinal(bytes), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void shutdown() {
        // Runs the inherited shutdown before any warning is considered, so the warning does not
        // depend on what the superclass does.
        super.shutdown();
        // Warns only when the PRIMARY log category is enabled and the proxy configuration has
        // isPreventProxyConnections set. s and the proxy name are inserted between decrypted
        // fragments.
        if (LogCategory.PRIMARY.isEnabled() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
            String name = ProxyServer.getInstance().getName();
            String s = decryptSite1(maskB & maskAll, keyL16);
            // MessageSender.isFlagSet picks one of two fragment sets, decryptSite2 to 5 or
            // decryptSite6 to 9. Both branches log two warnings built the same way.
            if (MessageSender.isFlagSet()) {
                Logger.warn(decryptSite2(keyI3, keyL19) + s + decryptSite3(keyI25, keyL22 ^ keyL31) + name + decryptSite4(keyI4, keyL34 ^ keyL32), new Object[keyI38]);
                Logger.warn(decryptSite5(keyI31, keyL36 ^ keyL40), new Object[keyI19]);
            } else {
                Logger.warn(decryptSite6(keyI44, keyL30) + s + decryptSite7(keyI46, keyL20 ^ keyL26) + name + decryptSite8(keyI41, keyL8 ^ keyL35), new Object[keyI37]);
                Logger.warn(decryptSite9(keyI49, keyL21 ^ keyL14), new Object[keyI23]);
            }
        }
    }

    @Override
    public void onInit() {
        // Registers the shared messageListener on the channel returned by decryptSite10. onStop
        // unregisters by name through decryptSite0.
        plugin.getChannelRegistry().register(decryptSite10(keyI35, keyL18), messageListener);
        // Each listener gets the plugin and its login core. The array lengths for the trailing
        // ListenerExecutor varargs come from keys set in the static initializer.
        plugin.registerListener(new LoginListener(plugin, plugin.getLoginCore()), new ListenerExecutor[keyI42]);
        plugin.registerListener(new ServerRouter(plugin, plugin.getLoginCore()), new ListenerExecutor[keyI27]);
        plugin.registerListener(new ConnectionHandler(plugin, plugin.getLoginCore()), new ListenerExecutor[keyI18]);

        // Shared state between successive filter calls. It starts false, is set from keyI11 when a
        // three-parameter record matches, is read by two-parameter records, and is reset from
        // keyI22 by records with any other parameter count.
        AtomicBoolean hookedPing = new AtomicBoolean();
        // The filter picks its logic by parameter count and returns a boolean for every record.
        // Records that match no condition fall through to keyI7 != 0.
        Logger.addFilter((logRecord, message, parameter) -> {
            switch (parameter.length) {
                case 2:
                    if (hookedPing.get()) {
                        // A two-parameter record is examined only while hookedPing is set. It
                        // matches when the message equals one decrypted text, or when it starts
                        // with, contains and ends with three others.
                        if (message.equals(decryptSite11(keyI17, keyL38)) || (message.startsWith(decryptSite12(keyI16, keyL13 ^ keyL23)) && message.contains(decryptSite13(keyI10, keyL9 ^ keyL1)) && message.endsWith(decryptSite14(keyI36, keyL15 ^ keyL24)))) {
                            // The conditional operator binds looser than &&, so the whole chain
                            // (PreLoginEvent parameter, PRIMARY on, SECONDARY off) picks between
                            // the low bit of keyI2 and the low bit of keyI48.
                            return parameter[keyI12] instanceof PreLoginEvent
                                    && LogCategory.PRIMARY.isEnabled() && !LogCategory.SECONDARY.isEnabled() ? (keyI2 & 1) != 0 : (keyI48 & 1) != 0;
                        }
                    }
                    break;
                case 3:
                    // A three-parameter record matches when the message equals one text, or starts
                    // with one and contains two others. Case 2 does not change hookedPing, while
                    // this case may set it.
                    if (message.equals(decryptSite15(keyI34, keyL27)) || (message.startsWith(decryptSite16(keyI50 & keyI1, keyL3)) && message.contains(decryptSite17(keyI47, keyL11)) && message.contains(decryptSite18(keyI40, keyL39 ^ keyL33)))) {
                        // The parameter at index keyI14 has to be a non-null String. Anything else
                        // makes the cast or startsWith throw inside the filter.
                        String className = (String) parameter[keyI14];
                        // Records whose class name lacks the decrypted prefix fall out through
                        // break and get the default keyI7 result.
                        if (className.startsWith(decryptSite19(keyI29, keyL37))) {
                            Object detail = parameter[keyI24];
                            Object subject = parameter[keyI28];
                            // Only a record naming LoginListener, while PRIMARY is on and
                            // SECONDARY is off, is reported as info with the detail. Every other
                            // match is logged as a warning with the class name, the subject's
                            // simple class name and the detail, so the subject must be non-null
                            // there.
                            if (className.equals(LoginListener.class.getCanonicalName()) && LogCategory.PRIMARY.isEnabled() && !LogCategory.SECONDARY.isEnabled()) {
                                Logger.info(decryptSite20(keyI9 & keyI33, keyL2) + detail + decryptSite21(keyI15, keyL10), new Object[keyI32]);
                            } else {
                                Logger.warn(decryptSite22(keyI45, keyL25) + className + decryptSite23(keyI21 & keyI5, keyL7) + subject.getClass().getSimpleName() + decryptSite24(keyI43, keyL5 ^ keyL12) + detail + decryptSite25(keyI30, keyL6 ^ keyL29), new Object[keyI39]);
                            }
                            // Arms the two-parameter branch for later records when keyI11 is
                            // non-zero. The value returned next replaces the default verdict for
                            // this record.
                            hookedPing.set(keyI11 != 0);
                            return keyI26 != 0;
                        }
                    }
                    break;
                default:
                    // Any record with neither two nor three parameters sets hookedPing from
                    // keyI22, so an unrelated record between a match and a two-parameter record
                    // changes what that later record sees.
                    hookedPing.set(keyI22 != 0);
            }
            return keyI7 != 0;
        }, new LogFilterBase[keyI13]);
    }

    /**
     * Throws the given Throwable under the generic type T. The compiler then does not force
     * callers to declare checked exceptions. The declared return value is never produced, which
     * lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses slot 0 of Linkage.cells. The first call asks Linkage.site to run the bootstrap handle
     * with this lookup and the (int, long) to String type, and keep stores the CallSite or the
     * LinkageError. Later calls reuse the stored entry, so a failed link fails every later call
     * with the same error.
     */
    private static String decryptSite0(int extra, long p) {
        final int nSite = 0;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String shape and a String cast.
            // Linkage.site already confirmed that the target type equals decryptType, so this call
            // matches.
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            // Passes exceptions from a, checked ones included, to the caller unchanged.
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches in slot 1 the handle of a static method of this class typed by bootstrapType. A
     * ReflectiveOperationException is first turned into the matching LinkageError by
     * Linkage.failure, so get rethrows it on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage k = Linkage.cells.get(1);
        if (k == null) {
            try {
                k = Linkage.keep(1, MethodHandles.lookup().findStatic(NLoginBungeeMain.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                k = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                k = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) k.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType are the three arguments that Linkage.site passes, in that
        // order, when it invokes the bootstrap handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The int and long parameters and String result that every decryptSiteN helper declares,
        // and that Linkage.site checks each linked target against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int extra, long p) {
        // Slot numbering: decryptSite0 uses 0, bootstrapHandle uses 1, and decryptSite1 to
        // decryptSite25 use 2 to 26, which fills all 27 cells. A new helper needs a new slot and a
        // larger array. It works like decryptSite0.
        final int nSite = 2;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite2(int extra, long p) {
        final int nSite = 3;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite3(int extra, long p) {
        final int nSite = 4;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite4(int extra, long p) {
        final int nSite = 5;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite5(int extra, long p) {
        final int nSite = 6;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite6(int extra, long p) {
        final int nSite = 7;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite7(int extra, long p) {
        final int nSite = 8;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite8(int extra, long p) {
        final int nSite = 9;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite9(int extra, long p) {
        final int nSite = 10;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite10(int extra, long p) {
        final int nSite = 11;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite11(int extra, long p) {
        final int nSite = 12;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite12(int extra, long p) {
        final int nSite = 13;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite13(int extra, long p) {
        final int nSite = 14;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite14(int extra, long p) {
        final int nSite = 15;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite15(int extra, long p) {
        final int nSite = 16;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite16(int extra, long p) {
        final int nSite = 17;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite17(int extra, long p) {
        final int nSite = 18;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite18(int extra, long p) {
        final int nSite = 19;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite19(int extra, long p) {
        final int nSite = 20;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite20(int extra, long p) {
        final int nSite = 21;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite21(int extra, long p) {
        final int nSite = 22;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite22(int extra, long p) {
        final int nSite = 23;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite23(int extra, long p) {
        final int nSite = 24;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite24(int extra, long p) {
        final int nSite = 25;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite25(int extra, long p) {
        final int nSite = 26;
        Linkage k = Linkage.cells.get(nSite);
        if (k == null) {
            try {
                k = Linkage.keep(nSite, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                k = Linkage.keep(nSite, null, e);
            }
        }
        try {
            return (String) ((CallSite)k.get()).getTarget().invokeExact(extra, p);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Stores either a linked value or the LinkageError from linking it. Each slot of the shared
     * array is written at most once, so every thread sees the same outcome for a site.
     */
    private static final class Linkage {
        /**
         * Has 27 slots, one for each decryptSiteN helper plus slot 1 for the bootstrap handle. An
         * index of 27 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet only succeeds while the slot is still null. A thread that loses a
            // linking race drops its own result and returns the winner's entry read back from the
            // slot.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is rethrown on every read, so a site whose linking failed never tries
            // to link again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments. The result has to be a CallSite
         * whose target type equals arguments[2]. Errors pass through as they are, and any other
         * Throwable is wrapped in BootstrapMethodError, which keep can then store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle that takes fewer than two parameters or whose first
                // parameter is not Lookup. It then passes the bootstrap result through an identity
                // handle for the class in arguments[2], which converts or rejects the value.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the type is
            // chosen by the exception's class: IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError, with IncompatibleClassChangeError for anything else.
            if ((e.getCause() instanceof LinkageError)) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // Links the new error to the original cause when one exists and to the reflective
            // exception itself otherwise, so the stack trace leads back to the lookup failure.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by every decryptSiteN helper when its
         * invokeExact call fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
