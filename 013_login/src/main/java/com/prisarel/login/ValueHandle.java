/*
 * Sends raw plugin-channel bytes to a player as a server custom-payload packet built with
 * ProtocolLib, and owns the packet listeners of the login plugin. The constructor runs
 * initModules, which builds a listener set for normal mode or one listener for lite mode. shutdown
 * tears them down, while onFeatureChange and onPlayerReady drive the inventory-hiding listener.
 * sendPayload fills whichever channel field the packet offers and sets a disabled flag on known
 * failures, after which it returns early. Log texts and compared strings come from static
 * accessors that lazily link a call site to a(int, long), which decrypts and caches table entries.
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
 * Implements Handler2 through onFeatureChange. Instance state is the listener references plus the
 * disabled flag; all static fields feed the string accessors and the flag checks.
 */
public class ValueHandle implements Handler2 {
    /**
     * Every static int and long from here on is assigned once in the static initializer. Fields
     * named ...Index and ...Key, sometimes combined with a ...Mask by & or ^, form the (int, long)
     * argument pair of one string accessor. Fields named ...Result, ...Written and disableOn...
     * are flags that the code only tests with != 0.
     */
    private static long sendFailureKey;
    private static int encodedTableSize;
    /**
     * Holds the TabCompleteListener built by initModules outside lite mode; shutdown calls its
     * reload when it is non-null.
     */
    private TabCompleteListener authModule;
    private static int localizedUnsupportedPrefixIndex;
    private static long localizedUnsupportedNoticeKeyMask;
    private static int unsupportedSuffixIndex;
    private static long replacementKey;
    private static long localizedMissingMethodKeyMask;
    private static int payloadWritten;
    private static long namespaceKeyMask;
    private static int disableOnReported;
    private static long shutdownFailureKey;
    private static long localizedMissingMethodKey;
    private static int replacementIndex;
    /**
     * Created first in initModules outside lite mode and left null in lite mode, which the null
     * checks in shutdown allow for.
     */
    private PacketListenerHandler channelModule;
    /**
     * Cache of decrypted strings, indexed like encoded; a slot stays null until a(int, long) first
     * decrypts it.
     */
    private static String[] decoded;
    private static int disableOnUnsupported;
    private static int disableOnMessage;
    private static int disabledResult;
    private static long patternKey;
    private static int namespacePart;
    private static int disablingMessageIndex;
    private static int sentResult;
    /**
     * The only listener created in lite mode. It is set up with register() and removed in shutdown
     * with unregister(), unlike the other listeners.
     */
    private LoginPacketListener2 liteModule;
    private static long unsupportedSuffixKeyMask;
    private static long separatorKey;
    private static long replyCheckKeyMask;
    private static long replyCheckKey;
    /**
     * Outside lite mode holds the PacketLoginListener; shutdown reloads it after protocolHandler
     * and before packetModule.
     */
    private PacketLoginListener commandModule;
    private static long disablingMessageKey;
    private static long disablingCauseKeyMask;
    private static int disableOnMissingMethod;
    private static int namespaceIndex;
    private static int localizedUnsupportedNoticeIndex;
    private static int failurePrefixIndex;
    private static int keySlot;
    /**
     * Base64 text of the encrypted strings, filled by loadStrings. It has the same length as
     * decoded, so one index addresses both arrays.
     */
    private static String[] encoded;
    private static int secondHintIndex;
    private static long unsupportedSuffixKey;
    private static int missingMethodIndex;
    private static long replacementKeyMask;
    private static int replyCheckArgCount;
    private static long separatorKeyMask;
    private static int disablingCauseIndex;
    private static int notWritten;
    private static int unsupportedPrefixIndex;
    private static long firstHintKeyMask;
    private static int localizedUnsupportedPrefixIndexMask;
    /**
     * Owning plugin, passed to every listener constructor in initModules.
     */
    private final nLoginBukkit plugin;
    private static int shutdownFailureIndex;
    private static int separatorIndex;
    private static int localizedMissingMethodIndex;
    private static long localizedUnsupportedPrefixKey;
    private static long failureSuffixKey;
    /**
     * Fixed at construction; selects which listener set initModules builds.
     */
    private final boolean liteMode;
    private static int unsupportedNoticeIndex;
    private static long reportedFailureKeyMask;
    private static long failurePrefixKey;
    private static int reportedFailureIndex;
    /**
     * Outside lite mode holds the LoginPacketListener, the last module that shutdown reloads
     * before the lite listener check.
     */
    private LoginPacketListener packetModule;
    private static int channelWritten;
    private static int pathPart;
    private static int failureSuffixIndex;
    private static long localizedUnsupportedSuffixKeyMask;
    /**
     * Evaluates to 0, because zero shifted either way stays zero, so replyCheckText is called with
     * index 0 and the key pair below.
     */
    private static int replyCheckIndex = 0 >>> 199 | 0 << ~199 + 1;
    private static long localizedUnsupportedSuffixKey;
    private static long unsupportedPrefixKey;
    private static int localizedUnsupportedSuffixIndex;
    private static int decodedCacheSize;
    private static long keySeed;
    private static int failureSuffixIndexMask;
    private static int patternIndex;
    private static long sendFailureKeyMask;
    /**
     * Set by sendPayload when the packet layout is unsupported or a recognised failure occurs.
     * Every assignment uses a disableOn flag that evaluates to 1, so nothing in this class sets it
     * back to false.
     */
    private boolean disabled;
    private static int disableOnCause;
    private static long missingMethodKeyMask;
    private static int namespacedLength;
    /**
     * Compiled on the last line of the static initializer from a decrypted string; toMinecraftKey
     * replaces its matches in channel names that are not in two-part form.
     */
    private static final Pattern MINOSOFT_INVALID_NAME_PATTERN;
    private static int channelSlot;
    private static long disablingCauseKey;
    private static int payloadSlot;
    private static long disablingMessageKeyMask;
    private static long reportedFailureKey;
    private static long namespaceKey;
    private static int serializerSlot;
    private static long localizedUnsupportedNoticeKey;
    private static long firstHintKey;
    private static int shutdownFailureIndexMask;
    private static long unsupportedPrefixKeyMask;
    private static int sendFailureIndex;
    private static int firstHintIndex;
    private static long missingMethodKey;
    private static int bufferSlot;
    /**
     * Inventory-hiding listener. It exists only if HIDE_INVENTORY was on at initModules or at a
     * later feature change, and onPlayerReady uses it to send an empty inventory.
     */
    private InventoryHidingListener protocolHandler;
    private static int keyWritten;
    private static int patternIndexMask;
    /**
     * Created only when the server protocol is at least CUSTOM_PAYLOADS and ReflectionChecks
     * reports the looked-up name as available; otherwise it stays null.
     */
    private ReplyModule replyModule;
    private static long unsupportedNoticeKey;
    private static long secondHintKeyMask;
    private static int failedResult;
    private static int unsupportedNoticeIndexMask;
    private static long secondHintKey;

