/*
 * Sends custom-payload packets to players through ProtocolLib and starts and stops the packet
 * listeners of the login plugin. The constructor calls initHandlers, which starts one group of
 * listeners when proxyMode is false and only a PayloadPacketListener when it is true; the
 * inventory listener joins either group when its dev setting is enabled. sendPayload builds a
 * CUSTOM_PAYLOAD packet, fills whichever channel field the packet type offers, and records
 * problems in the instance's failed field, which makes later calls return at once. Log texts, a
 * class name and the channel regex parts come from a static table that the decodeStringN helpers
 * resolve through lazily linked call sites bound by bootstrap to the DES-decrypting method a,
 * which caches each result.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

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
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Listener references, the plugin and the failed state belong to each instance, while the string
 * table, its cache and every index, key and flag field are static and shared by all instances of
 * the class.
 */
public class ScheduledTask3 implements Callback2 {
    private static int knownSuffixIndex;
    private static int shutdownErrorIndex;
    private static long errorMessageMask;
    private static int errorMessageIndex;
    private static long replacementKey;
    private static int stringCount;
    /**
     * Passed to every listener this class creates, so all of them work against the same plugin
     * instance.
     */
    private final nLoginBukkit plugin;
    private static long knownPrefixKey;
    // listeners
    private PacketTabCompleteListener connectionHandler;
    private static int defaultNamespaceIndex;
    private static int separatorMask;
    /**
     * Assigned inside initStrings and XORed with a fixed constant there to produce the 64-bit
     * value that is split into the 8-byte DES key.
     */
    private static long cipherSeed;
    /**
     * Base64 ciphertexts indexed by the first argument of a; filled by initStrings during class
     * initialization and read only by a when a cache slot is still empty.
     */
    private static String[] encryptedStrings;
    private static int debugTypePrefixIndex;
    private static long knownMessageKey;
    private static int debugHintIndex;
    private static long hintKey;
    /**
     * Compiled once in the static block from a table entry; in toMinecraftKey its matches in the
     * lowercased channel are replaced when the channel does not split into the expected number of
     * parts.
     */
    private static final Pattern invalidKeyChars;
    private static int encryptedCount;
    private static int debugMissingMethodIndex;
    private static long typeSuffixKey;
    private PayloadPacketListener legacyHandler;
    private static int knownAdviceIndex;
    private static int sentReturnFlag;
    private static long typePrefixKey;
    private static long missingMethodKey;
    private static int knownPrefixIndex;
    private static int missingMethodIndex;
    private static int knownFailedFlag;
    private static int missingMethodFailedFlag;
    private static long causeMessageKey;
    private static long requiredClassMask;
    /**
     * Initialized at its declaration, which runs before the static block because static
     * initializers execute in textual order; read only by initHandlers.
     */
    private static int requiredClassIndex = Integer.reverse(0);
    private static int unsupportedFailedFlag;
    private static long causeMessageMask;
    private static long knownSuffixKey;
    private static int typePrefixIndex;
    private static int keyPartCount;
    private static int causeMessageIndex;
    private static int causeFailedFlag;
    private HandshakeListener taskScheduler;
    private static int knownHintIndex;
    private static int replacementIndex;
    private static int emptyArraySize;
    private static int patternIndex;
    /**
     * One slot per table index; a null slot means the entry has not been decrypted yet, and a
     * fills it on first use so later lookups skip the cipher work.
     */
    private static String[] decryptedCache;
    private static int debugTypeSuffixIndex;
    private static int channelStringSlot;
    private LoginProtocolManager bridgeHandler;
    private static int separatorIndex;
    private static long knownAdviceMask;
    private static int notWrittenFlag;
    private static int serializerSlot;
    private static long debugHintMask;
    /**
     * Once true, sendPayload returns immediately without building a packet; it is set from the
     * flag fields on unsupported packet layouts and on recognised errors, and exposed through
     * isFailed.
     */
    private boolean failed;
    private static int pathPart;
    private static long debugMissingMethodKey;
    private static int defaultReturnFlag;
    private static long knownHintKey;
    private static long sendErrorMask;
    private static int replacementMask;
    private static long debugHintKey;
    private static long debugTypeSuffixKey;
    private static int failedReturnFlag;
    private static long defaultNamespaceKey;
    private static int sendErrorIndex;
    private InventoryPacketListener joinHandler;
    private static int stringWrittenFlag;
    private static long shutdownErrorMask;
    private static long sendErrorKey;
    private static int hintIndex;
    /**
     * Combined with requiredClassMask by XOR in initHandlers to form the key for the class-name
     * lookup; both are assigned before initHandlers can run.
     */
    private static long requiredClassKey = Long.reverse(-5799608461600067307L);
    private static int wrapperWrittenFlag;
    private static int channelKeySlot;
    private static int keyWrittenFlag;
    private static int typeSuffixIndex;
    private static int bufferSlot;
    private static long hintMask;
    private static long shutdownErrorKey;
    private LoginPacketListener keepAliveHandler;
    private static long debugTypePrefixKey;
    private static long patternKey;
    private ClientSettingsListener statusHandler;
    private static int knownMessageIndex;
    private static long knownAdviceKey;
    private static int errorMessageFailedFlag;
    private static int defaultNamespaceMask;
    /**
     * Fixed at construction; chooses which listener group initHandlers creates.
     */
    private final boolean proxyMode;
    private static int namespacePart;
    private static long typeSuffixMask;
    private static long errorMessageKey;
    private static int payloadWrapperSlot;
    private static long separatorKey;

