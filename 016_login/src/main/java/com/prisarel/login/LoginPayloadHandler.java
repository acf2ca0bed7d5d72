/*
 * Registers and unregisters the plugin's packet listeners, and sends custom-payload packets to
 * players. The constructor calls init, which registers one set of listeners when client is false
 * and only the custom payload listener when it is true. handle then keeps the inventory listener
 * in step with the current setting, and shutdown unregisters whatever exists. sendCustomPayload
 * builds a CUSTOM_PAYLOAD packet in the layout the running version offers and converts channel
 * names with toMinecraftKey. Every logged message, the name checked in init and the key-parsing
 * strings come from per-message methods; each links a call site once, caches it in
 * CallSiteLinkage, and invokes its (int, long) -> String target.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.comphenix.protocol.wrappers.MinecraftKey;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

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
 * Plugs into the login flow as an EventCallback, with handle as the callback. The instance fields
 * hold only the listeners created for this instance's mode; the others stay null.
 */
public class LoginPayloadHandler implements EventCallback {

    /**
     * Compiled once in the static block from decrypted pattern text. toMinecraftKey replaces its
     * matches when a channel name does not split into the expected number of parts.
     */
    private static final Pattern invalidKeyChars;
    /**
     * Read only by initStrings, which XORs it with a fixed mask to form the DES key.
     */
    private static long keySeed;
    /**
     * Lazy cache of plain texts, indexed like encryptedStrings. A null slot means a(int, long) has
     * not decrypted that index yet, so the array must be longer than every index passed in.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts filled by initStrings; a(int, long) reads the slot that matches the
     * requested index.
     */
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    private static int encryptedCount;

    /**
     * Field positions for the ProtocolLib modifier writes in sendCustomPayload. keyPartCount,
     * namespacePart and pathPart give the split length and the slots of the parts that
     * toMinecraftKey uses.
     */
    private static int payloadWriteIndex;
    private static int channelWriteIndex;
    private static int keyWriteIndex;
    private static int bufferWriteIndex;
    private static int serializerWriteIndex;
    private static int emptyArgsLength;
    private static int keyPartCount;
    private static int namespacePart;
    private static int pathPart;

    /**
     * Each message has an index and a key, and often a mask. Callers combine them at the call as
     * index & mask or key ^ mask, and the result is what reaches the decrypting target.
     */
    private static int patternIndex;
    private static long patternKey;
    private static long patternKeyMask;
    /**
     * Initialized at declaration, so these run before the static block, which then sets the
     * matching mask.
     */
    private static int requiredClassIndex = Integer.reverse(0);
    private static long requiredClassKey = Long.reverse(791647326282174436L);
    private static long requiredClassKeyMask;
    private static int altUnsupportedPrefixIndex;
    private static int altUnsupportedPrefixIndexMask;
    private static long altUnsupportedPrefixKey;
    private static int altUnsupportedSuffixIndex;
    private static long altUnsupportedSuffixKey;
    private static long altUnsupportedSuffixKeyMask;
    private static int altUnsupportedHintIndex;
    private static long altUnsupportedHintKey;
    private static long altUnsupportedHintKeyMask;
    private static int unsupportedPrefixIndex;
    private static long unsupportedPrefixKey;
    private static long unsupportedPrefixKeyMask;
    private static int unsupportedSuffixIndex;
    private static long unsupportedSuffixKey;
    private static long unsupportedSuffixKeyMask;
    private static int unsupportedHintIndex;
    private static long unsupportedHintKey;
    private static int altMissingMethodIndex;
    private static long altMissingMethodKey;
    private static long altMissingMethodKeyMask;
    private static int missingMethodIndex;
    private static long missingMethodKey;
    private static long missingMethodKeyMask;
    private static int knownErrorIndex;
    private static long knownErrorKey;
    private static int knownErrorPrefixIndex;
    private static long knownErrorPrefixKey;
    private static int knownErrorSuffixIndex;
    private static long knownErrorSuffixKey;
    private static int knownErrorHintIndex;
    private static long knownErrorHintKey;
    private static long knownErrorHintKeyMask;
    private static int knownErrorNoteIndex;
    private static long knownErrorNoteKey;
    private static long knownErrorNoteKeyMask;
    private static int sendFailedIndex;
    private static long sendFailedKey;
    private static long sendFailedKeyMask;
    private static int keySeparatorIndex;
    private static int keySeparatorIndexMask;
    private static long keySeparatorKey;
    private static int defaultNamespaceIndex;
    private static long defaultNamespaceKey;
    private static long defaultNamespaceKeyMask;
    private static int keyReplacementIndex;
    private static int keyReplacementIndexMask;
    private static long keyReplacementKey;
    private static int shutdownFailedIndex;
    private static int shutdownFailedIndexMask;
    private static long shutdownFailedKey;

