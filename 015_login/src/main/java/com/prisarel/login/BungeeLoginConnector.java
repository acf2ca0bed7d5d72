/*
 * Extends ServerConnector to handle the backend's encryption step while a player is being
 * connected to a backend server. A LoginSuccess first runs an optional task. An EncryptionRequest
 * is checked against a fixed verify token and is then either forwarded to the player through a
 * handler in the player's pipeline, or answered straight to the backend with data cached per
 * player name. The static initializer must run in order: initConstants fills constantTable, the
 * index and seed fields are derived from it, the string arrays are sized and filled, three fields
 * are resolved reflectively, and two token arrays are built. Message strings come from the
 * decodeSite methods, each linking its own call site once through CallLinkage and then invoking it
 * with an index and a seed.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeServerInfo;
import net.md_5.bungee.EncryptionUtil;
import net.md_5.bungee.ServerConnector;
import net.md_5.bungee.UserConnection;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.netty.ChannelWrapper;
import net.md_5.bungee.netty.HandlerBoss;
import net.md_5.bungee.netty.PacketHandler;
import net.md_5.bungee.protocol.packet.EncryptionRequest;
import net.md_5.bungee.protocol.packet.EncryptionResponse;
import net.md_5.bungee.protocol.packet.LoginSuccess;

public class BungeeLoginConnector extends ServerConnector {

    /**
     * These fields are resolved once at class load. userChannelField is read from the
     * UserConnection, channelField from this connector, and bossField from the HandlerBoss found
     * in the player's pipeline.
     */
    static final Field userChannelField;
    static final Field channelField;
    static final Field bossField;

    /**
     * Every incoming EncryptionRequest token must equal verifyToken exactly. verifyToken is also
     * the response payload when AuthCache holds nothing for the player, while fallbackToken is
     * always the first EncryptionResponse argument.
     */
    static final byte[] verifyToken;
    static final byte[] fallbackToken;

    /**
     * Filled once by initConstants and read by the static initializer, initEncryptedStrings and
     * decryptString, so it must be populated before any of them run.
     */
    static int[] constantTable;

    /**
     * Parallel arrays: decryptString reads encryptedStrings[i] and caches its plain text in
     * decryptedStrings[i], where null marks a slot not yet decrypted.
     */
    static String[] decryptedStrings;
    static String[] encryptedStrings;
    private static long cipherSeed;

    /**
     * Indices, masks and seeds derived in the static initializer; each decodeSite call takes one
     * index and one seed, and several seeds reverse the same literal, e.g. disconnectSeedA,
     * stringSeedD, errorSeedA and errorSeedD.
     */
    static int userChannelFieldIndex;
    static int channelFieldIndex;
    static int bossIndex;
    static int verifyKeyLength;
    static int zeroIndex;
    static int keyByteA;
    static int fallbackKeyLength;
    static int zeroIndexB;
    static int keyByteB;
    static int initSiteIndex;
    static long initSiteSeed;
    static int stringIndexB;
    static int maskA;
    static long handlerSeed;
    static int handlerSlotA;
    static int maskB;
    static long pipelineSeedB;
    static int pipelineIndex;
    static int maskC;
    static long pipelineSeed;
    static int disconnectMessageIndex;
    static long errorSeedD;
    static long disconnectSeedB;
    static int verifyFailIndex;
    static long verifyTokenSeed;
    static int disconnectIndexB;
    static long disconnectSeedA;
    static long disconnectSeedC;
    static int stringIndexC;
    static long stringSeedD;
    static long stringSeedB;
    static int stringIndexD;
    static long stringSeedC;
    static int serverChannelIndex;
    static long errorSeedA;
    static long errorSeedB;
    static int decryptedStringCount;
    static int encryptedStringCount;

    static {
        // Must come first: every assignment below reads constantTable, which is null until this
        // call.
        initConstants();
        // x >>> n | x << -n is a right rotation of constantTable[0] by constantTable[1] bits, the
        // same as Integer.rotateRight; the result keeps only the bits set in constantTable[2].
        verifyFailIndex = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        verifyTokenSeed = Long.reverse(8982635243675419100L);
        // Same shape as above, but the left shift count is (constantTable[4] ^ constantTable[2]) +
        // constantTable[5]; + binds tighter than <<, so the whole sum is the shift count.
        disconnectIndexB = (constantTable[3] >>> constantTable[4]
                | constantTable[3] << (constantTable[4] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        // The XOR pairs passed to decodeSite6, decodeSite7, decodeSite9 and decodeSite4 each
        // combine the reversal of -3123040554696474148L with the reversal of
        // -6341068275337658368L, so those four calls receive the same seed.
        disconnectSeedA = Long.reverse(-3123040554696474148L);
        disconnectSeedC = Long.reverse(-6341068275337658368L);
        stringIndexC = (constantTable[6] >>> constantTable[7]
                | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        stringSeedD = Long.reverse(-3123040554696474148L);
        stringSeedB = Long.reverse(-6341068275337658368L);
        stringIndexD = Integer.reverse(constantTable[8]);
        stringSeedC = Long.reverse(8982635243675419100L);
        serverChannelIndex = (constantTable[9] >>> constantTable[0]
                | constantTable[9] << (constantTable[0] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        errorSeedA = Long.reverse(-3123040554696474148L);
        errorSeedB = Long.reverse(-6341068275337658368L);
        disconnectMessageIndex = Integer.reverse(constantTable[10]);
        errorSeedD = Long.reverse(-3123040554696474148L);
        disconnectSeedB = Long.reverse(-6341068275337658368L);
        // Both sizes come from one table entry, which keeps the two string arrays the same length
        // so one index is valid for both.
        decryptedStringCount = Integer.reverse(constantTable[11]);
        encryptedStringCount = Integer.reverse(constantTable[11]);
        // userChannelFieldIndex, channelFieldIndex, bossIndex, keyByteA and zeroIndexB all hold
        // Integer.reverse(constantTable[0]).
        userChannelFieldIndex = Integer.reverse(constantTable[0]);
        channelFieldIndex = Integer.reverse(constantTable[0]);
        bossIndex = Integer.reverse(constantTable[0]);
        // Unmasked rotation of constantTable[12]; it becomes verifyToken's length, so it must not
        // be negative or the allocation below throws NegativeArraySizeException.
        verifyKeyLength = constantTable[12] >>> constantTable[13] | constantTable[12] << -constantTable[13];
        zeroIndex = (constantTable[0] >>> constantTable[14]
                | constantTable[0] << (constantTable[14] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        keyByteA = Integer.reverse(constantTable[0]);
        // Integer.MIN_VALUE has only the top bit set, and reversing moves that bit to bit 0, so
        // fallbackKeyLength is 1 and fallbackToken is a single byte.
        fallbackKeyLength = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexB = Integer.reverse(constantTable[0]);
        keyByteB = (constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16]) & constantTable[2];
        initSiteIndex = Integer.reverse(constantTable[17]);
        initSiteSeed = Long.reverse(8982635243675419100L);
        // stringIndexB, handlerSlotA and pipelineIndex are ANDed with maskA, maskB and maskC, each
        // Integer.reverse(constantTable[2]), before they reach their call sites.
        stringIndexB = constantTable[18] >>> constantTable[19] | constantTable[18] << -constantTable[19];
        maskA = Integer.reverse(constantTable[2]);
        handlerSeed = Long.reverse(8982635243675419100L);
        handlerSlotA = Integer.reverse(constantTable[20]);
        maskB = Integer.reverse(constantTable[2]);
        pipelineSeedB = Long.reverse(8982635243675419100L);
        pipelineIndex = constantTable[21] >>> constantTable[9]
                | constantTable[21] << (constantTable[9] ^ constantTable[2]) + constantTable[5];
        maskC = Integer.reverse(constantTable[2]);
        pipelineSeed = Long.reverse(8982635243675419100L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        // Each lookup gives ReflectionHelper2.findField the owner class, the declared type of the
        // wanted field and an index; getUserChannel, getChannel and handle all depend on these
        // three fields.
        userChannelField = ReflectionHelper2.findField(UserConnection.class, ChannelWrapper.class, userChannelFieldIndex);
        channelField = ReflectionHelper2.findField(ServerConnector.class, ChannelWrapper.class, channelFieldIndex);
        bossField = ReflectionHelper2.findField(HandlerBoss.class, PacketHandler.class, bossIndex);
        // verifyToken has verifyKeyLength bytes, all zero except the one at zeroIndex, which gets
        // the low byte of keyByteA; zeroIndex must be below that length or class initialization
        // fails.
        byte[] token = new byte[verifyKeyLength];
        token[zeroIndex] = (byte) keyByteA;
        verifyToken = token;
        // Same construction for the one-byte fallbackToken, so zeroIndexB must be 0 for the store
        // to succeed.
        byte[] fallback = new byte[fallbackKeyLength];
        fallback[zeroIndexB] = (byte) keyByteB;
        fallbackToken = fallback;
        // Links call-site slot 0 on first use; the returned string is not kept.
        decodeSite0(initSiteIndex, initSiteSeed);
        // Each reflected field is passed to ArgumentChecker.checkNotNull along with a string from
        // its own call-site slot (2, 3 and 4), after the index is masked.
        ArgumentChecker.checkNotNull(decodeSite1(stringIndexB & maskA, handlerSeed), userChannelField);
        ArgumentChecker.checkNotNull(decodeSite2(handlerSlotA & maskB, pipelineSeedB), channelField);
        ArgumentChecker.checkNotNull(decodeSite3(pipelineIndex & maskC, pipelineSeed), bossField);
    }

    /**
     * onLoginTask may be null, and whether it is decides which branch handle(EncryptionRequest)
     * takes.
     */
    final UserConnection userConnection;
    final nLoginBungee loginHandler;
    final Runnable onLoginTask;

    /**
     * Adds no checks of its own after the superclass constructor, so a null argument only shows up
     * when a handler uses it.
     */
    public BungeeLoginConnector(nLoginBungee loginHandler, ProxyServer proxy,
                                UserConnection user, BungeeServerInfo target, Runnable onLoginTask) {
        super(proxy, user, target);
        this.loginHandler = loginHandler;
        userConnection = user;
        this.onLoginTask = onLoginTask;
    }

    static void initConstants() {
        // There are 29 slots. Slots 22 to 28 are read only by initEncryptedStrings and
        // decryptString, and the static initializer reads slots 0 to 21.
        constantTable = new int[29];
        // Several entries fold in the length of a StringDecoder7 result, so StringDecoder7 must
        // load and return non-null strings before this class can initialize.
        constantTable[0] = (52 + 60 - 22 + 55 ^ 126 + 83 - 30 + 2) & (0x65 ^ 0x11 ^ (0x39 ^ 0x69)
                ^ -StringDecoder7.B("", (byte) 46, 66).length());
        constantTable[1] = 23 + 128 - -30 + 13 ^ 186 + 158 - 333 + 185;
        constantTable[2] = -StringDecoder7.E("", (byte) 46, 69).length();
        constantTable[3] = ~0x60ff & 0x260ff;
        constantTable[4] = 0x79 ^ 8;
        constantTable[5] = StringDecoder7.A("", (byte) 46, 65).length();
        constantTable[6] = ~0x55f4 & 0x10055f4;
        constantTable[7] = 144 + 237 - 173 + 39;
        constantTable[8] = -(~0x6efd & 0x40006efd);
        constantTable[9] = 0xbd ^ 0xb9;
        constantTable[10] = -(~0x2fba & 0x60002fba);
        constantTable[11] = -(~0x2020 & 0x75ef) & (~0x201 & 0x500057cf);
        constantTable[12] = ~0x7a90 & 0x4007a90;
        constantTable[13] = 0xea ^ 0xad ^ (0x55 ^ 0x28);
        constantTable[14] = 113 + 60 - 135 + 99;
        constantTable[15] = -(~0x48 & 0x6d6f) & (~0x1091 & 0x17db7);
        constantTable[16] = 33 + 147 - 19 + 5 + (0x74 ^ 0x2b) - (66 + 70 - 61 + 67) + (0x57 ^ 0x6f);
        constantTable[17] = -(~0x24a0 & 0x7cab) & (~0x6b5 & 0x60005ebf);
        constantTable[18] = 0x8d ^ 0xc4 ^ (4 ^ 0x3d);
        constantTable[19] = 37 + 60 - -42 + 16 + (0xb4 ^ 0xa6) - (0xdc ^ 0x81) + (0xeb ^ 0xbf);
        constantTable[20] = ~0x1da2 & 0x10001da2;
        constantTable[21] = (0x4a ^ 0x1a) + (0x6e ^ 0x69) - (0x8e ^ 0xa2) + (0xc5 ^ 0xa0);
        constantTable[22] = 3 ^ 0x70 ^ (0xfe ^ 0x85);
        constantTable[23] = 0x5d ^ 0xf ^ (0x3c ^ 0x56);
        constantTable[24] = StringDecoder7.C("", (byte) 46, 67).length();
        constantTable[25] = StringDecoder7.D("", (byte) 46, 68).length();
        constantTable[26] = StringDecoder7.B("", (byte) 46, 66).length() ^ (0xa0 ^ 0xa7);
        constantTable[27] = 0x1b ^ 0x1c;
        constantTable[28] = 0x8a ^ 0x83;
    }

    /**
     * Reads the player-side ChannelWrapper out of userConnection. An IllegalAccessException is
     * wrapped in a RuntimeException whose message comes from call-site slot 5.
     */
    public ChannelWrapper getUserChannel() {
        try {
            return (ChannelWrapper) userChannelField.get(userConnection);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(decodeSite4(disconnectMessageIndex, errorSeedD ^ disconnectSeedB), e);
        }
    }

    /**
     * Reads this connector's backend ChannelWrapper through channelField, with the error message
     * taken from slot 10.
     */
    public ChannelWrapper getChannel() {
        try {
            return (ChannelWrapper) channelField.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(decodeSite9(serverChannelIndex, errorSeedA ^ errorSeedB), e);
        }
    }

    @Override
    public void handle(LoginSuccess loginSuccess) {
        // The optional task runs before the superclass handles the packet; if the task throws,
        // super.handle is never reached.
        if (onLoginTask != null) {
            onLoginTask.run();
        }

        super.handle(loginSuccess);
    }

    /**
     * Checks the token, skips players the hook flags, then branches on onLoginTask. With a task, a
     * new request is relayed to the player through the pipeline's handler. Without one, the
     * backend gets an EncryptionResponse built from AuthCache data or verifyToken. Each early
     * return sends nothing to the backend.
     */
    public void handle(EncryptionRequest encryptionRequest) {
        try {
            // Arrays.equals compares length and every byte, and a null request token never equals
            // the non-null verifyToken. On a mismatch the player is dropped with the slot-6
            // string.
            if (!Arrays.equals(encryptionRequest.getVerifyToken(), verifyToken)) {
                userConnection.disconnect(decodeSite5(verifyFailIndex, verifyTokenSeed));
                return;
            }

            FloodgateBridge floodgateBridge = loginHandler.getHook();
            // A null hook skips this check; a player for whom isFloodgatePlayer returns true gets
            // no reply at all.
            if (floodgateBridge != null) {
                if (floodgateBridge.isFloodgatePlayer(userConnection.getUniqueId())) {
                    return;
                }
            }

            // Fetched before branching because both branches need the backend channel: one
            // attaches it to the relayed request, the other writes the response to it.
            ChannelWrapper channel = getChannel();
            if (onLoginTask != null) {
                // Searches the player's Netty pipeline for a HandlerBoss; pipeline().get(Class)
                // returns null when none is installed.
                HandlerBoss boss = (HandlerBoss) getUserChannel().getHandle().pipeline().get(HandlerBoss.class);
                if (boss == null) {
                    // Disconnects only while the player is still connected; either way the method
                    // returns without replying.
                    if (userConnection.isConnected()) {
                        this.userConnection.disconnect(decodeSite6(disconnectIndexB, disconnectSeedA ^ disconnectSeedC));
                    }
                    return;
                }
                // bossField.get can throw IllegalAccessException, and the outer catch rethrows it
                // unchanged.
                Object handler = bossField.get(boss);
                if (handler instanceof EncryptionRequestHandler) {
                    EncryptionRequestHandler handler1 = (EncryptionRequestHandler) handler;
                    // The request from EncryptionUtil is attached to the handler together with the
                    // backend channel before it is sent, so the handler holds both by the time the
                    // packet leaves.
                    EncryptionRequest request = EncryptionUtil.encryptRequest();
                    handler1.attach(request, channel);
                    userConnection.unsafe().sendPacket(request);
                    "".length();
                    if (-StringDecoder7.D("", (byte) 125, 68).length() >= 0) {
                        return;
                    }
                } else {
                    // The message is the slot-8 string followed by either the slot-9 string, when
                    // the boss holds no handler, or the handler's canonical class name.
                    // getCanonicalName returns null for local and anonymous classes, and
                    // concatenation then appends "null".
                    userConnection.disconnect(decodeSite7(stringIndexC, stringSeedD ^ stringSeedB) + (handler == null ? decodeSite8(stringIndexD, stringSeedC) : handler.getClass().getCanonicalName()));
                }
            } else {
                // Looks up data for the player's name in AuthCache; if there is no entry,
                // verifyToken becomes the response's second argument.
                byte[] data = AuthCache.getData(userConnection.getName());
                byte[] token;
                if (data == null) {
                    token = verifyToken;
                    "".length();
                    if (-StringDecoder7.F("", (byte) 125, 70).length()
                            != -StringDecoder7.D("", (byte) 125, 68).length()) {
                        return;
                    }
                } else {
                    token = data;
                }
                // Written straight to the backend channel, not through the player; the first
                // argument is always the one-byte fallbackToken.
                channel.write(new EncryptionResponse(fallbackToken, token));
            }
        } catch (Throwable t) {
            // rethrow throws the original Throwable as it is, so callers see the real exception
            // type and not a wrapper.
            throw rethrow(t);
        }
    }

    @Override
    public void exception(Throwable t) {
        // Printing first means the trace is written even if super.exception throws.
        t.printStackTrace();
        super.exception(t);
    }

    /**
     * Builds the cipher key from cipherSeed and fills encryptedStrings. Every failure is rethrown
     * unchanged through rethrow.
     */
    static void initEncryptedStrings() {
        try {
            // The key seed is cipherSeed XORed with a fixed mask; decryptString applies the same
            // mask, plus 0x15, to its own seed argument.
            cipherSeed = 4287906775989818667L;
            long actualSeed = cipherSeed ^ 0xebae9515c7443476L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 102, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 102, 65));
            // The key length is constantTable[22]; DESKeySpec uses the first 8 bytes and throws
            // InvalidKeyException if fewer are present.
            byte[] keyBytes = new byte[constantTable[22]];
            keyBytes[constantTable[0]] = (byte) (actualSeed >>> constantTable[23]);
            int i = constantTable[5];
            while (i < constantTable[22]) {
                // Byte i takes the seed shifted left by i * constantTable[22] bits and then
                // unsigned-right by constantTable[23], so each byte comes from a different bit
                // window of the seed. Java uses only the low six bits of a long shift count.
                keyBytes[i] = (byte) (actualSeed << i * constantTable[22] >>> constantTable[23]);
                i++;
                "".length();
                if (StringDecoder7.E("", (byte) 102, 69).length() == 0) {
                    return;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            // The IV is all zero bytes, as long as the key array; failures from getInstance, the
            // key factory or init all reach the catch below.
            cipher.init(constantTable[24], secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[constantTable[22]]));
            int count = constantTable[5];
            int step = constantTable[0];
            // step runs from constantTable[0] up to, but not including, constantTable[5]. Only
            // switch cases whose value falls in that range execute, and a later case overwrites
            // slots an earlier one filled.
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[constantTable[5]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[constantTable[25]] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[constantTable[9]] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[constantTable[26]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constantTable[1]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constantTable[27]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constantTable[22]] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[constantTable[28]] = StringDecoder7.E("", (byte) 102, 69);
                        "".length();
                        if (-(0x4b ^ 4 ^ (0xd ^ 0x46)) > 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constantTable[5]] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[constantTable[24]] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[constantTable[25]] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[constantTable[9]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constantTable[26]] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[constantTable[1]] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[constantTable[27]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constantTable[22]] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[constantTable[28]] = StringDecoder7.D("", (byte) 102, 68);
                        "".length();
                        if (StringDecoder7.E("", (byte) 102, 69).length()
                                < ((0xb ^ 0x77 ^ (0x21 ^ 0x11)) & (9 + 16 - -5 + 215
                                ^ 86 + 125 - 140 + 114
                                ^ -StringDecoder7.C("", (byte) 102, 67).length()))) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.D("", (byte) 102, 68);
                        "".length();
                        if (-StringDecoder7.E("", (byte) 102, 69).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.E("", (byte) 102, 69);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (StringDecoder7.F("", (byte) 102, 70).length()
                        < StringDecoder7.B("", (byte) 102, 66).length()) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 102, 67).length()
                    >= ((0x2c ^ 0x10) & ~(0x18 ^ 0x24))) {
                return;
            }
        } catch (Throwable t) {
            // A failure here escapes the static initializer: the first use of the class throws
            // ExceptionInInitializerError and every later use throws NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    /**
     * Decrypts encryptedStrings[index] once and caches the text. The key comes from seed ^ 0x15 ^
     * the same mask initEncryptedStrings uses, spread into key bytes the same way.
     */
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actualSeed = seed ^ 0x15L ^ 0xebae9515c7443476L;
        // The cache is keyed by index only, so the seed matters only on the first call for an
        // index; later calls get the stored text whatever seed they pass. The arrays are not
        // synchronized, so two threads may both decrypt an empty slot and the last write stays.
        if (decryptedStrings[index] == null) {
            DESKeySpec desKeySpec;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 68, 67));
                // Any lookup failure becomes a RuntimeException that carries only a message from
                // StringDecoder7.
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 68, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 68, 65));
            }
            "".length();
            if (-StringDecoder7.F("", (byte) 68, 70).length() > 0) {
                return null;
            }
            // Same key derivation as initEncryptedStrings, but the key depends on the caller's
            // seed.
            byte[] keyBytes = new byte[constantTable[22]];
            keyBytes[constantTable[0]] = (byte) (actualSeed >>> constantTable[23]);
            int i = constantTable[5];
            while (i < constantTable[22]) {
                keyBytes[i] = (byte) (actualSeed << i * constantTable[22] >>> constantTable[23]);
                i++;
                "".length();
                if (-StringDecoder7.C("", (byte) 68, 67).length()
                        > ((0x3b ^ 0x67) & ~(0x56 ^ 0xa))) {
                    return null;
                }
            }
            desKeySpec = new DESKeySpec(keyBytes);
            cipher.init(constantTable[24], secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[constantTable[22]]));
            // encryptedStrings[index] must hold Base64 text: a null entry makes decode throw
            // NullPointerException, and invalid Base64 throws IllegalArgumentException. Cipher
            // errors from doFinal propagate as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites: links them to a static method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // findStatic looks up a static method of this class whose name and descriptor come from
        // StringDecoder7. asType adapts it to the requested type, so a caller's invokeExact with
        // that type matches.
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginConnector.class,
                    StringDecoder7.B("", (byte) 43, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 43, 65),
                            BungeeLoginConnector.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown with the requested name and type in the
            // message and the original exception as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 43, 70)).append(name)
                    .append(StringDecoder7.B("", (byte) 43, 66))
                    .append(type.toString())), e);
        }
    }

    /**
     * At each call site T is inferred as RuntimeException, so any Throwable can be thrown without
     * a throws clause. The cast is unchecked and erased, so the original object is thrown as is,
     * and callers write throw rethrow(t) so the compiler sees control end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds either the linked call site or the LinkageError from linking; either result is
     * cached, so the bootstrap runs only until one result is stored.
     */
    private static String decodeSite0(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to equal the site's type exactly: the int and long
            // arguments and the String cast make it (int,long)String, which matches decodeType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by every decodeSite method. A failed lookup is
     * converted by failure and cached, so get throws it again on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.sites.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(
                        1,
                        MethodHandles
                                .lookup()
                                .findStatic(
                                        BungeeLoginConnector.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object is the same shape as bootstrap's own
        // signature.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decodeType() {
        // (int, long) returning String, the same shape as decryptString's signature.
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same pattern as decodeSite0, cached in slot 2; the static initializer passes its result
     * along with userChannelField.
     */
    private static String decodeSite1(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 3, paired with channelField during class initialization.
     */
    private static String decodeSite2(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern in slot 4, paired with bossField during class initialization.
     */
    private static String decodeSite3(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 5 supplies the message for getUserChannel's access failure.
     */
    private static String decodeSite4(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 6 supplies the disconnect text for a verify-token mismatch.
     */
    private static String decodeSite5(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7 supplies the disconnect text used when no HandlerBoss is in the player's pipeline.
     */
    private static String decodeSite6(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 8 supplies the prefix of the disconnect text used when the boss's handler is of the
     * wrong type.
     */
    private static String decodeSite7(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9 supplies the suffix used when the boss holds no handler at all.
     */
    private static String decodeSite8(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10 supplies the message for getChannel's access failure.
     */
    private static String decodeSite9(int index, long seed) {
        CallLinkage linked = CallLinkage.sites.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use.
    private final static class CallLinkage {

        /**
         * One cell each for slots 0 to 10; the size must cover the highest slot the decodeSite
         * methods use.
         */
        static final AtomicReferenceArray<CallLinkage> sites = new AtomicReferenceArray<>(11);

        /**
         * Callers of keep set exactly one of these: either the linked result or the error to
         * rethrow.
         */
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors pass through, and any other Throwable
         * is wrapped in BootstrapMethodError, as the JVM does for invokedynamic.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned directly; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Example: a NoSuchMethodException with no cause yields a NoSuchMethodError whose
            // cause is that exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * compareAndSet from null lets the first stored result win. A thread that lost the race
         * gets the winner's cell from sites.get, so all callers of a slot share one result.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            sites.compareAndSet(index, null, new CallLinkage(value, error));
            return sites.get(index);
        }

        /**
         * Same unchecked rethrow as rethrow above: the Throwable leaves unchanged and is not
         * wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * A failed link throws the same stored error on every call, so linking is never retried
         * for that slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