    // Indices into the encrypted string table, their decryption keys and result flags
    static {
        // Every index, key, mask and flag below is computed here at class load and must be
        // assigned before initStrings fills the table and before the pattern on the last line is
        // compiled, since that compile already reads through a.
        requiredClassMask = Long.reverse(4467570830351532032L);
        emptyArraySize = Integer.reverse(0);
        shutdownErrorIndex = 131072 >>> 17 | 131072 << ~17 + 1;
        shutdownErrorKey = Long.reverse(-5799608461600067307L);
        shutdownErrorMask = Long.reverse(4467570830351532032L);
        failedReturnFlag = (0 >>> 7 | 0 << ~7 + 1) & ~0;
        notWrittenFlag = (0 >>> 72 | 0 << -72) & ~0;
        payloadWrapperSlot = Integer.reverse(0);
        wrapperWrittenFlag = (1073741824 >>> 62 | 1073741824 << -62) & ~0;
        channelStringSlot = Integer.reverse(0);
        stringWrittenFlag = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
        channelKeySlot = (0 >>> 96 | 0 << -96) & ~0;
        keyWrittenFlag = Integer.reverse(Integer.MIN_VALUE);
        debugTypePrefixIndex = Integer.reverse(1073741824);
        debugTypePrefixKey = Long.reverse(-7961336282737905387L);
        debugTypeSuffixIndex = (384 >>> 71 | 384 << ~71 + 1) & ~0;
        debugTypeSuffixKey = Long.reverse(-7961336282737905387L);
        debugHintIndex = Integer.reverse(536870912);
        debugHintKey = Long.reverse(-5799608461600067307L);
        debugHintMask = Long.reverse(4467570830351532032L);
        typePrefixIndex = Integer.reverse(-1610612736);
        typePrefixKey = Long.reverse(-7961336282737905387L);
        typeSuffixIndex = Integer.reverse(1610612736);
        typeSuffixKey = Long.reverse(-5799608461600067307L);
        typeSuffixMask = Long.reverse(4467570830351532032L);
        hintIndex = Integer.reverse(-536870912);
        hintKey = Long.reverse(-5799608461600067307L);
        hintMask = Long.reverse(4467570830351532032L);
        unsupportedFailedFlag = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
        bufferSlot = 0 >>> 191 | 0 << ~191 + 1;
        serializerSlot = 0 >>> 245 | 0 << ~245 + 1;
        sentReturnFlag = Integer.reverse(Integer.MIN_VALUE);
        debugMissingMethodIndex = (1048576 >>> 49 | 1048576 << ~49 + 1) & ~0;
        debugMissingMethodKey = Long.reverse(-7961336282737905387L);
        missingMethodIndex = Integer.reverse(-1879048192);
        missingMethodKey = Long.reverse(-7961336282737905387L);
        missingMethodFailedFlag = 2048 >>> 107 | 2048 << ~107 + 1;
        causeMessageIndex = (41943040 >>> 86 | 41943040 << ~86 + 1) & ~0;
        causeMessageKey = Long.reverse(-5799608461600067307L);
        causeMessageMask = Long.reverse(4467570830351532032L);
        causeFailedFlag = Integer.reverse(Integer.MIN_VALUE);
        errorMessageIndex = Integer.reverse(-805306368);
        errorMessageKey = Long.reverse(-5799608461600067307L);
        errorMessageMask = Long.reverse(4467570830351532032L);
        errorMessageFailedFlag = (1024 >>> 74 | 1024 << ~74 + 1) & ~0;
        knownMessageIndex = Integer.reverse(805306368);
        knownMessageKey = Long.reverse(-7961336282737905387L);
        knownPrefixIndex = Integer.reverse(-1342177280);
        knownPrefixKey = Long.reverse(-7961336282737905387L);
        knownSuffixIndex = (469762048 >>> 89 | 469762048 << -89) & ~0;
        knownSuffixKey = Long.reverse(-7961336282737905387L);
        knownHintIndex = (30720 >>> 107 | 30720 << ~107 + 1) & ~0;
        knownHintKey = Long.reverse(-7961336282737905387L);
        knownAdviceIndex = 33554432 >>> 245 | 33554432 << ~245 + 1;
        knownAdviceKey = Long.reverse(-5799608461600067307L);
        knownAdviceMask = Long.reverse(4467570830351532032L);
        knownFailedFlag = (1024 >>> 170 | 1024 << -170) & ~0;
        sendErrorIndex = Integer.reverse(-2013265920);
        sendErrorKey = Long.reverse(-5799608461600067307L);
        sendErrorMask = Long.reverse(4467570830351532032L);
        defaultReturnFlag = (0 >>> 88 | 0 << -88) & ~0;
        separatorIndex = 1152 >>> 102 | 1152 << ~102 + 1;
        separatorMask = -1 >>> 36 | -1 << ~36 + 1;
        separatorKey = Long.reverse(-7961336282737905387L);
        keyPartCount = (8 >>> 194 | 8 << -194) & ~0;
        namespacePart = 0 >>> 141 | 0 << ~141 + 1;
        pathPart = 8192 >>> 141 | 8192 << ~141 + 1;
        defaultNamespaceIndex = 19922944 >>> 180 | 19922944 << ~180 + 1;
        defaultNamespaceMask = -1 >>> 138 | -1 << -138;
        defaultNamespaceKey = Long.reverse(-7961336282737905387L);
        replacementIndex = Integer.reverse(671088640);
        replacementMask = Integer.reverse(-1);
        replacementKey = Long.reverse(-7961336282737905387L);
        stringCount = Integer.reverse(1744830464);
        encryptedCount = (22528 >>> 10 | 22528 << ~10 + 1) & ~0;
        patternIndex = (1342177281 >>> 124 | 1342177281 << -124) & ~0;
        patternKey = Long.reverse(-7961336282737905387L);
        // The cache and the ciphertext array are sized from stringCount and encryptedCount here;
        // they must exist before initStrings writes into encryptedStrings and before any
        // decodeStringN call reaches a.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        // Must precede the Pattern.compile below: decodeString0 goes through a, which
        // Base64-decodes encryptedStrings[index] and would fail on a null entry.
        initStrings();
        // Any exception from decryption or a bad regex here escapes the static initializer, so the
        // class fails to initialize and no instance can be created.
        invalidKeyChars = Pattern.compile(decodeString0(patternIndex, patternKey));
    }

