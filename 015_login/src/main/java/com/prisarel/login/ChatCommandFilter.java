/*
 * Listens for incoming chat packets through ProtocolLib and decides, per message, whether to let
 * it through, cancel it, or replace its text. A trimmed message that begins with the command
 * prefix is checked in a fixed order: first a blocked command from an unverified player, then a
 * restricted prefix-and-part combination, then an option prefix (only when
 * ConfigSetting.COMMAND_OPTION is enabled). If none of these match, the text is rewritten by
 * ChatFilter.filterCommand. Any other message is cancelled when ChatFilter.isBlockedMessage says
 * so. Replacement and notice texts come from an encrypted string table, fetched through lazily
 * linked (int, long) → String call sites. The static initializer must fill the constants table
 * before any index field or string table is derived from it.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.entity.Player;

/**
 * Extends PacketAdapter so ProtocolLib hands the packet types returned by chatPacketTypes() to
 * onPacketReceiving. The ModuleLifecycle hooks onStart and onStop add this listener to the
 * protocol manager and remove it again.
 */
public class ChatCommandFilter extends PacketAdapter implements ModuleLifecycle {
    static final String marker;
    /**
     * Filled once by initConstants. Every index, flag and table size below is computed from it,
     * and initDecryption and decodeEntry also read it to build cipher keys, so it must exist
     * before any other static field is set.
     */
    static int[] constants;
    /**
     * Assigned inside initDecryption, which then mixes it with a fixed long to produce the key
     * material for the table-building cipher.
     */
    static long cipherLongKey;
    /**
     * Per-index cache of plaintexts; a null slot means decodeEntry has not decrypted that index
     * yet.
     */
    static String[] decodedStrings;
    /**
     * Base64 ciphertexts written by initDecryption; decodeEntry decodes one slot the first time
     * its index is requested.
     */
    static String[] encodedStrings;
    static int stringTableSize;
    static int decodedTableSize;

    /**
     * Length of the packet-type array that chatPacketTypes hands to the PacketAdapter constructor.
     */
    static int packetTypeCount;
    /**
     * Slot in that array that receives PacketType.Play.Client.CHAT.
     */
    static int chatTypeIndex;
    /**
     * Index into the packet's string fields from which onPacketReceiving reads the typed message.
     */
    static int messageReadIndex;
    /**
     * Position in the trimmed message whose character is compared with commandPrefix to decide
     * whether the message is a command.
     */
    static int prefixCharIndex;
    static int commandPrefix;

    /**
     * Values for the branch where an unverified player sends a blocked command: the cancel flag,
     * the packet string slot to overwrite, and the table index plus key parts for the replacement
     * text.
     */
    static int lockedCancelFlag;
    static int lockedWriteIndex;
    static int lockedTextIndex;
    static long lockedTextSeed;
    static long lockedTextMask;

    /**
     * Values for the restricted-command branch: two prefixes and a required inner part, plus the
     * cancel flag, write slot, replacement text and the argument count for the COMMAND_BLOCKED
     * message.
     */
    static int restrictedPrefixIndex;
    static long restrictedPrefixSeed;
    static int restrictedAltPrefixIndex;
    static long restrictedAltPrefixSeed;
    static long restrictedAltPrefixMask;
    static int restrictedPartIndex;
    static long restrictedPartSeed;
    static long restrictedPartMask;
    static int restrictedCancelFlag;
    static int restrictedWriteIndex;
    static int restrictedTextIndex;
    static long restrictedTextSeed;
    static int messageArgCount;

    /**
     * Values for the option branch, which only runs when ConfigSetting.COMMAND_OPTION is enabled:
     * two prefixes, cancel flag, write slot, replacement text, and the notice sent straight to the
     * player.
     */
    static int optionPrefixIndex;
    static int optionPrefixMask;
    static long optionPrefixSeed;
    static int optionAltPrefixIndex;
    static long optionAltPrefixSeed;
    static int optionCancelFlag;
    static int optionWriteIndex;
    static int optionTextIndex;
    static long optionTextSeed;
    static int optionNoticeIndex;
    static long optionNoticeSeed;
    static long optionNoticeMask;