    // Obfuscation constants; each message is decrypted lazily through its own call site below.
    static {
        // Integer.reverse and Long.reverse mirror the bit order, so bit 0 trades places with bit
        // 31 or 63 and each field holds the mirrored form of its literal. Masks built from -1 stay
        // all ones and leave an index unchanged when ANDed.
        requiredClassKeyMask = Long.reverse(6917529027641081856L);
        emptyArgsLength = Integer.reverse(0);
        shutdownFailedIndex = Integer.reverse(Integer.MIN_VALUE);
        shutdownFailedIndexMask = Integer.reverse(-1);
        shutdownFailedKey = Long.reverse(7709176353923256292L);
        // x >>> n | x << -n rotates x right by n, with the distance taken mod 32, and ~n + 1 is
        // just -n. For example, 8 >>> 1 | 8 << -1 is 4, because the bit shifted out is zero. The
        // trailing & ~0 on some lines keeps every bit.
        payloadWriteIndex = 0 >>> 129 | 0 << ~129 + 1;
        channelWriteIndex = 0 >>> 130 | 0 << -130;
        keyWriteIndex = Integer.reverse(0);
        altUnsupportedPrefixIndex = Integer.reverse(1073741824);
        altUnsupportedPrefixIndexMask = Integer.reverse(-1);
        altUnsupportedPrefixKey = Long.reverse(7709176353923256292L);
        altUnsupportedSuffixIndex = 196608 >>> 240 | 196608 << ~240 + 1;
        altUnsupportedSuffixKey = Long.reverse(791647326282174436L);
        altUnsupportedSuffixKeyMask = Long.reverse(6917529027641081856L);
        altUnsupportedHintIndex = Integer.reverse(536870912);
        altUnsupportedHintKey = Long.reverse(791647326282174436L);
        altUnsupportedHintKeyMask = Long.reverse(6917529027641081856L);
        unsupportedPrefixIndex = 10 >>> 161 | 10 << -161;
        unsupportedPrefixKey = Long.reverse(791647326282174436L);
        unsupportedPrefixKeyMask = Long.reverse(6917529027641081856L);
        unsupportedSuffixIndex = 402653184 >>> 26 | 402653184 << -26;
        unsupportedSuffixKey = Long.reverse(791647326282174436L);
        unsupportedSuffixKeyMask = Long.reverse(6917529027641081856L);
        unsupportedHintIndex = (58720256 >>> 87 | 58720256 << ~87 + 1) & ~0;
        unsupportedHintKey = Long.reverse(7709176353923256292L);
        bufferWriteIndex = Integer.reverse(0);
        serializerWriteIndex = (0 >>> 1 | 0 << -1) & ~0;
        altMissingMethodIndex = Integer.reverse(268435456);
        altMissingMethodKey = Long.reverse(791647326282174436L);
        altMissingMethodKeyMask = Long.reverse(6917529027641081856L);
        missingMethodIndex = Integer.reverse(-1879048192);
        missingMethodKey = Long.reverse(791647326282174436L);
        missingMethodKeyMask = Long.reverse(6917529027641081856L);
        knownErrorIndex = Integer.reverse(1342177280);
        knownErrorKey = Long.reverse(7709176353923256292L);
        knownErrorPrefixIndex = Integer.reverse(-805306368);
        knownErrorPrefixKey = Long.reverse(7709176353923256292L);
        knownErrorSuffixIndex = Integer.reverse(805306368);
        knownErrorSuffixKey = Long.reverse(7709176353923256292L);
        knownErrorHintIndex = Integer.reverse(-1342177280);
        knownErrorHintKey = Long.reverse(791647326282174436L);
        knownErrorHintKeyMask = Long.reverse(6917529027641081856L);
        knownErrorNoteIndex = Integer.reverse(1879048192);
        knownErrorNoteKey = Long.reverse(791647326282174436L);
        knownErrorNoteKeyMask = Long.reverse(6917529027641081856L);
        sendFailedIndex = Integer.reverse(-268435456);
        sendFailedKey = Long.reverse(791647326282174436L);
        sendFailedKeyMask = Long.reverse(6917529027641081856L);
        keySeparatorIndex = Integer.reverse(134217728);
        keySeparatorIndexMask = Integer.reverse(-1);
        keySeparatorKey = Long.reverse(7709176353923256292L);
        keyPartCount = 8388608 >>> 22 | 8388608 << ~22 + 1;
        namespacePart = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        pathPart = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        defaultNamespaceIndex = Integer.reverse(-2013265920);
        defaultNamespaceKey = Long.reverse(791647326282174436L);
        defaultNamespaceKeyMask = Long.reverse(6917529027641081856L);
        keyReplacementIndex = 288 >>> 228 | 288 << -228;
        keyReplacementIndexMask = (-1 >>> 38 | -1 << -38) & ~0;
        keyReplacementKey = Long.reverse(7709176353923256292L);
        decryptedCacheSize = 327680 >>> 14 | 327680 << ~14 + 1;
        encryptedCount = Integer.reverse(671088640);
        patternIndex = 1216 >>> 134 | 1216 << ~134 + 1;
        patternKey = Long.reverse(791647326282174436L);
        patternKeyMask = Long.reverse(6917529027641081856L);
        // The arrays must exist before initStrings fills them, and encryptedCount must cover slots
        // 0 to 19. Any failure there aborts class initialization.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Compiled last because decryptPattern reads both arrays. Moving this above initStrings
        // would reach a slot that is still null.
        invalidKeyChars = Pattern.compile(decryptPattern(patternIndex, patternKey ^ patternKeyMask));
    }