    /**
     * Fills encryptedStrings and prepares a DES cipher from cipherSeed; any Throwable is rethrown
     * unchanged through sneakyThrow, so checked crypto exceptions escape without a throws clause.
     */
    private static void initStrings() {
        try {
            cipherSeed = -6300993760131694091L;
            // Derives the 64-bit key material; a repeats the same XOR constant, so a change to
            // this constant must be mirrored there or the keys will no longer agree.
            long decodedKey = cipherSeed ^ 0xdcdcb8b715cd1f85L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Byte 0 takes the top 8 bits of the key. For a key of 0x0102030405060708 it becomes
            // 0x01.
            keyBytes[0] = (byte) (decodedKey >>> 7 * 8);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and the unsigned shift by 56
                // leaves the next byte at the bottom, so byte i is the i-th most significant byte.
                // For 0x0102030405060708 and i = 3 the result is 0x04, giving the array 01..08 in
                // big-endian order.
                keyBytes[i] = (byte) (decodedKey << i * 8 >>> 7 * 8);
            }

            // A zero-filled 8-byte IV matches the DES block size; a builds its cipher with the
            // same all-zero IV.
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1 the loop body runs exactly once, with i = 0.
            for (int count = 1, i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 through 21 of the ciphertext table are produced by
                        // StringDecoder7 helpers; each slot index is later passed to a by the
                        // decodeStringN helpers.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                }
            }
        } catch (Throwable e) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler. A
            // non-Error thrown from here during class initialization is wrapped by the JVM in
            // ExceptionInInitializerError.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the truth of sentReturnFlag only when the packet was handed to LoginPacketBridge;
     * all other paths, including the early exit when failed is set, return one of the flag fields
     * instead, so callers see whether the packet went out.
     */
    public boolean sendPayload(Player player, String channel, byte[] payload) {
        if (this.failed)
            return failedReturnFlag != 0;
        try {
            // written stays equal to notWrittenFlag until a channel field is actually filled; a
            // non-zero value later gates both the body write and the send.
            int written = notWrittenFlag;
            PacketContainer payloadPacket = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);

            // The wrapper path needs both the version feature and at least one CustomPacketPayload
            // field on the packet, so a server reporting the feature but lacking the field falls
            // through to the older layouts.
            boolean minecraftKey = MinecraftVersion.get().has(MinecraftVersion.CUSTOM_PAYLOAD)
                    && payloadPacket.getCustomPacketPayloads().size() > 0;
            if (minecraftKey) {
                // The wrapper carries both the payload bytes and the channel key, which is why the
                // ByteBuf body write below sits only in the else branch.
                CustomPacketPayloadWrapper wrapper = new CustomPacketPayloadWrapper(payload, toMinecraftKey(channel));
                payloadPacket.getCustomPacketPayloads().write(payloadWrapperSlot, wrapper);
                written = wrapperWrittenFlag;
            } else {
                // Older layouts name the channel either by a plain string field or by a
                // MinecraftKey field; the string field is tried first, and the key field only when
                // no string field exists.
                if (payloadPacket.getStrings().size() > 0) {
                    payloadPacket.getStrings().write(channelStringSlot, channel);
                    written = stringWrittenFlag;
                } else if (payloadPacket.getMinecraftKeys().size() > 0) {
                    payloadPacket.getMinecraftKeys().write(channelKeySlot, toMinecraftKey(channel));
                    written = keyWrittenFlag;
                } else {
                    // Neither field exists, so the packet cannot carry a channel: two warnings are
                    // logged, longer or shorter depending on debug mode, and failed is updated so
                    // future calls skip straight to the early return.
                    if (CommandRunner.isDebug()) {
                        Logger2.warn(decodeString1(debugTypePrefixIndex, debugTypePrefixKey) + payloadPacket.getType()
                                + decodeString2(debugTypeSuffixIndex, debugTypeSuffixKey));
                        Logger2.warn(decodeString3(debugHintIndex, debugHintKey ^ debugHintMask));
                    } else {
                        Logger2.warn(decodeString4(typePrefixIndex, typePrefixKey) + payloadPacket.getType()
                                + decodeString5(typeSuffixIndex, typeSuffixKey ^ typeSuffixMask));
                        Logger2.warn(decodeString6(hintIndex, hintKey ^ hintMask));
                    }
                    failed = unsupportedFailedFlag != 0;
                }
                // Only reached on the string or key path; if no channel field was written, no body
                // is attached and the send below is skipped too.
                if (written != 0) {
                    // Wraps the raw payload array in a Netty buffer so it can be placed in the
                    // packet's ByteBuf-typed field.
                    ByteBuf buf = Unpooled.wrappedBuffer(payload);
                    Class<?> dataSerializerClass;
                    try {
                        dataSerializerClass = MinecraftReflection.getPacketDataSerializerClass();
                    } catch (NoSuchMethodError ignored) {
                        dataSerializerClass = null;
                    }
                    // If the server's packet data serializer type accepts this buffer class
                    // directly, the bare buffer is stored; otherwise it is first wrapped by
                    // MinecraftReflection.getPacketDataSerializer.
                    boolean assignable = dataSerializerClass != null && dataSerializerClass.isAssignableFrom(buf.getClass());
                    if (assignable) {
                        payloadPacket.getModifier().withType(ByteBuf.class).write(bufferSlot, buf);
                    } else {
                        Object serializer = MinecraftReflection.getPacketDataSerializer(buf);
                        // The slot index comes from serializerSlot, kept separate from bufferSlot,
                        // though both branches write into the same ByteBuf-typed field list.
                        payloadPacket.getModifier().withType(ByteBuf.class).write(serializerSlot, serializer);
                    }
                }
            }

            if (written != 0) {
                // The send goes through LoginPacketBridge, so no packet is sent when every layout
                // check failed and written was left unchanged.
                LoginPacketBridge.sendPacket(player, payloadPacket);
                return sentReturnFlag != 0;
            }
        } catch (NoSuchMethodError e) {
            if (Logger2.isVerbose()) {
                e.printStackTrace();
            }
            Logger2.warn(CommandRunner.isDebug() ? decodeString7(debugMissingMethodIndex, debugMissingMethodKey)
                    : decodeString8(missingMethodIndex, missingMethodKey));
            failed = missingMethodFailedFlag != 0;
        } catch (Throwable t) {
            // The message is captured once and compared below; the cause check comes first, so an
            // exception whose cause matches is handled there even if its own message matches a
            // later test.
            String message = t.getMessage();
            Throwable cause = t.getCause();
            // equals is called on the decoded text, so a null message from the cause or the
            // exception just fails the comparison instead of throwing.
            if (cause != null && decodeString9(causeMessageIndex, causeMessageKey ^ causeMessageMask).equals(cause.getMessage())) {
                failed = causeFailedFlag != 0;
            } else if (decodeString10(errorMessageIndex, errorMessageKey ^ errorMessageMask)
                    .equals(t.getMessage())) {
                failed = errorMessageFailedFlag != 0;
            } else if (decodeString11(knownMessageIndex, knownMessageKey)
                    .equals(message)) {
                // A recognised message gets severe logs built around the exception message plus
                // two further lines, and failed is updated; unrecognised errors only go to
                // Logger2.error and leave failed untouched, so sending is retried next time.
                if (Logger2.isVerbose()) {
                    t.printStackTrace();
                }
                Logger2.severe(decodeString12(knownPrefixIndex, knownPrefixKey) + message
                        + decodeString13(knownSuffixIndex, knownSuffixKey));
                Logger2.severe(decodeString14(knownHintIndex, knownHintKey));
                Logger2.severe(decodeString15(knownAdviceIndex, knownAdviceKey ^ knownAdviceMask));
                failed = knownFailedFlag != 0;
            } else {
                Logger2.error(decodeString16(sendErrorIndex, sendErrorKey ^ sendErrorMask), t);
            }
        }
        // Shared exit for the paths that did not send, such as a caught exception or a packet with
        // no usable channel field.
        return defaultReturnFlag != 0;
    }

    // Bootstrap for the string call sites: links them to the decryptor method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The handle found for the decrypting method is adapted with asType to the call site's
        // requested type, and the result is wrapped in a MutableCallSite; any failure becomes a
        // RuntimeException whose message includes the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledTask3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 124, 65),
                            ScheduledTask3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70) + name
                    + StringDecoder7.C("", (byte) 124, 67) + type.toString(), e);
        }
    }

    /**
     * Re-checks the inventory-packets dev setting against the module's plugin: when enabled and no
     * inventory listener exists yet, one is created and started; when disabled and one exists, it
     * is stopped. The module's plugin must be an nLoginBukkit, or the cast throws
     * ClassCastException.
     */
    @Override
    public void visit(AuthPlugin module) {
        nLoginBukkit plugin = (nLoginBukkit) module.getPlugin();
        if (DevSettings.INVENTORY_PACKETS.isEnabled()) {
            if (joinHandler == null) {
                joinHandler = new InventoryPacketListener(plugin);
                joinHandler.start3();
            }
        } else if (joinHandler != null) {
            joinHandler.stop();
        }
    }

    /**
     * Both fields must be assigned before initHandlers runs, because it reads proxyMode to pick
     * the listener group and passes plugin to each listener it builds.
     */
    public ScheduledTask3(nLoginBukkit plugin, boolean proxyMode) {
        this.plugin = plugin;
        this.proxyMode = proxyMode;
        this.initHandlers();
    }

    /**
     * Each listener is constructed and immediately started with start3; only the listeners created
     * here become non-null, and shutdown and notifyPlayer rely on that by checking each reference
     * for null.
     */
    public void initHandlers() {
        if (!proxyMode) {
            this.bridgeHandler = new LoginProtocolManager(plugin);
            bridgeHandler.start3();

            // ClientSettingsListener starts only when the version has the custom-payload feature
            // and ReflectionUtils2 finds the class named by table entry 18; the empty array of
            // length emptyArraySize is passed as the second argument.
            if (MinecraftVersion.get().has(MinecraftVersion.CUSTOM_PAYLOAD)
                    && ReflectionUtils2.classExists(decodeString17(requiredClassIndex, requiredClassKey ^ requiredClassMask),
                            new String[emptyArraySize])) {
                statusHandler = new ClientSettingsListener(plugin);
                statusHandler.start3();
            }
            connectionHandler = new PacketTabCompleteListener(plugin);
            connectionHandler.start3();
            taskScheduler = new HandshakeListener(plugin);
            taskScheduler.start3();
            keepAliveHandler = new LoginPacketListener(plugin);
            keepAliveHandler.start3();
        } else {
            // In proxy mode only this payload listener runs, so the other handler fields stay
            // null.
            legacyHandler = new PayloadPacketListener(plugin);
            legacyHandler.start3();
        }

        // Independent of proxyMode; visit can later start or stop this same listener when the
        // setting changes.
        if (DevSettings.INVENTORY_PACKETS.isEnabled()) {
            joinHandler = new InventoryPacketListener(plugin);
            joinHandler.start3();
        }
    }

    /**
     * Splits the channel on a table-supplied regex; with exactly keyPartCount parts, the parts at
     * namespacePart and pathPart become the key. Any other count yields a key in a default
     * namespace whose path is the whole channel, lowercased with Locale.ROOT so the result does
     * not vary with the server's locale, with invalidKeyChars matches replaced.
     */
    private MinecraftKey toMinecraftKey(String channel) {
        // String.split treats its argument as a regular expression and drops trailing empty
        // strings, so a channel ending in the separator produces fewer parts and takes the
        // fallback branch.
        String[] parts = channel.split(decodeString18(separatorIndex & separatorMask, separatorKey));
        if (parts.length == keyPartCount) {
            return new MinecraftKey(parts[namespacePart], parts[pathPart]);
        } else {
            return new MinecraftKey(decodeString19(defaultNamespaceIndex & defaultNamespaceMask, defaultNamespaceKey),
                    invalidKeyChars.matcher(channel.toLowerCase(Locale.ROOT))
                            .replaceAll(decodeString20(replacementIndex & replacementMask, replacementKey)));
        }
    }

    /**
     * Does nothing unless the inventory listener was created, by initHandlers or visit.
     */
    public void notifyPlayer(Player player) {
        if (joinHandler != null) {
            joinHandler.sendEmptyInventory(player);
        }
    }

    // Decrypts and caches the string table entry at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs in an extra 0x7c on top of the constant used by initStrings, so callers must pass
        // keys that cancel it out, which the index and key fields are set up to do.
        long decodedKey = key ^ 0x7cL ^ 0xdcdcb8b715cd1f85L;
        // Only a cache miss pays for cipher setup; two threads missing the same index at once both
        // decrypt and store, and since decryption is deterministic they write the same text.
        if (decryptedCache[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory factory;
            try {
                // A fresh Cipher is built per miss instead of sharing the one from initStrings;
                // Cipher instances keep state between calls and are not meant to be shared across
                // threads.
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 85, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initStrings: byte i holds bits 63-8i down to 56-8i of
            // the derived key.
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, DES-decrypted with the zero IV and read as UTF-8;
            // a wrong key surfaces as BadPaddingException, which a declares and passes to its
            // caller.
            decryptedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Stops whichever listeners exist, each guarded by a null check, since only one of the two
     * groups is ever created.
     */
    public void shutdown() {
        try {
            if (bridgeHandler != null)
                bridgeHandler.stop();
            if (statusHandler != null)
                statusHandler.stop();
            if (connectionHandler != null)
                connectionHandler.stop();
            if (joinHandler != null)
                joinHandler.stop();
            if (taskScheduler != null)
                taskScheduler.stop();
            if (keepAliveHandler != null)
                keepAliveHandler.stop();
            if (legacyHandler != null)
                legacyHandler.stop();
        } catch (Exception e) {
            // A ConcurrentModificationException, thrown directly or as the cause, is dropped
            // silently; any other exception is logged together with the table message.
            if (!(e instanceof ConcurrentModificationException) && !(e.getCause() instanceof ConcurrentModificationException))
                Logger2.error(decodeString21(shutdownErrorIndex, shutdownErrorKey ^ shutdownErrorMask), e);
        }
    }

    /**
     * Lets callers stop trying to send once sendPayload has recorded a failure.
     */
    public boolean isFailed() {
        return this.failed;
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is rethrown
     * as is; declaring a RuntimeException return type lets callers write throw and satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * First call for cell 0 links a call site through bootstrapHandle with an empty name and the
     * (int,long)String type, then stores it; a LinkageError is stored as well, so every later call
     * rethrows it rather than retrying. invokeExact needs that exact signature, which
     * CallSiteLinker.site checks.
     */
    private static String decodeString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target raised, checked or not, so crypto exceptions from
            // a reach the caller unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 is reserved for the bootstrap handle, shared by every decodeStringN helper;
     * reflective lookup failures are first turned into matching LinkageErrors by failure, so they
     * can be stored and rethrown like other link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ScheduledTask3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape matches the bootstrap method's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String shape matches a and is the type every linked call site must report.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme on cell 2; supplies the prefix of the debug warning about an unsupported packet
     * type in sendPayload.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the suffix that follows the packet type in the same debug warning.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; used for the second debug-mode warning when no channel field exists.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; prefix of the non-debug warning that includes the packet type.
     */
    private static String decodeString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; suffix of that non-debug warning, decoded with the XOR of the key and mask.
     */
    private static String decodeString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; the non-debug follow-up warning line.
     */
    private static String decodeString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; the debug-mode warning for a NoSuchMethodError in sendPayload.
     */
    private static String decodeString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; the non-debug warning for the same NoSuchMethodError.
     */
    private static String decodeString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; the text compared with the cause's message first in the generic error handler.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; compared with the exception's own message when the cause check does not match.
     */
    private static String decodeString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; the message that triggers the severe-log branch and a failed update.
     */
    private static String decodeString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; prefix placed before the exception message in the first severe log line.
     */
    private static String decodeString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; suffix placed after the exception message in that severe line.
     */
    private static String decodeString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; the second severe line in the recognised-error branch.
     */
    private static String decodeString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; the third severe line, decoded with the XOR of the key and mask.
     */
    private static String decodeString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; the message passed with the exception to Logger2.error for unrecognised send
     * failures.
     */
    private static String decodeString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; the class name handed to ReflectionUtils2.classExists in initHandlers, which
     * decides whether ClientSettingsListener starts.
     */
    private static String decodeString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; the regex toMinecraftKey splits on, so regex metacharacters in it keep their
     * special meaning.
     */
    private static String decodeString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; the namespace used for channels that do not split into keyPartCount parts.
     */
    private static String decodeString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21; the replacement passed to replaceAll, where dollar signs and backslashes count as
     * group references and escapes.
     */
    private static String decodeString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22; the message logged when a listener throws during shutdown.
     */
    private static String decodeString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinker {
        /**
         * Twenty-three cells: cell 1 holds the bootstrap handle and cells 0 and 2 through 22 hold
         * one call site each for the decodeStringN helpers.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * When non-null, get rethrows it on every call, so a failed link stays failed for the life
         * of the class.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs the new cell if the slot is still empty, and the method
         * returns whatever is stored afterwards, so threads racing to link the same cell all end
         * up using the first stored result.
         */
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

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType; a non-CallSite result or a
         * mismatched type raises an exception here. Errors pass through unchanged, and any other
         * Throwable is wrapped in BootstrapMethodError, a LinkageError, so the caller's catch
         * stores it.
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
         * Turns a reflective lookup exception into a LinkageError: an existing LinkageError cause
         * is returned as is, otherwise the matching subclass is chosen, for example
         * NoSuchMethodException becomes NoSuchMethodError, with IncompatibleClassChangeError for
         * other types. The new error's cause is the original cause, or the exception itself when
         * there is none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by every decodeStringN helper so
         * exceptions from the linked target leave with their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