    /**
     * Packet string slot that receives ChatFilter.filterCommand's result when no blocking branch
     * matched.
     */
    static int commandWriteIndex;

    /**
     * Values for non-command chat that ChatFilter.isBlockedMessage rejects: cancel flag, write
     * slot and replacement text.
     */
    static int chatCancelFlag;
    static int chatWriteIndex;
    static int chatTextIndex;
    static long chatTextSeed;

    /**
     * Owning plugin. The constructor uses it for the Bukkit plugin handle, and both ChatFilter
     * calls receive it.
     */
    final nLogin plugin;

    // All indices, flags and seeds are derived from the constant table at class load.
    static {
        // Must run first: every expression below indexes into constants, and calling it any later
        // would make the first read throw a NullPointerException during class initialization.
        initConstants();
        marker = StringDecoder7.E("", (byte) 11, 69);
        // Combines a right shift and a left shift of the same value into a rotate-style result.
        // Java masks int shift distances to their low five bits, so each distance expression only
        // matters modulo 32.
        packetTypeCount = constants[0] >>> constants[1]
                | constants[0] << (constants[1] ^ constants[2]) + constants[3];
        // Integer.reverse flips the bit order, so the resulting index depends on which bits of the
        // table entry are set, not on its magnitude.
        chatTypeIndex = Integer.reverse(constants[4]);
        messageReadIndex = constants[4] >>> constants[5]
                | constants[4] << (constants[5] ^ constants[2]) + constants[3];
        prefixCharIndex = (constants[4] >>> constants[6]
                | constants[4] << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        commandPrefix = (constants[7] >>> constants[8]
                | constants[7] << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1. The
        // check lockedCancelFlag != 0 in onPacketReceiving therefore yields true. The other cancel
        // flags built the same way behave identically.
        lockedCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        lockedWriteIndex = Integer.reverse(constants[4]);
        lockedTextIndex = Integer.reverse(constants[4]);
        lockedTextSeed = Long.reverse(7130250971818929894L);
        lockedTextMask = Long.reverse(2305843009213693952L);
        restrictedPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        restrictedPrefixSeed = Long.reverse(4824407962605235942L);
        restrictedAltPrefixIndex = Integer.reverse(constants[9]);
        restrictedAltPrefixSeed = Long.reverse(7130250971818929894L);
        restrictedAltPrefixMask = Long.reverse(2305843009213693952L);
        restrictedPartIndex = Integer.reverse(constants[10]);
        restrictedPartSeed = Long.reverse(7130250971818929894L);
        restrictedPartMask = Long.reverse(2305843009213693952L);
        restrictedCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        restrictedWriteIndex = constants[4] >>> constants[11]
                | constants[4] << (constants[11] ^ constants[2]) + constants[3];
        // The form x >>> n | x << -n is exactly Integer.rotateRight(x, n), because -n and 32 - n
        // agree in the low five bits.
        restrictedTextIndex = Integer.MIN_VALUE >>> constants[12] | Integer.MIN_VALUE << -constants[12];
        restrictedTextSeed = Long.reverse(4824407962605235942L);
        messageArgCount = Integer.reverse(constants[4]);
        optionPrefixIndex = constants[13] >>> constants[14]
                | constants[13] << (constants[14] ^ constants[2]) + constants[3];
        optionPrefixMask = constants[2] >>> constants[15]
                | constants[2] << (constants[15] ^ constants[2]) + constants[3];
        optionPrefixSeed = Long.reverse(4824407962605235942L);
        optionAltPrefixIndex = constants[16] >>> constants[17]
                | constants[16] << (constants[17] ^ constants[2]) + constants[3];
        optionAltPrefixSeed = Long.reverse(4824407962605235942L);
        optionCancelFlag = constants[18] >>> constants[19]
                | constants[18] << (constants[19] ^ constants[2]) + constants[3];
        optionWriteIndex = constants[4] >>> constants[20] | constants[4] << -constants[20];
        optionTextIndex = Integer.reverse(constants[21]);
        optionTextSeed = Long.reverse(4824407962605235942L);
        optionNoticeIndex = Integer.reverse(constants[22]);
        optionNoticeSeed = Long.reverse(7130250971818929894L);
        optionNoticeMask = Long.reverse(2305843009213693952L);
        commandWriteIndex = constants[4] >>> constants[23]
                | constants[4] << (constants[23] ^ constants[2]) + constants[3];
        chatCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        chatWriteIndex = (constants[4] >>> constants[24] | constants[4] << -constants[24]) & constants[2];
        chatTextIndex = (constants[25] >>> constants[26] | constants[25] << -constants[26]) & constants[2];
        chatTextSeed = Long.reverse(4824407962605235942L);
        decodedTableSize = Integer.reverse(constants[27]);
        stringTableSize = (constants[28] >>> constants[29]
                | constants[28] << (constants[29] ^ constants[2]) + constants[3]) & constants[2];
        // Both arrays are sized here, before initDecryption runs, because that method writes into
        // encodedStrings by index. An index at or above stringTableSize would throw
        // ArrayIndexOutOfBoundsException during class initialization.
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[stringTableSize];
        // Runs last, so it can rely on constants, both array sizes and both arrays already being
        // in place.
        initDecryption();
    }

    /**
     * Builds a cipher keyed from cipherLongKey, then fills encodedStrings through a switch on a
     * loop counter. Any Throwable is passed on unchanged by rethrow, so a failure here aborts
     * class initialization rather than leaving the tables half-filled and unnoticed.
     */
    static void initDecryption() {
        try {
            cipherLongKey = 7454976310809317190L;
            // XORs with the same fixed long that decodeEntry applies, so both methods turn their
            // key longs into key bytes by the same rule.
            long k2 = cipherLongKey ^ 0x473f0ddde9d5e5c4L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 101, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 101, 70));
            // DESKeySpec reads the first eight bytes and throws InvalidKeyException if the array
            // is shorter, so constants[30] must be at least eight.
            byte[] keyBytes = new byte[constants[30]];
            // Slot 0 takes k shifted right by constants[31]. Each later slot first shifts k left
            // by i times constants[30], so it picks a different window of k, and the (byte) cast
            // keeps only the low eight bits of each window.
            keyBytes[constants[4]] = (byte) (k2 >>> constants[31]);
            for (int i2 = constants[3]; i2 < constants[30]; ++i2) {
                keyBytes[i2] = (byte) (k2 << i2 * constants[30] >>> constants[31]);
                "".length();
                if (StringDecoder7.E("", (byte) 101, 69).length()
                        <= StringDecoder7.C("", (byte) 101, 67).length()) {
                    return;
                }
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The key comes from the DESKeySpec built above, and the IV is a fresh array of
            // constants[30] bytes. decodeEntry repeats exactly this set-up.
            cipher.init(constants[18], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[30]]));
            int entryCount = constants[3];
            // Each pass runs one switch case. A later case writes several of the same slots as an
            // earlier one, so whichever case executes last decides the final content of those
            // slots.
            for (int entryIdx = constants[4]; entryIdx < entryCount; ++entryIdx) {
                switch (entryIdx) {
                    case 0: {
                        encodedStrings[constants[4]] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[constants[3]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[18]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[32]] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[constants[33]] = StringDecoder7.B("", (byte) 101, 66);
                        encodedStrings[constants[34]] = StringDecoder7.B("", (byte) 101, 66);
                        encodedStrings[constants[35]] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[constants[36]] = StringDecoder7.C("", (byte) 101, 67);
                        encodedStrings[constants[30]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[37]] = StringDecoder7.E("", (byte) 101, 69);
                        "".length();
                        if (-(0x30 ^ 0x72 ^ (0x83 ^ 0xc5)) > 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encodedStrings[constants[4]] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[constants[3]] = StringDecoder7.B("", (byte) 101, 66);
                        encodedStrings[constants[18]] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[constants[32]] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[constants[33]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[34]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[35]] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[constants[36]] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[constants[30]] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[constants[37]] = StringDecoder7.D("", (byte) 101, 68);
                        "".length();
                        if (-StringDecoder7.A("", (byte) 101, 65).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encodedStrings[constants[4]] = StringDecoder7.F("", (byte) 101, 70);
                        "".length();
                        if (-StringDecoder7.C("", (byte) 101, 67).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encodedStrings[constants[4]] = StringDecoder7.C("", (byte) 101, 67);
                        break;
                    }
                }
                "".length();
                if (StringDecoder7.A("", (byte) 101, 65).length() <= 0) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.B("", (byte) 101, 66).length()
                    > StringDecoder7.E("", (byte) 101, 69).length()) {
                return;
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception escape this method without a throws clause, so the
            // static initializer can still call it.
            throw rethrow(throwable);
        }
    }

    // Decrypts the entry at the given index once and caches the result.
    private static String decodeEntry(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with 4L and the shared fixed long before its bytes are packed, so each
        // caller's key argument must already carry the matching mask.
        long k = key ^ 4L ^ 0x473f0ddde9d5e5c4L;
        // Only the first request for an index pays for cipher creation and decryption. Later
        // requests return the cached string from the final line.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 64, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 64, 66));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, so call sites do not need to declare it.
                throw new RuntimeException(StringDecoder7.E("", (byte) 64, 69));
            }
            "".length();
            if (-StringDecoder7.E("", (byte) 64, 69).length()
                    != -StringDecoder7.B("", (byte) 64, 66).length()) {
                return null;
            }
            // Packs the key into bytes by the same shift rule as initDecryption; see the notes
            // there on slot 0 and the later slots.
            byte[] keyBytes = new byte[constants[30]];
            keyBytes[constants[4]] = (byte) (k >>> constants[31]);
            for (int i = constants[3]; i < constants[30]; ++i) {
                keyBytes[i] = (byte) (k << i * constants[30] >>> constants[31]);
                "".length();
                if (StringDecoder7.E("", (byte) 64, 69).length() <= 0) {
                    return null;
                }
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(constants[18], keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[constants[30]]));
            // Order matters: Base64-decode, then decrypt, then read as UTF-8. A slot that
            // initDecryption never filled is null here and makes the Base64 decode throw. A wrong
            // key surfaces as BadPaddingException, and nothing is cached in either case.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Counterpart of onStart. After removal, ProtocolLib stops calling onPacketReceiving for this
     * instance.
     */
    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // Builds the constant table the other initializers read from.
    static void initConstants() {
        // Holds 38 entries because index 37 is the highest one read, in initDecryption. Adding a
        // larger index anywhere requires growing this array.
        constants = new int[38];
        constants[0] = -(~0x649 & 0xfdf) & (~0x7000 & 0x7d95);
        constants[1] = 20 + 56 - -98 + 28;
        // Entries 2, 3, 18 and 32 come from StringDecoder7 result lengths, so StringDecoder7 must
        // load and run without error during this class's initialization.
        constants[2] = -StringDecoder7.A("", (byte) 56, 65).length();
        constants[3] = StringDecoder7.F("", (byte) 56, 70).length();
        constants[4] = (0xed ^ 0x8d) & ~(0xb ^ 0x6b);
        constants[5] = 86 + 20 - 104 + 155 + (0xfe ^ 0xbb) - (8 + 95 - -91 + 30) + (69 + 57 - 38 + 81);
        constants[6] = 0xbd ^ 0xbb ^ (0x1c ^ 0x3b);
        constants[7] = -(~0x14 & 0x7ffffffd);
        constants[8] = 90 + 178 - 79 + 34;
        constants[9] = ~0x150b & 0x4000150b;
        constants[10] = -(~0x6d88 & 0x40006d88);
        constants[11] = (7 ^ 0x69) + (0x57 ^ 0x49) - (0x49 ^ 4) + (88 + 44 - 120 + 145);
        constants[12] = 0xcf ^ 0x92;
        constants[13] = ~0x2b61 & 0xa2b61;
        constants[14] = 100 + 88 - 159 + 180;
        constants[15] = 0x3b ^ 0x7b ^ (0xf1 ^ 0xaa);
        constants[16] = -(~0x3067 & 0x7477) & (~0x240 & 0x764f);
        constants[17] = 0xb2 ^ 0x96 ^ (0x53 ^ 0x1c);
        constants[18] = StringDecoder7.E("", (byte) 56, 69).length();
        constants[19] = 111 + 96 - 200 + 122;
        constants[20] = 54 + 104 - 80 + 57;
        constants[21] = -(~0x7bad & 0x20007bad);
        constants[22] = ~0x6ba5 & 0x10006ba5;
        constants[23] = (0x59 ^ 0x5c) + (0xe8 ^ 0x82) - (0x46 ^ 0x5c) + (0x20 ^ 0xd);
        constants[24] = 186 + 77 - 57 + 43;
        constants[25] = ~0x3229 & 0x12003229;
        constants[26] = 105 + 69 - 55 + 98;
        constants[27] = -(~0x4d20 & 0x5fff) & (~0x6120 & 0x500073fe);
        constants[28] = -(~0x7445 & 0x60007445);
        constants[29] = 0xfe ^ 0x99 ^ (0x36 ^ 0xd);
        constants[30] = 0x78 ^ 0x21 ^ (0x62 ^ 0x33);
        constants[31] = 0x40 ^ 0x78;
        constants[32] = StringDecoder7.A("", (byte) 56, 65).length();
        constants[33] = 0xfa ^ 0x93 ^ (0x70 ^ 0x1d);
        constants[34] = 0x7a ^ 0x24 ^ (0xec ^ 0xb7);
        constants[35] = 0x33 ^ 0x35;
        constants[36] = 0x16 ^ 0x11;
        constants[37] = 0xc ^ 5;
    }

    /**
     * Has the standard invokedynamic bootstrap shape: (Lookup, String, MethodType) returning
     * Object. It looks up a static method of this class by a decoded name and descriptor, adapts
     * it with asType to the requested call type, and wraps it in a MutableCallSite. asType throws
     * WrongMethodTypeException when the two types cannot be converted.
     */
    static Object bootstrapSite(MethodHandles.Lookup lookup, String invocationName, MethodType invocationType) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 25, 67), ChatCommandFilter.class.getClassLoader());
            MethodHandle methodHandle = lookup.findStatic(ChatCommandFilter.class, StringDecoder7.E("", (byte) 25, 69), methodType);
            MethodHandle adjusted = methodHandle.asType(invocationType);
            return new MutableCallSite(adjusted);
        } catch (Exception e) {
            // The wrapped exception includes the requested name and type, so a failed link can be
            // traced to the call site that asked for it.
            throw new RuntimeException(StringDecoder7.A("", (byte) 25, 65) + invocationName + StringDecoder7.E("", (byte) 25, 69) + invocationType.toString(), e);
        }
    }

    /**
     * ListenerPriority.LOWEST makes ProtocolLib run this listener before higher-priority ones, so
     * they already see any cancel or text rewrite done here.
     */
    public ChatCommandFilter(nLogin plugin) {
        super(plugin.getPlugin(), ListenerPriority.LOWEST, chatPacketTypes());
        this.plugin = plugin;
    }

    /**
     * Runs inside the super call, after static initialization, so packetTypeCount and
     * chatTypeIndex are set. Any slot other than chatTypeIndex is left null.
     */
    private static PacketType[] chatPacketTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[chatTypeIndex] = PacketType.Play.Client.CHAT;
        return types;
    }

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // A packet another listener has already cancelled is left untouched, so this filter never
        // overrides an earlier decision.
        if (event.isCancelled()) {
            return;
        }
        PacketContainer packet = event.getPacket();
        Player pl = event.getPlayer();
        // Without a Player there is no name to verify and nobody to message, so the packet passes
        // through unchanged.
        if (pl == null) {
            return;
        }
        // A missing message string ends processing here rather than causing a NullPointerException
        // on trim.
        String stringData = packet.getStrings().read(messageReadIndex);
        if (stringData == null) {
            return;
        }
        // Trimming means surrounding spaces do not hide the prefix; for example "  /help  "
        // becomes "/help". A message made only of spaces becomes empty and returns on the next
        // check.
        stringData = stringData.trim();
        if (stringData.isEmpty()) {
            return;
        }
        // If this character does not equal commandPrefix, the message is handled as plain chat by
        // the else branch at the bottom.
        if (stringData.charAt(prefixCharIndex) == commandPrefix) {
            boolean logged = AccountManager.isVerified(pl.getName());
            // The lowercase copy is used only for prefix and part matching, so those checks ignore
            // case. The original trimmed text is what filterCommand later receives.
            String message = stringData.toLowerCase();
            // This branch is checked first, so an unverified player's blocked command is cancelled
            // here before the restricted or option rules are considered.
            if (!logged && LoginListener.isBlockedCommand(message)) {
                // Cancels the packet and also overwrites its message slot, so the packet no longer
                // carries the typed command.
                event.setCancelled(lockedCancelFlag != 0);
                packet.getStrings().write(lockedWriteIndex, linkedCall0(lockedTextIndex, lockedTextSeed ^ lockedTextMask));
                "".length();
                return;
            }
            // Matches when the lowercase message starts with either restricted prefix and also
            // contains the restricted part, whether or not the player is verified.
            if ((message.startsWith(linkedCall1(restrictedPrefixIndex, restrictedPrefixSeed))
                    || message.startsWith(linkedCall2(restrictedAltPrefixIndex, restrictedAltPrefixSeed ^ restrictedAltPrefixMask)))
                    && message.contains(linkedCall3(restrictedPartIndex, restrictedPartSeed ^ restrictedPartMask))) {
                event.setCancelled(restrictedCancelFlag != 0);
                packet.getStrings().write(restrictedWriteIndex, linkedCall4(restrictedTextIndex, restrictedTextSeed));
                "".length();
                // COMMAND_BLOCKED is sent with an Object array of messageArgCount elements, all
                // null.
                MessageService.send(pl, MessageKey.COMMAND_BLOCKED, new Object[messageArgCount]);
                return;
            }
            // Evaluated only when ConfigSetting.COMMAND_OPTION is enabled; otherwise
            // option-prefixed commands fall through to filterCommand.
            if (ConfigSetting.COMMAND_OPTION.isEnabled() && (message.startsWith(linkedCall5(optionPrefixIndex & optionPrefixMask, optionPrefixSeed))
                    || message.startsWith(linkedCall6(optionAltPrefixIndex, optionAltPrefixSeed)))) {
                event.setCancelled(optionCancelFlag != 0);
                packet.getStrings().write(optionWriteIndex, linkedCall7(optionTextIndex, optionTextSeed));
                "".length();
                // Unlike the restricted branch, the notice goes straight to Player.sendMessage
                // instead of through MessageService.
                pl.sendMessage(linkedCall8(optionNoticeIndex, optionNoticeSeed ^ optionNoticeMask));
                return;
            }
            // Reached when no blocking rule matched. The packet is not cancelled; its text is
            // replaced by whatever ChatFilter.filterCommand returns for the original-case trimmed
            // message.
            packet.getStrings().write(commandWriteIndex, ChatFilter.filterCommand(this.plugin, pl, stringData));
            "".length();
            "".length();
            if (((16 + 111 - 53 + 127 ^ 93 + 134 - 217 + 133) & (155 + 135 - 163 + 78 ^ 52 + 87 - 48 + 48
                    ^ -StringDecoder7.B("", (byte) 53, 66).length())) != ((174 + 152 - 102
                    + 28 ^ 136 + 82 - 157 + 97) & (0xab ^ 0x9e ^ (0x1a ^ 0x4d)
                    ^ -StringDecoder7.A("", (byte) 53, 65).length()))) {
                return;
            }
        } else if (ChatFilter.isBlockedMessage(this.plugin, pl, stringData)) {
            // Plain chat rejected by ChatFilter.isBlockedMessage is cancelled and its text
            // overwritten, as in the command branches.
            event.setCancelled(chatCancelFlag != 0);
            packet.getStrings().write(chatWriteIndex, linkedCall9(chatTextIndex, chatTextSeed));
            "".length();
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original Throwable is thrown unchanged
     * without being declared. The RuntimeException return type lets callers write throw rethrow(t)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
            throws T {
        throw (T) throwable;
    }

    // Each linkedCallN links its own call site on first use and returns the decrypted string.
    private static String linkedCall0(int index, long key) {
        // Uses cell 0. Cells 2 to 10 belong to linkedCall1 to linkedCall9 and cell 1 holds the
        // bootstrap handle, filling all 11 cells.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // On the first call, the bootstrap handle is invoked with this class's lookup, an
                // empty name and callType(). The resulting CallSite is stored so later calls skip
                // linking.
                callSiteCache =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                // A linking failure is also stored, so every later call rethrows the same error
                // instead of retrying the bootstrap.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) → String. The int and long
            // arguments together with the String cast match callType(), and changing either one
            // makes the call throw WrongMethodTypeException.
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once and stores it in cell 1, so all ten call sites share one
     * handle.
     */
    private static MethodHandle bootstrapHandle() {
        MethodHandle methodHandle;
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                methodHandle =
                        MethodHandles.lookup()
                                .findStatic(
                                        ChatCommandFilter.class,
                                        "",
                                        bootstrapType());
                callSiteCache = CallSiteCache.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is converted by failure into the matching LinkageError and
                // stored, so later lookups rethrow it.
                callSiteCache =
                        CallSiteCache.keep(
                                1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Gives (Lookup, String, MethodType) → Object, the same shape as bootstrapSite's signature.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Gives (int, long) → String, the same shape as decodeEntry. CallSiteCache.site compares the
     * linked target's type against it.
     */
    private static MethodType callType() {
        Class[] classArray = new Class[] {
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same scheme as linkedCall0, using cell 2; it supplies the first restricted prefix.
     */
    private static String linkedCall1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 3; it supplies the second restricted prefix.
     */
    private static String linkedCall2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                3,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 4; it supplies the part a restricted command must contain.
     */
    private static String linkedCall3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                4,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 5; it supplies the replacement text for restricted commands.
     */
    private static String linkedCall4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                5,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 6; it supplies the first option prefix.
     */
    private static String linkedCall5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                6,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 7; it supplies the second option prefix.
     */
    private static String linkedCall6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                7,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 8; it supplies the replacement text for option commands.
     */
    private static String linkedCall7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                8,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 9; it supplies the notice sent to the player in the option branch.
     */
    private static String linkedCall8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                9,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same scheme using cell 10; it supplies the replacement text for blocked plain chat.
     */
    private static String linkedCall9(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache =
                        CallSiteCache.keep(
                                10,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        callType()),
                                null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)
                    ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Stores, for each cell, either a linked value or the LinkageError that linking produced,
     * never both. get() returns the value or throws the stored error.
     */
    private static final class CallSiteCache {
        /**
         * Sized 11 to cover cell 1 for the bootstrap handle plus ten call-site cells; a new
         * linkedCall needs a new slot here.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(
                int i, Object object, LinkageError linkageError) {
            // compareAndSet only succeeds on an empty cell, so the first stored result wins.
            // Re-reading returns that winner; for example, if two threads link cell 3 at once, the
            // loser discards its own entry and uses the first one.
            cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals objectArray[2], otherwise ClassCastException or
         * WrongMethodTypeException is thrown. Errors pass through, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(
                MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is Lookup. The handle's
         * result is passed through MethodHandles.identity of the class in objectArray[2], which
         * checks that the result fits that type.
         */
        static Object constant(
                MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) objectArray[2])
                        .invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A cause that already is one is returned
         * as is; otherwise the default IncompatibleClassChangeError is replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the exception's type.
         */
        static LinkageError failure(
                ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError =
                    new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is set to the original cause when there is one, otherwise to the
            // reflective exception itself, so the failure keeps its underlying trace.
            linkageError.initCause(
                    reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for failures of linked call targets.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable throwable)
                throws T {
            throw (T) throwable;
        }
    }
}