    /**
     * Chooses the listener set in init: false registers the server-side listeners, true only the
     * custom payload listener.
     */
    private final boolean client;
    private final nLoginBukkit plugin;
    /**
     * Set by init or handle only while the inventory listener setting is on. handle may later
     * replace it or clear it to null, so readers check for null.
     */
    private InventoryPacketListener inventoryListener;
    private CustomPayloadListener customPayloadListener;
    private PacketListenerRegistrar packetListenerRegistrar;
    private ServerContext serverContext;
    private ClientSettingsListener clientSettingsListener;
    private TabCompleteGuard tabCompleteGuard;
    private LoginPacketListener loginPacketListener;

    private static void initStrings() {
        try {
            keySeed = 2878915484114108240L;
            // The DES key is the seed XORed with a fixed mask; a(int, long) XORs the same mask
            // into its own key.
            long key = keySeed ^ 0xb7a1ee97b5a44648L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first. Byte i is found by
            // shifting left 8i bits and then right 56, so 0x0102030405060708 gives the bytes 1, 2,
            // ..., 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38 & 0xffL);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 0x38 & 0xffL);
            }
            // The all-zero 8-byte IV matches the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes fixed at 1, only case 0 runs, and it fills slots 0 through 19.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it. Thrown from
            // the static block, it fails class initialization.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 6 and with the same fixed mask as in initStrings, so the
        // DES key actually used differs from the argument.
        long mixed = key;
        mixed ^= 6L;
        mixed ^= 0xb7a1ee97b5a44648L;
        // Decrypts only on the first request for an index; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }

            byte[] keyBytes = new byte[8];
            // Forms the key bytes the same way as in initStrings, most significant byte first.
            keyBytes[0] = (byte) (mixed >>> 0x38 & 0xffL);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixed << i * 8 >>> 0x38 & 0xffL);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is zeros, as in initStrings.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. Decryption
            // failures propagate as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap of the string call sites; links each one to a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds the static target through the caller's lookup, with its type parsed from a
            // descriptor string against this class's loader. asType then adapts it to the call
            // site's exact type before it is wrapped in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(LoginPayloadHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 87, 66), LoginPayloadHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original failure as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name + StringDecoder7.F("", (byte) 87, 70) + type.toString(), e);
        }
    }

    /**
     * Registers listeners at once by calling init, so each instance should be paired with a later
     * shutdown.
     */
    public LoginPayloadHandler(nLoginBukkit plugin, boolean client) {
        this.plugin = plugin;
        this.client = client;
        this.init();
    }

    /**
     * Declared to return RuntimeException so callers can write throw sneakyThrow(x). It always
     * throws, and the unchecked cast lets checked exceptions through without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each call creates new listener objects and overwrites the fields, so shutdown can reach only
     * the latest instances.
     */
    public void init() {
        if (!this.client) {
            this.packetListenerRegistrar = new PacketListenerRegistrar(this.plugin);
            this.packetListenerRegistrar.register();
            if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_20_2)) {
                // The client settings listener is registered only when both the version check and
                // the availability check pass. Otherwise the field stays null and shutdown skips
                // it.
                if (ReflectionUtil.isClassAvailable(decryptRequiredClass(requiredClassIndex, requiredClassKey ^ requiredClassKeyMask), new String[emptyArgsLength])) {
                    this.clientSettingsListener = new ClientSettingsListener(this.plugin);
                    this.clientSettingsListener.register();
                }
            }
            this.tabCompleteGuard = new TabCompleteGuard(this.plugin);
            this.tabCompleteGuard.register();
            this.serverContext = new ServerContext(this.plugin);
            this.serverContext.register();
            this.loginPacketListener = new LoginPacketListener(this.plugin);
            this.loginPacketListener.register();
        } else {
            this.customPayloadListener = new CustomPayloadListener(this.plugin);
            this.customPayloadListener.register();
        }
        // Applies in both modes; handle later creates or drops this listener when the setting
        // changes.
        if (PluginSettings.INSTANCE.isInventoryListenerEnabled()) {
            this.inventoryListener = new InventoryPacketListener(this.plugin);
            this.inventoryListener.register();
        }
    }

    /**
     * Does nothing while the inventory listener is off, because the field is null then.
     */
    public void sendEmptyInventory(Player player) {
        if (this.inventoryListener != null) {
            this.inventoryListener.sendEmptyInventory(player);
        }
    }

    /**
     * Sends data on channel str to one player. No failure escapes: a NoSuchMethodError or any
     * other Exception is logged, and a packet with no channel field logs a warning and returns
     * without sending.
     */
    public void sendCustomPayload(Player player, String str, byte[] data) {
        try {
            PacketContainer container = new PacketContainer(PacketType.Play.Server.CUSTOM_PAYLOAD);
            // The wrapper path is taken only on 1.20.2 or newer, and only when the packet exposes
            // a payload field. Otherwise the older layout writes the channel and the raw bytes as
            // separate fields.
            if (!BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_20_2) || container.getCustomPacketPayloads().size() <= 0) {
                // The channel goes in as a plain String when the packet has a String field, and
                // otherwise as a MinecraftKey built by toMinecraftKey.
                if (container.getStrings().size() > 0) {
                    container.getStrings().write(channelWriteIndex, str);
                } else if (container.getMinecraftKeys().size() > 0) {
                    container.getMinecraftKeys().write(keyWriteIndex, this.toMinecraftKey(str));
                } else {
                    // Neither field exists, so the packet cannot carry a channel. Two warnings are
                    // logged in one of two wordings, chosen by Messenger2, and nothing is sent.
                    if (Messenger2.useAlternateMessages()) {
                        Logger2.warning(decryptAltUnsupportedPrefix(altUnsupportedPrefixIndex & altUnsupportedPrefixIndexMask, altUnsupportedPrefixKey) + container.getType() + decryptAltUnsupportedSuffix(altUnsupportedSuffixIndex, altUnsupportedSuffixKey ^ altUnsupportedSuffixKeyMask));
                        Logger2.warning(decryptAltUnsupportedHint(altUnsupportedHintIndex, altUnsupportedHintKey ^ altUnsupportedHintKeyMask));
                    } else {
                        Logger2.warning(decryptUnsupportedPrefix(unsupportedPrefixIndex, unsupportedPrefixKey ^ unsupportedPrefixKeyMask) + container.getType() + decryptUnsupportedSuffix(unsupportedSuffixIndex, unsupportedSuffixKey ^ unsupportedSuffixKeyMask));
                        Logger2.warning(decryptUnsupportedHint(unsupportedHintIndex, unsupportedHintKey));
                    }
                    return;
                }
                Object nmsPacketData = null;
                Class<?> nmsPacketClass = null;
                // Unpooled.wrappedBuffer wraps the array without copying it, so later changes to
                // data show through the buffer.
                ByteBuf packetData = Unpooled.wrappedBuffer(data);

                // A NoSuchMethodError here is ignored and leaves the class null, which forces the
                // serializer-wrapping branch below.
                try {
                    nmsPacketClass = MinecraftReflection.getPacketDataSerializerClass();
                } catch (NoSuchMethodError ignored) {
                }

                // If the plain buffer already has the serializer type, it is stored as it is.
                // Otherwise MinecraftReflection wraps it in a packet data serializer first.
                if (nmsPacketClass != null && nmsPacketClass.isAssignableFrom(packetData.getClass())) {
                    nmsPacketData = packetData;
                    container.getModifier().withType(ByteBuf.class).write(bufferWriteIndex, nmsPacketData);
                } else {
                    nmsPacketData = MinecraftReflection.getPacketDataSerializer(packetData);
                    container.getModifier().withType(ByteBuf.class).write(serializerWriteIndex, nmsPacketData);
                }
            } else {
                // The payload wrapper carries both the bytes and the converted key, so no separate
                // channel write is needed.
                container.getCustomPacketPayloads().write(payloadWriteIndex, new CustomPacketPayloadWrapper(data, this.toMinecraftKey(str)));
            }
            LoginPacketHelper.sendServerPacket2(player, container);
        } catch (NoSuchMethodError e) {
            // The stack trace is printed only in debug mode; the warning's wording again follows
            // Messenger2's choice.
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
            Logger2.warning(Messenger2.useAlternateMessages() ? decryptAltMissingMethod(altMissingMethodIndex, altMissingMethodKey ^ altMissingMethodKeyMask) : decryptMissingMethod(missingMethodIndex, missingMethodKey ^ missingMethodKeyMask));
        } catch (Exception e) {
            // A null message never equals the decrypted text, so it falls to the generic error
            // branch.
            String errorMessage = e.getMessage();
            // Only an exception whose message exactly equals one decrypted string gets the three
            // severe lines. Any other exception goes to Logger2.error with the exception attached.
            if (decryptKnownError(knownErrorIndex, knownErrorKey).equals(errorMessage)) {
                if (Logger2.isDebug()) {
                    e.printStackTrace();
                }
                Logger2.severe(decryptKnownErrorPrefix(knownErrorPrefixIndex, knownErrorPrefixKey) + errorMessage + decryptKnownErrorSuffix(knownErrorSuffixIndex, knownErrorSuffixKey));
                Logger2.severe(decryptKnownErrorHint(knownErrorHintIndex, knownErrorHintKey ^ knownErrorHintKeyMask));
                Logger2.severe(decryptKnownErrorNote(knownErrorNoteIndex, knownErrorNoteKey ^ knownErrorNoteKeyMask));
            } else {
                Logger2.error(decryptSendFailed(sendFailedIndex, sendFailedKey ^ sendFailedKeyMask), e);
            }
        }
    }

    /**
     * String.split treats the separator as a regular expression and drops trailing empty strings,
     * so an input that ends in the separator yields fewer parts and takes the fallback. With
     * exactly keyPartCount parts, the namespace and path come from their slots. Otherwise the
     * default namespace is used, and the whole string has every match of invalidKeyChars replaced.
     * The string is lowercased with Locale.ROOT so the result does not depend on the server's
     * locale.
     */
    private MinecraftKey toMinecraftKey(String str) {
        String[] parts = str.split(decryptKeySeparator(keySeparatorIndex & keySeparatorIndexMask, keySeparatorKey));
        return parts.length == keyPartCount ? new MinecraftKey(parts[namespacePart], parts[pathPart]) : new MinecraftKey(decryptDefaultNamespace(defaultNamespaceIndex, defaultNamespaceKey ^ defaultNamespaceKeyMask), invalidKeyChars.matcher(str.toLowerCase(Locale.ROOT)).replaceAll(decryptKeyReplacement(keyReplacementIndex & keyReplacementIndexMask, keyReplacementKey)));
    }

    /**
     * Brings the inventory listener in line with the current setting each time the callback fires.
     * It uses the plugin from the context, not the one passed to the constructor.
     */
    @Override
    public void handle(LoginContext context) {
        nLoginBukkit plugin = (nLoginBukkit) context.getPlugin();
        if (PluginSettings.INSTANCE.isInventoryListenerEnabled()) {
            // Registering only while the field is null stops repeated events from registering
            // duplicates.
            if (this.inventoryListener == null) {
                this.inventoryListener = new InventoryPacketListener(plugin);
                this.inventoryListener.register();
            }
        } else if (this.inventoryListener != null) {
            // Clearing the field after unregistering keeps sendEmptyInventory and shutdown from
            // touching a dropped listener.
            this.inventoryListener.unregister();
            this.inventoryListener = null;
        }
    }

    /**
     * One try covers every unregister call, so an exception from one skips the calls after it and
     * is logged once. Fields are not cleared, so a second shutdown calls unregister again on the
     * same objects.
     */
    public void shutdown() {
        try {
            if (this.packetListenerRegistrar != null) {
                this.packetListenerRegistrar.unregister();
            }

            if (this.clientSettingsListener != null) {
                this.clientSettingsListener.unregister();
            }

            if (this.tabCompleteGuard != null) {
                this.tabCompleteGuard.unregister();
            }

            if (this.inventoryListener != null) {
                this.inventoryListener.unregister();
            }

            if (this.serverContext != null) {
                this.serverContext.unregister();
            }

            if (this.loginPacketListener != null) {
                this.loginPacketListener.unregister();
            }

            if (this.customPayloadListener != null) {
                this.customPayloadListener.unregister();
            }
        } catch (Exception e) {
            Logger2.error(decryptShutdownFailed(shutdownFailedIndex & shutdownFailedIndexMask, shutdownFailedKey), e);
        }
    }

    /**
     * Cell 0 caches the linked call site for this message. On first use, the bootstrap handle is
     * invoked with this class's lookup, an empty name and the (int, long) -> String type.
     */
    private static String decryptPattern(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only if the cell is still empty, so threads racing here all end up
                // with the first stored result. A cached LinkageError is rethrown on every later
                // call instead of being retried.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, hence the
            // (String) cast and the int and long arguments. CallSiteLinkage.site has already
            // checked the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows any throwable from the target unchanged, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once, by the given name and the type from bootstrapType, and
     * caches it in cell 1, which no message method uses. A ReflectiveOperationException is turned
     * into the matching LinkageError and cached, so later calls rethrow the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPayloadHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature, (Lookup, String, MethodType) returning Object; findStatic fails
     * unless the target method has exactly this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String type that every message call site is linked with and later invoked
     * as.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptPattern, using cell 2; supplies the name that init passes to
     * ReflectionUtil.isClassAvailable.
     */
    private static String decryptRequiredClass(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; the first part of the alternate-wording warning logged when the packet has no
     * channel field.
     */
    private static String decryptAltUnsupportedPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the text appended after the packet type in that same alternate warning.
     */
    private static String decryptAltUnsupportedSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the second alternate-wording line, logged before sendCustomPayload returns without
     * sending.
     */
    private static String decryptAltUnsupportedHint(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the first part of the default-wording warning for a packet without a channel field.
     */
    private static String decryptUnsupportedPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the text that follows the packet type in the default-wording warning.
     */
    private static String decryptUnsupportedSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the second default-wording line for that case.
     */
    private static String decryptUnsupportedHint(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the alternate-wording warning logged when sending hits a NoSuchMethodError.
     */
    private static String decryptAltMissingMethod(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the default-wording warning for the same NoSuchMethodError case.
     */
    private static String decryptMissingMethod(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the text compared with the exception's message to choose the severe branch.
     */
    private static String decryptKnownError(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the text placed before the exception message in the first severe line.
     */
    private static String decryptKnownErrorPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the text placed after the exception message in that line.
     */
    private static String decryptKnownErrorSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the second severe line.
     */
    private static String decryptKnownErrorHint(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the third severe line.
     */
    private static String decryptKnownErrorNote(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; the text logged, with the exception, for any other send failure.
     */
    private static String decryptSendFailed(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the separator that toMinecraftKey hands to String.split as a regular expression.
     */
    private static String decryptKeySeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; the namespace used when the split does not give the expected part count.
     */
    private static String decryptDefaultNamespace(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; the replacement text for invalid key characters, in which $ and backslash are
     * special to replaceAll.
     */
    private static String decryptKeyReplacement(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; the text logged when shutdown throws.
     */
    private static String decryptShutdownFailed(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches the linkage result of each call site, one cell per site.
    private static final class CallSiteLinkage {
        /**
         * 21 cells: cells 0 and 2 to 20 serve the message methods, and cell 1 holds the bootstrap
         * handle. A null cell means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(21);

        /**
         * Every keep call passes either a value with a null error or a null value with an error.
         * The value is a CallSite or a MethodHandle, depending on the cell.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins, and the return reads the cell back, so a losing caller gets the
         * winner's result, not its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires it to return a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through unchanged, and
         * any other throwable becomes a BootstrapMethodError, which is a LinkageError, so the
         * message methods catch and cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then converts the result to the
         * class in arguments[2] through an identity handle. A mismatched result fails with a
         * ClassCastException, wrapped as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Returns an existing LinkageError cause as it is. Otherwise IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The cause is the reflective exception's own cause if it has one, or else the
            // exception itself, so the trace leads back to the lookup failure.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as sneakyThrow: it always throws and is declared to
         * return RuntimeException so callers can write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
