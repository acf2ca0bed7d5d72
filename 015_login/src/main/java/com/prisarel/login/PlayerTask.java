/*
 * Runs a repeating per-player task that shows a server status title and action bar while the
 * player is registered and listed in ServerStatusCommand.pendingSenders. Otherwise it drops the
 * player from that set, sends one last action-bar message and calls execute on its scheduling
 * handle. Each displayed text fragment comes from a static helper that lazily links a
 * method-handle call site through the Linkage cache and invokes it with an (int, long) pair held
 * in static fields. The static initializer fills an int pool first, derives those fields from it,
 * sizes two string arrays and fills the encoded one. decodeString turns an entry into text with
 * Base64 and a DES-keyed cipher and caches the result.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginPrimaryQueueTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;

/**
 * Holds the server, the player wrapper and the handle returned by scheduling, all set once in the
 * constructor and read on every run.
 */
class PlayerTask implements Runnable {

    final Server server;
    /**
     * Returned by core.getScheduler().schedule; run calls execute on it once the status display
     * should end for this player.
     */
    final AsyncTaskHandler scheduler;
    /**
     * Supplies the player name used as the key in ServerStatusCommand.pendingSenders, and receives
     * every title and action-bar message.
     */
    final AuthPlayer plugin;

    /**
     * The static initializer has already run when this executes, so asyncFlag, taskPeriod and
     * taskDelay hold their derived values. The task starts by registering itself with the core
     * scheduler.
     */
    public PlayerTask(nLogin core, AuthPlayer plugin) {
        this.plugin = plugin;
        this.server = core.getBukkitServer();
        // asyncFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, so the first argument is
        // true. taskPeriod and taskDelay are passed in that order and read as milliseconds.
        this.scheduler = core.getScheduler().schedule(asyncFlag != 0,
                this,
                taskPeriod,
                taskDelay,
                TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Both conditions are checked on every tick, so removing the name from pendingSenders
        // elsewhere switches the next run to the closing branch.
        if (plugin.isRegistered() && ServerStatusCommand.pendingSenders.contains(plugin.getName())) {

            // Stays 0 when the reflective members are not set or the reflective call fails, so the
            // action bar still shows a number.
            double tps = 0D;

            try {
                // Either member can be null, and then TPS is not read at all.
                if (ServerStatusCommand.nmsMethod != null && ServerStatusCommand.nmsField != null) {
                    // nmsMethod is invoked reflectively with nmsClass as the receiver and an empty
                    // argument array of length noArgCount, and the object it returns is the one
                    // nmsField is read from.
                    Object target = ServerStatusCommand.nmsMethod.invoke(ServerStatusCommand.nmsClass, new Object[noArgCount]);
                    // The field is cast to a double array and indexed by playerCountIndex. A field
                    // of another type would throw ClassCastException here, which the catch below
                    // does not handle.
                    tps = ((double[]) ServerStatusCommand.nmsField.get(target))[playerCountIndex];
                    "".length();
                    if (null != null) {
                        return;
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Only the two reflective checked exceptions are caught. They are printed, and run
                // goes on with tps still 0.
                e.printStackTrace();
            }

            // The queue is read here for the title and again further down for the action bar, so
            // the two can show different sizes if the queue changes in between.
            int size = LoginPrimaryQueueTask.queueSize();
            // An empty queue sends no title, only the action bar below.
            if (size > 0) {
                // The seed pairs XORed at each call include Long.reverse(Long.MIN_VALUE), which is
                // 1L, so each XOR flips only the lowest bit of the other reversed seed.
                String title = queueTitle(playersLabelCode, serverSeedB ^ serverSeedA);
                String prefix = subtitlePrefix(messageMask & messageCodeB, messageSeed);
                String position;
                // emptyQueueCode is Integer.reverse(Integer.MIN_VALUE), which is 1, so a queue of
                // exactly one uses a dedicated text.
                if (size == emptyQueueCode) {
                    position = singlePositionText(queueCodeB, queueSeedA ^ queueSeedD);
                    "".length();
                    if (StringDecoder7.F("", (byte) 84, 70).length()
                            >= StringDecoder7.C("", (byte) 84, 67).length()) {
                        return;
                    }
                } else {
                    // Larger queues show the number followed by a fixed suffix, for example a size
                    // of 5 gives "5" + positionSuffix(...).
                    position = size + positionSuffix(queueMaskA, queueSeedB ^ offlineSeedB);
                }
                // The subtitle is prefix, position and suffix joined in that order. The three
                // trailing ints are passed through unchanged from static fields.
                plugin.sendTitle(title,
                        prefix + position + subtitleSuffix(queueMaskB, queueSeedC ^ maxSeed),
                        statusMask, messageCodeA, messageCodeC);
            }

            // Sent on every tick of the active branch, whether or not the queue is empty. It joins
            // the online count, the max players, TPS and the queue size between the decoded
            // labels.
            plugin.send(MessageType.ACTION_BAR,
                    onlineLabel(tpsMaskA, playersSeedB ^ tpsSeedB)
                            + server.getOnlinePlayers().size()
                            + maxPlayersLabel(maxPlayersMask, slotSeed)
                            + server.getMaxPlayers()
                            + tpsLabel(playersSuffixCode, maxPlayersSeedA ^ onlineSeed)
                            + CipherStrings.formatOptionalDouble(Math.min(tps, tpsCap), decimalScale, formatAsIntFlag != 0)
                            + queueLabel(sessionCode, sessionSeed ^ tpsSeed)
                            + LoginPrimaryQueueTask.queueSize()
                            + statusSuffix(closingCode, closingSeed));

        } else {
            // Runs when the player is unregistered or no longer pending. Removing the name is
            // harmless if it is already gone, and it keeps later checks consistent.
            ServerStatusCommand.pendingSenders.remove(plugin.getName());
            "".length();
            // This closing text is sent before execute is called on the scheduling handle.
            plugin.send(MessageType.ACTION_BAR, closingMessage(offlineCode, offlineSeedA ^ offlineSeedC));
            scheduler.execute();
        }
    }

    static {
        // This must run first, because almost every assignment below reads constantPool and would
        // throw NullPointerException on a null array.
        initIntConstants();
        // Integer.MIN_VALUE has only bit 31 set, and reversing the bits moves it to bit 0, so this
        // gives 1.
        asyncFlag = Integer.reverse(Integer.MIN_VALUE);
        // Long.reverse mirrors all 64 bits. The same literal always gives the same value, which is
        // why several seed fields share identical expressions.
        taskPeriod = Long.reverse(1711367858400788480L);
        taskDelay = Long.reverse(5476377146882523136L);
        offlineCode = Integer.reverse(PlayerTask.constantPool[0]);
        offlineSeedA = Long.reverse(-2095899509449587111L);
        // Long.MIN_VALUE reversed is 1L. Pairing it with another seed in an XOR therefore toggles
        // that seed's low bit.
        offlineSeedC = Long.reverse(Long.MIN_VALUE);
        // The shift amount is ((pool[1] ^ pool[2]) + pool[3]), because + binds tighter than << in
        // Java. The result is then ORed with the unsigned right shift.
        noArgCount = PlayerTask.constantPool[0] >>> PlayerTask.constantPool[1]
                | PlayerTask.constantPool[0] << (PlayerTask.constantPool[1] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3];
        // Java masks an int shift count to its low five bits, so x << -n equals x << (32 - n).
        // Together with x >>> n this rotates x right by n.
        playerCountIndex = PlayerTask.constantPool[0] >>> PlayerTask.constantPool[4]
                | PlayerTask.constantPool[0] << -PlayerTask.constantPool[4];
        playersLabelCode = PlayerTask.constantPool[5] >>> PlayerTask.constantPool[6]
                | PlayerTask.constantPool[5] << -PlayerTask.constantPool[6];
        serverSeedB = Long.reverse(-2095899509449587111L);
        serverSeedA = Long.reverse(Long.MIN_VALUE);
        messageMask = PlayerTask.constantPool[7] >>> PlayerTask.constantPool[8]
                | PlayerTask.constantPool[7] << (PlayerTask.constantPool[8] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3];
        messageCodeB = Integer.reverse(PlayerTask.constantPool[2]);
        messageSeed = Long.reverse(7127472527405188697L);
        emptyQueueCode = Integer.reverse(Integer.MIN_VALUE);
        queueCodeB = Integer.reverse(PlayerTask.constantPool[9]);
        queueSeedA = Long.reverse(-2095899509449587111L);
        queueSeedD = Long.reverse(Long.MIN_VALUE);
        // The rotated value is ANDed with constantPool[2], which limits it to the bits that mask
        // keeps.
        queueMaskA = (PlayerTask.constantPool[10] >>> PlayerTask.constantPool[11]
                | PlayerTask.constantPool[10] << -PlayerTask.constantPool[11]) & PlayerTask.constantPool[2];
        queueSeedB = Long.reverse(-2095899509449587111L);
        offlineSeedB = Long.reverse(Long.MIN_VALUE);
        queueMaskB = (PlayerTask.constantPool[12] >>> PlayerTask.constantPool[13]
                | PlayerTask.constantPool[12] << (PlayerTask.constantPool[13] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3]) & PlayerTask.constantPool[2];
        queueSeedC = Long.reverse(-2095899509449587111L);
        maxSeed = Long.reverse(Long.MIN_VALUE);
        statusMask = PlayerTask.constantPool[0] >>> PlayerTask.constantPool[14]
                | PlayerTask.constantPool[0] << (PlayerTask.constantPool[14] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3];
        messageCodeA = Integer.reverse(PlayerTask.constantPool[15]);
        messageCodeC = Integer.reverse(PlayerTask.constantPool[16]);
        tpsMaskA = (PlayerTask.constantPool[17] >>> PlayerTask.constantPool[18]
                | PlayerTask.constantPool[17] << (PlayerTask.constantPool[18] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3]) & PlayerTask.constantPool[2];
        playersSeedB = Long.reverse(-2095899509449587111L);
        tpsSeedB = Long.reverse(Long.MIN_VALUE);
        maxPlayersMask = (PlayerTask.constantPool[19] >>> PlayerTask.constantPool[20]
                | PlayerTask.constantPool[19] << (PlayerTask.constantPool[20] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3]) & PlayerTask.constantPool[2];
        slotSeed = Long.reverse(7127472527405188697L);
        playersSuffixCode = Integer.reverse(PlayerTask.constantPool[21]);
        maxPlayersSeedA = Long.reverse(-2095899509449587111L);
        onlineSeed = Long.reverse(Long.MIN_VALUE);
        // The bit pattern is reversed and read as an IEEE double. The result caps the TPS shown in
        // the action bar.
        tpsCap = Double.longBitsToDouble(Long.reverse(11266L));
        decimalScale = Integer.reverse(Integer.MIN_VALUE);
        formatAsIntFlag = Integer.reverse(Integer.MIN_VALUE);
        sessionCode = Integer.reverse(PlayerTask.constantPool[22]);
        sessionSeed = Long.reverse(-2095899509449587111L);
        tpsSeed = Long.reverse(Long.MIN_VALUE);
        closingCode = Integer.reverse(PlayerTask.constantPool[23]);
        closingSeed = Long.reverse(7127472527405188697L);
        // This value sizes decodedStrings, the cache that decodeString indexes.
        encodedStringCount = (PlayerTask.constantPool[24] >>> PlayerTask.constantPool[25]
                | PlayerTask.constantPool[24] << -PlayerTask.constantPool[25]) & PlayerTask.constantPool[2];
        // This value sizes encodedStrings. Every index decodeString uses must be below both array
        // lengths.
        stringTableSize = PlayerTask.constantPool[26] >>> PlayerTask.constantPool[27]
                | PlayerTask.constantPool[26] << (PlayerTask.constantPool[27] ^ PlayerTask.constantPool[2])
                + PlayerTask.constantPool[3];
        // Both arrays must exist before initEncodedStrings writes into encodedStrings, so this
        // allocation has to stay above that call.
        decodedStrings = new String[PlayerTask.encodedStringCount];
        encodedStrings = new String[PlayerTask.stringTableSize];
        initEncodedStrings();
    }

    /**
     * Looks up a static method of this class by a name and descriptor produced by StringDecoder7,
     * using this class's loader to resolve descriptor types. It adapts the handle to the requested
     * type with asType and wraps it in a MutableCallSite. Any failure, including an asType
     * mismatch, becomes a RuntimeException whose message embeds the requested name and type.
     */
    static Object createBootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    PlayerTask.class,
                    StringDecoder7.D("", (byte) 4, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 4, 69),
                            PlayerTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 4, 67) + name
                            + StringDecoder7.B("", (byte) 4, 66) + type.toString(),
                    e);
        }
    }

    /**
     * Fills the 38-slot int pool with values built from constant bit operations and from the
     * lengths of StringDecoder7 results. Every later static field and both string-setup routines
     * index into it, so it must run before any of them.
     */
    static void initIntConstants() {
        constantPool = new int[38];
        constantPool[0] = (0x44 ^ 0x60) & ~(0xBB ^ 0x9F);
        constantPool[1] = 0x25 ^ 0x5B;
        // Stores the negated length, so this slot is zero or negative, depending on the returned
        // string.
        constantPool[2] = -StringDecoder7.D("", (byte) 55, 68).length();
        constantPool[3] = StringDecoder7.A("", (byte) 55, 65).length();
        constantPool[4] = 7 + 101 - 57 + 80;
        constantPool[5] = ~0x4172 & 0x4372;
        constantPool[6] = 8 + 83 - 35 + 81;
        constantPool[7] = -(~0x2080 & 0x35FE) & (~0x282 & 0x200017FF);
        constantPool[8] = 70 + 80 - 143 + 177 + (0x2A ^ 2) - (0x5C ^ 0x15) + (0x74 ^ 0x31);
        constantPool[9] = -(-(~1 & 0x3DED) & (~0x210 & 0x40003FFB));
        constantPool[10] = ~0x2DE & 0xADE;
        constantPool[11] = 0xDB ^ 0xB2;
        constantPool[12] = -(~0x50 & 0x3EF6) & (~0x4018 & 0x7FFD);
        constantPool[13] = 0xD6 ^ 0xB0;
        constantPool[14] = 171 + 209 - 196 + 52;
        constantPool[15] = ~0x56E1 & 0x140056E1;
        constantPool[16] = ~0x1F63 & 0x28001F63;
        constantPool[17] = -(~0xA48 & 0x1F5F) & (~0x4A28 & 0x1DF3E);
        constantPool[18] = 0x74 ^ 0x56 ^ (0x69 ^ 0x65);
        constantPool[19] = -(~0x3380 & 0x73AE) & (~0x7C0 & 0x7FED);
        constantPool[20] = 135 + 21 - 49 + 38 + (0x14 ^ 0x78) - (0xD5 ^ 0xBB) + (0xAD ^ 0x91);
        constantPool[21] = -(~0x2600 & 0x76EF) & (~0x2010 & 0x100070FE);
        constantPool[22] = -(-(~0xA24 & 0x5E77) & (~0xD & 0x7000545F));
        constantPool[23] = ~0x4A5B & 0x50004A5B;
        constantPool[24] = -(~0 & 0x6BFB) & (~0x401 & 0x000B6FFB);
        constantPool[25] = 188 + 53 - 116 + 90 + (7 ^ 0x2C) - (0x32 ^ 2) + (0x8C ^ 0x92);
        constantPool[26] = ~0x2796 & 0x7F96;
        constantPool[27] = 0xD2 ^ 0xA1 ^ (0x41 ^ 0x59);
        constantPool[28] = 0xE ^ 0x59 ^ (0x21 ^ 0x7E);
        constantPool[29] = 0xF0 ^ 0x90 ^ (0x28 ^ 0x70);
        constantPool[30] = StringDecoder7.A("", (byte) 55, 65).length();
        constantPool[31] = StringDecoder7.F("", (byte) 55, 70).length();
        constantPool[32] = 0x5D ^ 0x59;
        constantPool[33] = 0x94 ^ 0x91;
        constantPool[34] = 0xC1 ^ 0xC7;
        constantPool[35] = 0x12 ^ 0x15;
        constantPool[36] = 0x61 ^ 0x68;
        constantPool[37] = 0x1C ^ 0x6A ^ (0x1B ^ 0x67);
    }

    /**
     * Builds a cipher from a fixed seed and fills encodedStrings. Any Throwable is rethrown
     * unchanged through sneakyThrow, so checked cipher exceptions escape static initialization
     * without being declared.
     */
    static void initEncodedStrings() {
        try {
            cipherSeed = -7322313735165733049L;
            // The key comes from the seed XORed with the same constant decodeString uses.
            // decodeString adds an extra XOR with 1L to its salt.
            long key = cipherSeed ^ 0x36503B8AD6CD196cL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 2, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 2, 65));
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // if fewer are present, so the length in constantPool[28] must be at least that.
            byte[] keyBytes = new byte[constantPool[28]];
            // Byte 0 takes the top bits of the key selected by the shift in constantPool[29].
            keyBytes[constantPool[0]] = (byte) (key >>> constantPool[29]);
            int i = constantPool[3];
            while (i < constantPool[28]) {
                // Each later byte first shifts the key left by i times constantPool[28] bits, then
                // takes the same top bits. Successive bytes therefore move down through the key.
                keyBytes[i] = (byte) ((key << i * constantPool[28]) >>> constantPool[29]);
                i++;
                "".length();
                if (((0x79 ^ 0x62 ^ (0x8f ^ 0xaf)) & (0xd8 ^ 0x9c ^ 19 + 25 - 36 + 119
                        ^ -StringDecoder7.D("", (byte) 2, 68).length())) != 0) {
                    return;
                }
            }
            // The IV is a fresh zero-filled array of the key length, and the mode is whatever int
            // constantPool[30] holds.
            cipher.init(
                    constantPool[30],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantPool[28]]));
            // Slots are filled by a switch on a counter from constantPool[0] up to
            // constantPool[3]. A slot written in a later case overwrites one from an earlier case,
            // so the last case executed decides each entry.
            int blockCount = constantPool[3];
            int block = constantPool[0];
            while (block < blockCount) {
                // Case 3 and every value from 5 upward fall to default and write nothing.
                switch (block) {
                    case 0:
                        encodedStrings[constantPool[0]] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[constantPool[3]] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[constantPool[30]] = StringDecoder7.D("", (byte) 2, 68);
                        encodedStrings[constantPool[31]] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[constantPool[32]] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[constantPool[33]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[34]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[35]] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[constantPool[28]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[36]] = StringDecoder7.A("", (byte) 2, 65);
                        encodedStrings[constantPool[37]] = StringDecoder7.B("", (byte) 2, 66);
                        "".length();
                        if ((0x6a ^ 0x4b ^ (0x97 ^ 0xb2)) < -StringDecoder7.F("", (byte) 2, 70).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encodedStrings[constantPool[0]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[3]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[30]] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[constantPool[31]] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[constantPool[32]] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[constantPool[33]] = StringDecoder7.F("", (byte) 2, 70);
                        encodedStrings[constantPool[34]] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[constantPool[35]] = StringDecoder7.B("", (byte) 2, 66);
                        encodedStrings[constantPool[28]] = StringDecoder7.C("", (byte) 2, 67);
                        encodedStrings[constantPool[36]] = StringDecoder7.E("", (byte) 2, 69);
                        encodedStrings[constantPool[37]] = StringDecoder7.A("", (byte) 2, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encodedStrings[constantPool[0]] = StringDecoder7.A("", (byte) 2, 65);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 2, 68).length() > 0) {
                            return;
                        }
                        break;
                    case 4:
                        encodedStrings[constantPool[0]] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    default:
                        break;
                }
                // The counter advances after every case, including default, so the loop ends once
                // it reaches blockCount.
                block++;
                "".length();
                if (-StringDecoder7.F("", (byte) 2, 70).length() >= 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.C("", (byte) 2, 67).length()
                    > StringDecoder7.F("", (byte) 2, 70).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, and writing throw here only satisfies the compiler's flow
            // check.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the cached text for index, decoding it on first use. A concurrent first call on two
     * threads can decode the same entry twice, and each stores the result of the same computation.
     */
    private static String decodeString(int index, long salt)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Mixes the caller's salt with 1L and the shared constant. Different salts give different
        // DES keys for the same entry.
        long key = salt ^ 1L ^ 0x36503B8AD6CD196cL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss. Lookup
                // failures lose their cause and become a RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 66, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 66, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 66, 68));
            }
            "".length();
            if (-(0x5f ^ 0x76 ^ (0xac ^ 0x81)) > 0) {
                return null;
            }
            // The key bytes are built exactly as in initEncodedStrings, but from the salt-derived
            // key.
            byte[] keyBytes = new byte[constantPool[28]];
            keyBytes[constantPool[0]] = (byte) (key >>> constantPool[29]);
            int i = constantPool[3];
            while (i < constantPool[28]) {
                keyBytes[i] = (byte) ((key << i * constantPool[28]) >>> constantPool[29]);
                i++;
                "".length();
                if (((1 ^ 0x1b ^ (0xee ^ 0xab)) & (52 + 38 - 85 + 223 ^ 79 + 47 - 99 + 160
                        ^ -StringDecoder7.D("", (byte) 66, 68).length())) != 0) {
                    return null;
                }
            }
            cipher.init(
                    constantPool[30],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constantPool[28]]));
            // Base64-decodes the stored entry, runs it through the cipher and reads the bytes as
            // UTF-8. A null entry, bad Base64, bad padding or a wrong key throws before anything
            // is cached.
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T erases at runtime, so any Throwable, checked or not, is rethrown as
     * is. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one decoded string through a lazily linked call site
    private static String queueTitle(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only the first successful compareAndSet is kept, so threads racing here all end
                // up using the same stored site or error.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, and linked.get() rethrows it on this call
                // and every later one.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. Linkage.site has
            // already checked this against lookupType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by all twelve string helpers through cell 1. It resolves a static method on this
     * class with the three-argument bootstrap signature.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PlayerTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Checked reflective exceptions are turned into the matching LinkageError, so
                // callers handle a single error type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed once, and never retries.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the standard bootstrap shape: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type every helper's site must have: an int index and a long key, returning String.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2, linked and invoked the same way as queueTitle.
     */
    private static String subtitlePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 3. run calls it only when the queue holds exactly one entry.
     */
    private static String singlePositionText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 4. It supplies the text appended after the numeric queue position.
     */
    private static String positionSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 5. It ends the subtitle after the position text.
     */
    private static String subtitleSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 6. It ends the action-bar line.
     */
    private static String statusSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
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

    /**
     * Uses cell 7. It precedes the second queue-size read in the action bar.
     */
    private static String queueLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 8. It precedes the formatted TPS value.
     */
    private static String tpsLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 9. It precedes server.getMaxPlayers().
     */
    private static String maxPlayersLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 10. It starts the action-bar line before the online count.
     */
    private static String onlineLabel(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * Uses cell 11. It is sent only once the display stops for the player.
     */
    private static String closingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()),
                        null);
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

    /**
     * An immutable value-or-error pair stored per cell. Twelve slots cover cell 0 through cell 11,
     * and each slot is written at most once because keep uses compareAndSet from null.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns whatever the slot holds after the attempt, which may be another thread's earlier
         * entry rather than the one just built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * An entry holding an error always throws it, so a failed link fails every caller the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments. It requires a CallSite whose target type
         * equals arguments[2], the requested MethodType. Errors pass through unchanged, and other
         * throwables are wrapped in BootstrapMethodError.
         */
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

        /**
         * Requires at least two bootstrap parameters with a Lookup first. It then passes the
         * bootstrap's result through an identity handle of the class in arguments[2], which checks
         * the result against that class.
         */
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

        /**
         * Prefers an existing LinkageError cause. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by the exception's type, falling back to
         * IncompatibleClassChangeError.
         */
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
            // Keeps the deepest available cause: the original cause if there is one, else the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as sneakyThrow, for the linkage helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // VARIABLES
    static int offlineCode;
    static long queueSeedA;
    static int playerCountIndex;
    static int queueMaskB;
    static long queueSeedB;
    static long maxSeed;
    static int queueMaskA;
    static long slotSeed;
    static long closingSeed;
    static long onlineSeed;
    static long sessionSeed;
    static int encodedStringCount;
    static int playersSuffixCode;
    static double tpsCap;
    static long serverSeedB;
    static long taskPeriod;
    static int messageMask;
    static int sessionCode;
    static long queueSeedD;
    static long queueSeedC;
    static int stringTableSize;
    static long taskDelay;
    static long tpsSeed;
    static long offlineSeedB;
    static long tpsSeedB;
    static long offlineSeedA;
    static long serverSeedA;
    static long offlineSeedC;
    static int messageCodeA;
    static int asyncFlag;
    static long maxPlayersSeedA;
    static int closingCode;
    static long playersSeedB;
    static int statusMask;
    static int queueCodeB;
    static int messageCodeB;
    static int messageCodeC;
    static int noArgCount;
    static int playersLabelCode;
    static int tpsMaskA;
    static long messageSeed;
    /**
     * Filled by initIntConstants. Every derived static field and both string setups read from it.
     */
    static int[] constantPool;
    static int emptyQueueCode;
    static int maxPlayersMask;
    static int formatAsIntFlag;
    static int decimalScale;
    static long cipherSeed;
    /**
     * Lazily filled cache of decoded text, one slot per index and null until first decoded.
     */
    static String[] decodedStrings;
    /**
     * Base64 cipher text set by initEncodedStrings and read by decodeString.
     */
    static String[] encodedStrings;

}