    static {
        // Order matters here. The index, key and mask fields must be set, and both string tables
        // allocated and filled by loadStrings, before patternText runs on the last line, because
        // the decrypting method reads both tables.
        replyCheckKey = Long.reverse(779463670393057114L);
        replyCheckKeyMask = Long.reverse(1297036692682702848L);
        // Evaluates to 0, so initModules passes an empty String array to
        // ReflectionChecks.available.
        replyCheckArgCount = 0 >>> 152 | 0 << ~152 + 1;
        // Integer.reverse(MIN_VALUE) is 1 and Integer.reverse(-1) is -1, so the & mask in shutdown
        // leaves the index at 1.
        shutdownFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        shutdownFailureIndexMask = Integer.reverse(-1);
        shutdownFailureKey = Long.reverse(1788269986924048218L);
        // Evaluates to 0, so sendPayload on a disabled handler returns false.
        disabledResult = Integer.reverse(0);
        // Evaluates to 0, so each sendPayload attempt starts as not written.
        notWritten = 0 >>> 31 | 0 << -31;
        payloadSlot = Integer.reverse(0);
        // Integer.reverse moves bit 31 to bit 0, giving 1. payloadSlot above is 0, the first
        // custom-payload field.
        payloadWritten = Integer.reverse(Integer.MIN_VALUE);
        channelSlot = Integer.reverse(0);
        // 16777216 is 2^24. >>> 248 shifts by 248 mod 32 = 24, giving 1. << -248 shifts by 8,
        // giving 2^32, which overflows int to 0. The OR is 1, like payloadWritten and keyWritten.
        channelWritten = (16777216 >>> 248 | 16777216 << -248) & ~0;
        // keySlot is 0 and keyWritten is 1, so all three fill paths write field 0 and mark the
        // packet as written with 1.
        keySlot = (0 >>> 82 | 0 << -82) & ~0;
        keyWritten = Integer.reverse(Integer.MIN_VALUE);
        localizedUnsupportedPrefixIndex = Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << ~62 + 1;
        localizedUnsupportedPrefixIndexMask = Integer.reverse(-1);
        localizedUnsupportedPrefixKey = Long.reverse(1788269986924048218L);
        localizedUnsupportedSuffixIndex = 1536 >>> 73 | 1536 << ~73 + 1;
        localizedUnsupportedSuffixKey = Long.reverse(779463670393057114L);
        localizedUnsupportedSuffixKeyMask = Long.reverse(1297036692682702848L);
        localizedUnsupportedNoticeIndex = 1048576 >>> 82 | 1048576 << ~82 + 1;
        localizedUnsupportedNoticeKey = Long.reverse(779463670393057114L);
        localizedUnsupportedNoticeKeyMask = Long.reverse(1297036692682702848L);
        unsupportedPrefixIndex = Integer.reverse(-1610612736);
        unsupportedPrefixKey = Long.reverse(779463670393057114L);
        unsupportedPrefixKeyMask = Long.reverse(1297036692682702848L);
        unsupportedSuffixIndex = (12288 >>> 171 | 12288 << ~171 + 1) & ~0;
        unsupportedSuffixKey = Long.reverse(779463670393057114L);
        unsupportedSuffixKeyMask = Long.reverse(1297036692682702848L);
        unsupportedNoticeIndex = Integer.reverse(-536870912);
        // Rotating -1 by any distance gives -1, so this mask leaves unsupportedNoticeIndex
        // unchanged; failureSuffixIndexMask below works the same way.
        unsupportedNoticeIndexMask = (-1 >>> 200 | -1 << -200) & ~0;
        unsupportedNoticeKey = Long.reverse(1788269986924048218L);
        // Evaluates to 1, so an unsupported packet layout disables sending.
        disableOnUnsupported = Integer.reverse(Integer.MIN_VALUE);
        // bufferSlot and serializerSlot are both 0, so the payload buffer goes into the first
        // ByteBuf-typed field whichever form it takes.
        bufferSlot = (0 >>> 137 | 0 << -137) & ~0;
        serializerSlot = Integer.reverse(0);
        // 4096 is 2^12. >>> 108 shifts by 12, giving 1; << -108 shifts by 20, giving 2^32, which
        // is 0 as an int. sentResult is therefore 1, and a sent packet returns true.
        sentResult = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
        localizedMissingMethodIndex = Integer.reverse(268435456);
        localizedMissingMethodKey = Long.reverse(779463670393057114L);
        localizedMissingMethodKeyMask = Long.reverse(1297036692682702848L);
        missingMethodIndex = 4718592 >>> 83 | 4718592 << ~83 + 1;
        missingMethodKey = Long.reverse(779463670393057114L);
        missingMethodKeyMask = Long.reverse(1297036692682702848L);
        // disableOnMissingMethod, disableOnCause and disableOnReported are each
        // Integer.reverse(MIN_VALUE), so each of those catch branches sets disabled to true.
        disableOnMissingMethod = Integer.reverse(Integer.MIN_VALUE);
        disablingCauseIndex = Integer.reverse(1342177280);
        disablingCauseKey = Long.reverse(779463670393057114L);
        disablingCauseKeyMask = Long.reverse(1297036692682702848L);
        disableOnCause = Integer.reverse(Integer.MIN_VALUE);
        disablingMessageIndex = (23068672 >>> 53 | 23068672 << ~53 + 1) & ~0;
        disablingMessageKey = Long.reverse(779463670393057114L);
        disablingMessageKeyMask = Long.reverse(1297036692682702848L);
        // 1073741824 is 2^30. A right shift by 222 mod 32 = 30 gives 1, and a left shift by 2
        // overflows to 0, so this is 1 like the other disableOn flags.
        disableOnMessage = (1073741824 >>> 222 | 1073741824 << ~222 + 1) & ~0;
        reportedFailureIndex = (12 >>> 96 | 12 << -96) & ~0;
        reportedFailureKey = Long.reverse(779463670393057114L);
        reportedFailureKeyMask = Long.reverse(1297036692682702848L);
        failurePrefixIndex = 26 >>> 129 | 26 << -129;
        failurePrefixKey = Long.reverse(1788269986924048218L);
        failureSuffixIndex = (14336 >>> 42 | 14336 << -42) & ~0;
        failureSuffixIndexMask = (-1 >>> 200 | -1 << -200) & ~0;
        failureSuffixKey = Long.reverse(1788269986924048218L);
        firstHintIndex = (983040 >>> 208 | 983040 << ~208 + 1) & ~0;
        firstHintKey = Long.reverse(779463670393057114L);
        firstHintKeyMask = Long.reverse(1297036692682702848L);
        secondHintIndex = Integer.reverse(134217728);
        secondHintKey = Long.reverse(779463670393057114L);
        secondHintKeyMask = Long.reverse(1297036692682702848L);
        disableOnReported = Integer.reverse(Integer.MIN_VALUE);
        sendFailureIndex = Integer.reverse(-2013265920);
        sendFailureKey = Long.reverse(779463670393057114L);
        sendFailureKeyMask = Long.reverse(1297036692682702848L);
        // Evaluates to 0, so every path that does not send returns false.
        failedResult = Integer.reverse(0);
        separatorIndex = Integer.reverse(1207959552);
        separatorKey = Long.reverse(779463670393057114L);
        separatorKeyMask = Long.reverse(1297036692682702848L);
        // Integer.reverse(2^30) is 2 because bit 30 moves to bit 1, so toMinecraftKey requires
        // exactly two parts; namespacePart 0 and pathPart 1 pick them.
        namespacedLength = Integer.reverse(1073741824);
        namespacePart = (0 >>> 211 | 0 << -211) & ~0;
        pathPart = Integer.reverse(Integer.MIN_VALUE);
        namespaceIndex = Integer.reverse(-939524096);
        namespaceKey = Long.reverse(779463670393057114L);
        namespaceKeyMask = Long.reverse(1297036692682702848L);
        replacementIndex = 163840 >>> 45 | 163840 << ~45 + 1;
        replacementKey = Long.reverse(779463670393057114L);
        replacementKeyMask = Long.reverse(1297036692682702848L);
        // 1744830464 has bits 30, 29 and 27 set. Reversed, they land on bits 1, 2 and 4, giving
        // 22, so both tables hold 22 entries, matching encoded[0] to encoded[21] in loadStrings.
        decodedCacheSize = Integer.reverse(1744830464);
        encodedTableSize = Integer.reverse(1744830464);
        patternIndex = 344064 >>> 46 | 344064 << -46;
        // -1 >>> 50 shifts by 18, giving 0x3FFF, and -1 << -50 shifts by 14, giving 0xFFFFC000.
        // Their OR is -1, so patternIndex passes through unchanged.
        patternIndexMask = (-1 >>> 50 | -1 << ~50 + 1) & ~0;
        patternKey = Long.reverse(1788269986924048218L);
        // Both arrays must exist before loadStrings writes encoded and before any accessor reaches
        // the decrypting method.
        decoded = new String[decodedCacheSize];
        encoded = new String[encodedTableSize];
        loadStrings();
        // Runs the whole chain: bootstrap linking, the decrypting method and both tables. Any
        // failure here aborts class initialization.
        MINOSOFT_INVALID_NAME_PATTERN = Pattern.compile(patternText(patternIndex & patternIndexMask, patternKey));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            // Stores the seed in a static field and derives the 64-bit DES key by XOR with a
            // constant; the decrypting method XORs its long argument with the same constant.
            keySeed = 6554312680707754832L;
            final long key = keySeed ^ 0x33860dd2aba28749L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the key big-endian into the 8 bytes DESKeySpec needs. Byte 0 is key >>> 56.
            // Byte i first shifts left by 8*i so that >>> 56 isolates the i-th byte from the top;
            // for i = 1 the shift by 8 drops the top byte.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 bytes long, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once with round 0, so case 0 is the branch that
            // fills all 22 slots of encoded.
            final int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets what a StringDecoder7 method returns for a literal, a
                        // byte and an int. The decrypting method later Base64-decodes that text,
                        // so each entry must be valid Base64 of DES ciphertext.
                        encoded[0] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[1] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[2] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[3] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[4] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[5] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[6] = StringDecoder7.C("", (byte) 101, 67);
                        encoded[7] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[8] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[9] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[10] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[11] = StringDecoder7.C("", (byte) 101, 67);
                        encoded[12] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[13] = StringDecoder7.C("", (byte) 101, 67);
                        encoded[14] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[15] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[16] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[17] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[18] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[19] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[20] = StringDecoder7.B("", (byte) 101, 66);
                        encoded[21] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[1] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[2] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[3] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[4] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[5] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[6] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[7] = StringDecoder7.C("", (byte) 101, 67);
                        encoded[8] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[9] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[10] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[11] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[12] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[13] = StringDecoder7.F("", (byte) 101, 70);
                        encoded[14] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[15] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[16] = StringDecoder7.A("", (byte) 101, 65);
                        encoded[17] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[18] = StringDecoder7.D("", (byte) 101, 68);
                        encoded[19] = StringDecoder7.E("", (byte) 101, 69);
                        encoded[20] = StringDecoder7.C("", (byte) 101, 67);
                        encoded[21] = StringDecoder7.E("", (byte) 101, 69);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("", (byte) 101, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.D("", (byte) 101, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original Throwable on without wrapping, so even a checked
            // exception escapes the static initializer and the class fails to initialize.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches table entry i.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x48 and with the constant loadStrings uses, producing
        // the key for this entry. The accessor arguments therefore choose both the slot and the
        // key.
        final long key = l ^ 0x48L ^ 0x33860dd2aba28749L;
        // Decrypts only when the slot is empty; later calls for the same index return the cached
        // String without touching the cipher. An index outside 0 to 21 throws
        // ArrayIndexOutOfBoundsException right here.
        if (decoded[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key factory surfaces as an unchecked RuntimeException whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 37, 68));
            }
            final byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in loadStrings.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted with doFinal and read as UTF-8. A wrong key or
            // damaged entry fails in doFinal with one of the declared checked exceptions.
            decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[i])), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Finds the static decrypting method using the descriptor from StringDecoder7, adapts it
        // with asType to the type the call site requests, and wraps it in a MutableCallSite.
        // Linkage.site later checks that the target type equals the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(ValueHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 115, 69),
                            ValueHandle.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // call-site name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 115, 70) + name
                    + StringDecoder7.E("", (byte) 115, 69) + type.toString(), ex);
        }
    }

    public ValueHandle(final nLoginBukkit plugin, final boolean liteMode) {
        super();
        // plugin and liteMode are assigned before initModules because it reads both; listeners are
        // therefore created as part of construction.
        this.plugin = plugin;
        this.liteMode = liteMode;
        this.initModules();
    }

    /**
     * Every module call sits in one try block, so an exception from one module skips the modules
     * after it. The null checks cover listeners that initModules never created for the current
     * mode or protocol.
     */
    public void shutdown() {
        try {
            if (this.channelModule != null) {
                this.channelModule.reload();
            }
            if (this.replyModule != null) {
                this.replyModule.reload();
            }
            if (this.authModule != null) {
                this.authModule.reload();
            }
            if (this.protocolHandler != null) {
                this.protocolHandler.reload();
            }
            if (this.commandModule != null) {
                this.commandModule.reload();
            }
            if (this.packetModule != null) {
                this.packetModule.reload();
            }
            if (this.liteModule != null) {
                this.liteModule.unregister();
            }
        }
        catch (Exception ex) {
            // A ConcurrentModificationException, thrown directly or as the immediate cause, ends
            // shutdown silently; any other exception is logged as an error with its stack.
            if (!(ex instanceof ConcurrentModificationException) && !(ex.getCause() instanceof ConcurrentModificationException)) {
                Logger2.error(shutdownFailureText(shutdownFailureIndex & shutdownFailureIndexMask, shutdownFailureKey), ex);
            }
        }
    }

    /**
     * Returns true only when a packet was built and handed to PacketSender; s is the channel name
     * and array holds the raw payload bytes.
     */
    public boolean sendPayload(final Player player, final String s, final byte[] array) {
        // Once a failure has set disabled, every later call returns false here without touching
        // ProtocolLib.
        if (this.disabled) {
            return disabledResult != 0;
        }
        try {
            int written = notWritten;
            final PacketContainer packetContainer = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
            // Newer servers carry channel and data together in a CustomPacketPayloadWrapper, so
            // this path writes no separate ByteBuf. The size check skips packet classes that lack
            // that field.
            if (ProtocolVersion.current().isNotBefore(ProtocolVersion.CUSTOM_PAYLOADS) && packetContainer.getCustomPacketPayloads().size() > 0) {
                packetContainer.getCustomPacketPayloads().write(payloadSlot, new CustomPacketPayloadWrapper(array, this.toMinecraftKey(s)));
                written = payloadWritten;
            } else {
                // Older layouts prefer a plain String channel field, then fall back to a
                // MinecraftKey field built by toMinecraftKey.
                if (packetContainer.getStrings().size() > 0) {
                    packetContainer.getStrings().write(channelSlot, s);
                    written = channelWritten;
                } else if (packetContainer.getMinecraftKeys().size() > 0) {
                    packetContainer.getMinecraftKeys().write(keySlot, this.toMinecraftKey(s));
                    written = keyWritten;
                } else {
                    // No usable field was found. Both warnings include the packet type, and
                    // MessageLocale picks the wording. written stays 0, so nothing is sent and the
                    // call ends with false.
                    if (MessageLocale.isLocalized()) {
                        Logger2.warn(localizedUnsupportedPrefix(localizedUnsupportedPrefixIndex & localizedUnsupportedPrefixIndexMask,
                                localizedUnsupportedPrefixKey) + packetContainer.getType()
                                + localizedUnsupportedSuffix(localizedUnsupportedSuffixIndex,
                                localizedUnsupportedSuffixKey ^ localizedUnsupportedSuffixKeyMask));
                        Logger2.warn(localizedUnsupportedNotice(localizedUnsupportedNoticeIndex,
                                localizedUnsupportedNoticeKey ^ localizedUnsupportedNoticeKeyMask));
                    } else {
                        Logger2.warn(unsupportedPrefix(unsupportedPrefixIndex, unsupportedPrefixKey ^ unsupportedPrefixKeyMask)
                                + packetContainer.getType()
                                + unsupportedSuffix(unsupportedSuffixIndex, unsupportedSuffixKey ^ unsupportedSuffixKeyMask));
                        Logger2.warn(unsupportedNotice(unsupportedNoticeIndex & unsupportedNoticeIndexMask, unsupportedNoticeKey));
                    }
                    this.disabled = disableOnUnsupported != 0;
                }
                if (written != 0) {
                    // Unpooled.wrappedBuffer wraps the caller's array rather than copying it.
                    final ByteBuf byteBuf = Unpooled.wrappedBuffer(array);
                    Class<?> packetDataSerializerClass;
                    try {
                        // A NoSuchMethodError from MinecraftReflection is treated as having no
                        // serializer class, which sends the code to the serializer-wrapping
                        // branch.
                        packetDataSerializerClass = MinecraftReflection.getPacketDataSerializerClass();
                    } catch (NoSuchMethodError noSuchMethodError) {
                        packetDataSerializerClass = null;
                    }
                    // If the serializer type is a supertype of the wrapped buffer's class, the
                    // bare buffer is stored. Otherwise MinecraftReflection wraps the buffer in a
                    // serializer instance, which is written into the same first ByteBuf-typed
                    // field.
                    if (packetDataSerializerClass != null && packetDataSerializerClass.isAssignableFrom(byteBuf.getClass())) {
                        packetContainer.getModifier().withType(ByteBuf.class).write(bufferSlot, byteBuf);
                    } else {
                        final Object packetDataSerializer = MinecraftReflection.getPacketDataSerializer(byteBuf);
                        packetContainer.getModifier().withType(ByteBuf.class).write(serializerSlot, packetDataSerializer);
                    }
                }
            }
            // written is nonzero only after one of the three field writes above.
            if (written != 0) {
                PacketSender.send(player, packetContainer);
                return sentResult != 0;
            }
        } catch (NoSuchMethodError ex) {
            if (Logger2.isDebug()) {
                ex.printStackTrace();
            }
            Logger2.warn(MessageLocale.isLocalized()
                    ? localizedMissingMethodText(localizedMissingMethodIndex, localizedMissingMethodKey ^ localizedMissingMethodKeyMask)
                    : missingMethodText(missingMethodIndex, missingMethodKey ^ missingMethodKeyMask));
            this.disabled = disableOnMissingMethod != 0;
        } catch (Throwable ex) {
            final String message = ex.getMessage();
            if (ex.getCause() != null && disablingCauseText(disablingCauseIndex, disablingCauseKey ^ disablingCauseKeyMask).equals(ex.getCause().getMessage())) {
                this.disabled = disableOnCause != 0;
            } else if (disablingMessageText(disablingMessageIndex, disablingMessageKey ^ disablingMessageKeyMask).equals(ex.getMessage())) {
                this.disabled = disableOnMessage != 0;
            } else if (reportedFailureText(reportedFailureIndex, reportedFailureKey ^ reportedFailureKeyMask).equals(message)) {
                if (Logger2.isDebug()) {
                    ex.printStackTrace();
                }
                Logger2.severe(failurePrefix(failurePrefixIndex, failurePrefixKey) + message
                        + failureSuffix(failureSuffixIndex & failureSuffixIndexMask, failureSuffixKey));
                Logger2.severe(firstHint(firstHintIndex, firstHintKey ^ firstHintKeyMask));
                Logger2.severe(secondHint(secondHintIndex, secondHintKey ^ secondHintKeyMask));
                this.disabled = disableOnReported != 0;
            } else {
                Logger2.error(sendFailureText(sendFailureIndex, sendFailureKey ^ sendFailureKeyMask), ex);
            }
        }
        // Every path that catches an exception or never sets written falls through to here and
        // returns false.
        return failedResult != 0;
    }

    /**
     * Two parts after splitting map directly to namespace and path. Any other count, such as one
     * part or three, keeps the whole string, lower-cased with Locale.ROOT so the server's default
     * locale has no effect, replaces pattern matches, and uses a fixed namespace. String.split
     * drops trailing empty strings, so a name ending in the separator counts as one part.
     */
    private MinecraftKey toMinecraftKey(final String s) {
        final String[] split = s.split(separatorText(separatorIndex, separatorKey ^ separatorKeyMask));
        if (split.length == namespacedLength) {
            return new MinecraftKey(split[namespacePart], split[pathPart]);
        }
        return new MinecraftKey(namespaceText(namespaceIndex, namespaceKey ^ namespaceKeyMask),
                MINOSOFT_INVALID_NAME_PATTERN.matcher(s.toLowerCase(Locale.ROOT))
                        .replaceAll(replacementText(replacementIndex, replacementKey ^ replacementKeyMask)));
    }

    /**
     * Uses the plugin from the dispatcher, not this.plugin. With HIDE_INVENTORY on, it creates the
     * inventory-hiding listener only if none exists; with it off, it calls reload on an existing
     * one.
     */
    @Override
    public void onFeatureChange(final EventDispatcher eventDispatcher) {
        final nLoginBukkit nLoginBukkit = (nLoginBukkit) eventDispatcher.getPlugin();
        if (PluginSettings.HIDE_INVENTORY.asBoolean()) {
            if (this.protocolHandler == null) {
                (this.protocolHandler = new InventoryHidingListener(nLoginBukkit)).unload();
            }
        }
        else if (this.protocolHandler != null) {
            this.protocolHandler.reload();
        }
    }

    /**
     * Sends the player an empty inventory only while an inventory-hiding listener exists;
     * otherwise it does nothing.
     */
    public void onPlayerReady(final Player player) {
        if (this.protocolHandler != null) {
            this.protocolHandler.sendEmptyInventory(player);
        }
    }

    /**
     * Reports whether sendPayload has set the disabled flag; after that, sendPayload always
     * returns false early.
     */
    public boolean isDisabled() {
        return this.disabled;
    }

    /**
     * Outside lite mode, builds up to five listeners in a fixed order and calls unload() on each
     * once it is stored. The reply listener is added only when the protocol supports custom
     * payloads and ReflectionChecks finds its name. Lite mode builds only LoginPacketListener2 and
     * calls register().
     */
    public void initModules() {
        if (!this.liteMode) {
            (this.channelModule = new PacketListenerHandler(this.plugin)).unload();
            // ReflectionChecks.available receives a decrypted name and an empty String array,
            // since replyCheckArgCount is 0.
            if (ProtocolVersion.current().isNotBefore(ProtocolVersion.CUSTOM_PAYLOADS)
                    && ReflectionChecks.available(replyCheckText(replyCheckIndex, replyCheckKey ^ replyCheckKeyMask),
                    new String[replyCheckArgCount])) {
                (this.replyModule = new ReplyModule(this.plugin)).unload();
            }
            (this.authModule = new TabCompleteListener(this.plugin)).unload();
            (this.commandModule = new PacketLoginListener(this.plugin)).unload();
            (this.packetModule = new LoginPacketListener(this.plugin)).unload();
        }
        else {
            (this.liteModule = new LoginPacketListener2(this.plugin)).register();
        }
        // Checked in both modes, so inventory hiding does not depend on liteMode.
        if (PluginSettings.HIDE_INVENTORY.asBoolean()) {
            (this.protocolHandler = new InventoryHidingListener(this.plugin)).unload();
        }
    }

    /**
     * Throws any Throwable, checked or not, unchanged. The cast to the type parameter is erased,
     * so no check happens at runtime, and the RuntimeException return type lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each string accessor follows this shape with its own cell. The first call links a call site
     * by running the bootstrap with a lookup, an empty name and the (int, long) to String type,
     * then stores the site or the LinkageError in Linkage.cells; later calls reuse it. invokeExact
     * needs that exact signature. Cell 0 supplies the regular expression for
     * MINOSOFT_INVALID_NAME_PATTERN.
     */
    private static String patternText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, including the checked exceptions of
            // the decrypting method, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to the bootstrap method, shared by all 22 string accessors. A
     * reflective failure is turned into the matching LinkageError by Linkage.failure, so it is
     * cached and rethrown like any linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ValueHandle.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the signature of bootstrap exactly, (Lookup, String, MethodType) returning
     * Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same shape as the decrypting method, (int, long) returning String; Linkage.site compares the
     * linked target's type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the text logged when shutdown hits an exception unrelated to
     * ConcurrentModificationException.
     */
    private static String shutdownFailureText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3 holds the opening of the localized warning about a packet with no usable channel
     * field; the packet type goes between it and cell 4.
     */
    private static String localizedUnsupportedPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4 holds the closing part of that localized warning.
     */
    private static String localizedUnsupportedSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5 holds the second localized warning line for an unsupported packet layout.
     */
    private static String localizedUnsupportedNotice(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6 holds the prefix of the non-localized unsupported-layout warning.
     */
    private static String unsupportedPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 holds the suffix that follows the packet type in that warning.
     */
    private static String unsupportedSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 holds the second non-localized warning line.
     */
    private static String unsupportedNotice(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 holds the localized warning for a NoSuchMethodError in sendPayload.
     */
    private static String localizedMissingMethodText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 holds the non-localized form of that warning.
     */
    private static String missingMethodText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 is compared with the cause's message; a match disables sending without logging.
     */
    private static String disablingCauseText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 is compared with the exception's own message; a match also disables sending without
     * logging.
     */
    private static String disablingMessageText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 holds the message that, when matched, is logged with hints and disables sending.
     */
    private static String reportedFailureText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 holds the text placed before the exception message in that severe log line.
     */
    private static String failurePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 holds the text placed after the exception message.
     */
    private static String failureSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16 holds the first hint line logged after that failure.
     */
    private static String firstHint(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 holds the second hint line.
     */
    private static String secondHint(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 holds the error text for sendPayload failures that match none of the three texts;
     * these failures leave sending enabled.
     */
    private static String sendFailureText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19 holds the separator, which String.split in toMinecraftKey treats as a regular
     * expression.
     */
    private static String separatorText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 holds the namespace used for fallback keys.
     */
    private static String namespaceText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 holds the replacement for each pattern match; String.replaceAll treats $ and
     * backslash in it as special.
     */
    private static String replacementText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22 holds the name passed to ReflectionChecks.available in initModules, whose result
     * decides whether ReplyModule is created.
     */
    private static String replyCheckText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * Length 23 covers cell 0 and cells 2 to 22 for the string accessors, plus cell 1 for the
         * bootstrap handle. Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        /**
         * keep is always called with either a value and a null error, or a null value and an
         * error, so get can decide by the error alone.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell. When threads race, the first stored result
         * wins, and every caller returns that same object even if its own attempt produced
         * something different.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, name and type, in that order. The result must be a CallSite
         * whose target type equals arguments[2]; otherwise ClassCastException or
         * WrongMethodTypeException is thrown and, not being an Error, is wrapped in
         * BootstrapMethodError.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first, then runs it
         * and passes the result through an identity handle for the class in arguments[2], which
         * converts the result to that class.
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
         * Returns an existing LinkageError cause as it is. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, and anything else to IncompatibleClassChangeError, keeping the message.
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
            // The new error's cause is the reflective exception's own cause when there is one,
            // else that exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrow, so checked exceptions from a linked target reach the
         * accessor's caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
