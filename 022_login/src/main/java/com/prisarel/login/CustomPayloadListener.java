/*
 * Intercepts serverbound custom-payload packets through ProtocolLibrary, keeps only those whose
 * channel identifier matches an expected name, copies their payload bytes and hands them, with the
 * sending player, to the plugin's helper. Channel names and log texts are not literals: each comes
 * from a stringSite method, which links a call site through bootstrap and then reaches a, which
 * turns a Base64 entry of encryptedStrings into text with a Cipher and caches it in cachedStrings.
 * The static initializer must fill encryptedStrings before any lookup runs. CallSiteCache holds
 * one linked result or linkage error per slot in a shared atomic array, and only the first stored
 * entry per slot is kept. register and unregister attach and detach the listener.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.CustomPacketPayloadWrapper;
import com.prisarel.login.bukkit.nLoginBukkit;

import io.netty.buffer.ByteBuf;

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
 * As a PacketAdapter it receives onPacketReceiving for each packet of the types passed to the
 * constructor; as a Module its owner attaches and detaches it through register and unregister.
 */
public class CustomPayloadListener extends PacketAdapter implements Module {

    /**
     * Length of the array built by packetTypes; the custom-payload type goes into slot ZERO_INDEX,
     * and any other slots stay null.
     */
    private static int PACKET_TYPE_COUNT = Integer.reverse(Integer.MIN_VALUE);
    private static int ZERO_INDEX = 0 >>> 38 | 0 << ~38 + 1;
    /**
     * Index into the packet's custom-payload wrapper fields, read only on the newer-server branch
     * of onPacketReceiving.
     */
    private static int PAYLOAD_INDEX = (0 >>> 235 | 0 << ~235 + 1) & ~0;
    /**
     * Index of the decoded text that the wrapper's full channel key must equal.
     */
    private static int KEY_STRING_INDEX = (0 >>> 33 | 0 << ~33 + 1) & ~0;
    /**
     * This seed and mask are XORed at the call site to form the long key argument for a; every
     * later pair named Seed and Mask, or Key and Mask, is used the same way.
     */
    private static long decryptKey = Long.reverse(6594521553621835159L);
    private static long decryptKeyMask = Long.reverse(1585267068834414592L);
    /**
     * Index of the MinecraftKey field read when the packet carries its channel as a key.
     */
    private static int MINECRAFT_KEY_INDEX = Integer.reverse(0);
    private static int channelKeyIndex = 8 >>> 99 | 8 << -99;
    private static long channelKeySeed = Long.reverse(6594521553621835159L);
    private static long channelKeyMask = Long.reverse(1585267068834414592L);
    /**
     * Index of the String field read when the packet carries its channel as plain text instead of
     * a key.
     */
    private static int STRING_INDEX = (0 >>> 244 | 0 << -244) & ~0;
    private static int channelNameIndex = (8 >>> 2 | 8 << ~2 + 1) & ~0;
    private static long channelNameSeed = Long.reverse(6594521553621835159L);
    private static long channelNameMask = Long.reverse(1585267068834414592L);
    /**
     * Fields ending in IndexMask are ANDed with their index before the lookup, while the matching
     * Key long is passed unchanged.
     */
    private static int missingChannelIndex = Integer.reverse(-1073741824);
    private static int missingChannelIndexMask = -1 >>> 110 | -1 << -110;
    private static long missingChannelKey = Long.reverse(5585715237090844055L);
    private static int missingChannelSuffixIndex = 16777216 >>> 182 | 16777216 << ~182 + 1;
    private static int missingChannelSuffixIndexMask = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
    private static long missingChannelSuffixKey = Long.reverse(5585715237090844055L);
    private static int missingChannelDetailIndex = Integer.reverse(-1610612736);
    private static int missingChannelDetailIndexMask = (-1 >>> 57 | -1 << ~57 + 1) & ~0;
    private static long missingChannelDetailKey = Long.reverse(5585715237090844055L);
    /**
     * The fallbackMissingChannel group supplies the log lines used in place of the missingChannel
     * group when MessageMode is not enabled.
     */
    private static int fallbackMissingChannelIndex = Integer.reverse(1610612736);
    private static long fallbackMissingChannelSeed = Long.reverse(6594521553621835159L);
    private static long fallbackMissingChannelMask = Long.reverse(1585267068834414592L);
    private static int fallbackMissingChannelSuffixIndex = (57344 >>> 237 | 57344 << -237) & ~0;
    private static long fallbackMissingChannelSuffixSeed = Long.reverse(6594521553621835159L);
    private static long fallbackMissingChannelSuffixMask = Long.reverse(1585267068834414592L);
    private static int fallbackMissingChannelDetailIndex = Integer.reverse(268435456);
    private static long fallbackMissingChannelDetailKey = Long.reverse(5585715237090844055L);
    /**
     * Index of the ByteBuf field that holds the raw payload on servers without the payload
     * wrapper.
     */
    private static int BYTEBUF_INDEX = 0 >>> 157 | 0 << -157;
    /**
     * Decoded text compared with the message of a caught exception's cause; a match suppresses the
     * read-error log lines.
     */
    private static int causeMessageIndex = (150994944 >>> 24 | 150994944 << ~24 + 1) & ~0;
    private static long causeMessageKey = Long.reverse(5585715237090844055L);
    /**
     * Decoded text compared with the caught exception's own message; a match also suppresses the
     * read-error log lines.
     */
    private static int errorMessageIndex = (20 >>> 225 | 20 << ~225 + 1) & ~0;
    private static int errorMessageIndexMask = Integer.reverse(-1);
    private static long errorMessageKey = Long.reverse(5585715237090844055L);
    /**
     * The readError and fallbackReadError groups hold the two log lines written when reading a
     * payload fails, chosen by MessageMode.
     */
    private static int readErrorIndex = Integer.reverse(-805306368);
    private static long readErrorSeed = Long.reverse(6594521553621835159L);
    private static long readErrorMask = Long.reverse(1585267068834414592L);
    private static int readErrorDetailIndex = 49152 >>> 108 | 49152 << -108;
    private static long readErrorDetailSeed = Long.reverse(6594521553621835159L);
    private static long readErrorDetailMask = Long.reverse(1585267068834414592L);
    private static int fallbackReadErrorIndex = Integer.reverse(-1342177280);
    private static long fallbackReadErrorSeed = Long.reverse(6594521553621835159L);
    private static long fallbackReadErrorMask = Long.reverse(1585267068834414592L);
    private static int fallbackReadErrorDetailIndex = (-536870912 >>> 220 | -536870912 << ~220 + 1) & ~0;
    private static long fallbackReadErrorDetailSeed = Long.reverse(6594521553621835159L);
    private static long fallbackReadErrorDetailMask = Long.reverse(1585267068834414592L);
    /**
     * Compared with zero to produce the boolean passed to setCancelled after a payload is read.
     */
    private static int CANCEL_FLAG = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Length of cachedStrings; every index passed to a must be below it, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int cacheSize = 61440 >>> 12 | 61440 << -12;
    /**
     * Length of encryptedStrings; initStrings writes slots 0 to 14, so a smaller value makes the
     * static initializer throw.
     */
    private static int encryptedStringCount = Integer.reverse(-268435456);
    /**
     * Decoded text per index, filled lazily by a; a null slot means that index has not been
     * requested yet.
     */
    private static String[] cachedStrings;
    /**
     * Base64 cipher text per index, written once by initStrings and read by a.
     */
    private static String[] encryptedStrings;
    static {
        // Static initializers run in textual order, so cacheSize and encryptedStringCount already
        // hold their values here, and both arrays must exist before initStrings writes into
        // encryptedStrings.
        cachedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Any failure inside initStrings escapes through rethrow and aborts class initialization,
        // so the JVM refuses later use of this class.
        initStrings();
    }

    /**
     * Sets ENCRYPTION_KEY, prepares a Cipher from a key derived from it, and fills
     * encryptedStrings with values from StringDecoder7.
     */
    private static void initStrings() {
        try {
            // ENCRYPTION_KEY is declared further down without an initializer, so this assignment
            // survives; adding an initializer to that declaration would overwrite it once the
            // later field runs.
            ENCRYPTION_KEY = -1604808862566833702L;
            // The same constant is XORed into the key argument in a.
            long decodeKeyBits = ENCRYPTION_KEY ^ 0x5caecc58e9af3d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] decodeKey = new byte[8];
            // The long is split big-endian: for bits 0x0102030405060708 the bytes become 01, 02
            // and so on up to 08.
            decodeKey[0] = (byte) (decodeKeyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and the unsigned shift right by
                // 56 keeps only the byte now on top.
                decodeKey[i] = (byte) (decodeKeyBits << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight key bytes, and the IvParameterSpec supplies an
            // eight-byte initialization vector to match the eight-byte block.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decodeKey)), new IvParameterSpec(new byte[8]));
            int js1 = 1;
            for (int je1 = 0; je1 < js1; je1++) {
                switch (je1) {
                    case 0:
                        // Slots 0 to 14 are filled in this case; each must hold Base64 text that a
                        // can decode for that index.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes the original throwable on unchanged, checked or not, instead of wrapping it.
            throw rethrow(t);
        }
    }

    /**
     * Casting to the type variable T is unchecked and erased, so checked exceptions leave without
     * being declared; the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Written only by initStrings and read only there.
     */
    private static long ENCRYPTION_KEY;

    // Looked up by name from the bootstrap; decrypts and caches a string constant.
    private static String a(int stringIndex, long decodeKeyBits) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass seed XOR mask, so the final key bits are seed, mask, 104 and this constant
        // XORed together; since XOR is order-free, the steps may be read in any order.
        decodeKeyBits ^= 104l;
        decodeKeyBits ^= 0x5caecc58e9af3d7L;
        // Only the first request for an index decrypts; later calls return the cached text, so the
        // Cipher work happens once per index.
        if (cachedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are fetched on each miss, since a Cipher instance
                // holds mutable state and none is kept between calls.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
            }
            byte[] decodeKey = new byte[8];
            // Same big-endian split of the long into eight key bytes as in initStrings.
            decodeKey[0] = (byte) (decodeKeyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                decodeKey[i] = (byte) (decodeKeyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decodeKey)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then decrypted in one doFinal, then read as UTF-8; padding
            // or block-size failures propagate as the declared checked exceptions, and the
            // stringSite wrappers pass them through unchanged.
            cachedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return cachedStrings[stringIndex];
    }


    /**
     * Owner that supplies the loader used to register this listener and the helper that consumes
     * payloads.
     */
    private final nLoginBukkit plugin;
    @Override
    public void unregister() {
        // Detaches this listener from ProtocolLibrary's manager, after which onPacketReceiving is
        // no longer called.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public CustomPayloadListener(nLoginBukkit plugin) {
        // The listener is registered under the plugin's loader at NORMAL priority; packetTypes is
        // static because it runs inside the super call, before this instance is built.
        super(params()
                .plugin(plugin.getLoader())
                .listenerPriority(ListenerPriority.NORMAL)
                .types(packetTypes()));
        this.plugin = plugin;
    }

    private static PacketType[] packetTypes() {
        // The array has length PACKET_TYPE_COUNT, and only slot ZERO_INDEX is set.
        PacketType[] packetTypeArray = new PacketType[PACKET_TYPE_COUNT];
        packetTypeArray[ZERO_INDEX] = PacketType.Play.Client.CUSTOM_PAYLOAD;
        return packetTypeArray;
    }

    // Bootstrap for the string call sites; links them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Finds a static method of this class by a one-byte name and a descriptor decoded by
            // StringDecoder7, then asType adapts it to the requested type; bindSite later rejects
            // the site unless its target type equals that requested type.
            return new MutableCallSite(lookup.findStatic(CustomPayloadListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 30, 65), CustomPayloadListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, keeping the original as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66) + methodName + StringDecoder7.D("", (byte) 30, 68) + type.toString(), exception);
        }
    }
    @Override
    public void onPacketReceiving(PacketEvent packetEvent) {
        // Packets another listener already cancelled are left alone.
        if (packetEvent.isCancelled()) {
            return;
        }
        // Temporary players are skipped, as are events whose player is null below, since the
        // handler needs a real Player.
        if (packetEvent.isPlayerTemporary()) {
            return;
        }
        Player player = packetEvent.getPlayer();
        if (player == null) {
            return;
        }
        PacketContainer packet = packetEvent.getPacket();

        byte[] payloadArray;
        try {
            // The wrapper path is taken only when the server version is at least
            // PAYLOAD_WRAPPER_VERSION and the packet exposes at least one payload wrapper;
            // otherwise the older field layouts are tried.
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.PAYLOAD_WRAPPER_VERSION) && packet.getCustomPacketPayloads().size() > 0) {
                CustomPacketPayloadWrapper wrapper = packet.getCustomPacketPayloads().read(PAYLOAD_INDEX);
                // Packets on any channel other than the expected full key return early without
                // being cancelled, so other listeners still see them.
                if (!wrapper.getId().getFullKey().equals(stringSite0(KEY_STRING_INDEX, decryptKey ^ decryptKeyMask))) return;
                payloadArray = wrapper.getPayload();
            } else {
                // Older servers expose the channel either as a MinecraftKey or as a plain String;
                // the key is checked first, and the String only when no key field exists.
                if (packet.getMinecraftKeys().size() > 0) {
                    if (!packet.getMinecraftKeys().read(MINECRAFT_KEY_INDEX).getFullKey().equals(stringSite1(channelKeyIndex, channelKeySeed ^ channelKeyMask))) {
                        return;
                    }
                } else if (packet.getStrings().size() > 0) {
                    if (!packet.getStrings().read(STRING_INDEX).equals(stringSite8(channelNameIndex, channelNameSeed ^ channelNameMask))) {
                        return;
                    }
                } else {
                    // When the packet has neither field, the channel cannot be checked, so two
                    // diagnostic lines with the packet type are logged and the packet is ignored.
                    if (MessageMode.isEnabled()) {
                        PluginLogger.log(stringSite2(missingChannelIndex & missingChannelIndexMask, missingChannelKey) + packet.getType() + stringSite3(missingChannelSuffixIndex & missingChannelSuffixIndexMask, missingChannelSuffixKey));
                        PluginLogger.log(stringSite4(missingChannelDetailIndex & missingChannelDetailIndexMask, missingChannelDetailKey));
                    } else {
                        PluginLogger.log(stringSite5(fallbackMissingChannelIndex, fallbackMissingChannelSeed ^ fallbackMissingChannelMask) + packet.getType() + stringSite6(fallbackMissingChannelSuffixIndex, fallbackMissingChannelSuffixSeed ^ fallbackMissingChannelSuffixMask));
                        PluginLogger.log(stringSite7(fallbackMissingChannelDetailIndex, fallbackMissingChannelDetailKey));
                    }
                    return;
                }

                // duplicate() shares the bytes but has its own reader index, so reading here
                // leaves the packet's buffer position untouched for the server.
                ByteBuf byteBuf = packet.getModifier().withType(ByteBuf.class).read(BYTEBUF_INDEX).duplicate();
                // The array is sized to the readable bytes, so it holds exactly the bytes between
                // the reader and writer indexes.
                payloadArray = new byte[byteBuf.readableBytes()];
                byteBuf.readBytes(payloadArray);
            }
        } catch (Throwable t) {
            // The stack trace is printed only in debug mode, while the summary lines below depend
            // on the exception messages.
            if (PluginLogger.isDebugEnabled()) {
                t.printStackTrace();
            }
            // Logging is skipped when the cause's message or the exception's own message equals a
            // known decoded text; a null cause counts as no match for the first check.
            if (t.getCause() == null || !stringSite9(causeMessageIndex, causeMessageKey).equals(t.getCause().getMessage())) {
                if (!stringSite10(errorMessageIndex & errorMessageIndexMask, errorMessageKey).equals(t.getMessage())) {
                    if (MessageMode.isEnabled()) {
                        PluginLogger.log(stringSite11(readErrorIndex, readErrorSeed ^ readErrorMask));
                        PluginLogger.log(stringSite12(readErrorDetailIndex, readErrorDetailSeed ^ readErrorDetailMask));
                    } else {
                        PluginLogger.log(stringSite13(fallbackReadErrorIndex, fallbackReadErrorSeed ^ fallbackReadErrorMask));
                        PluginLogger.log(stringSite14(fallbackReadErrorDetailIndex, fallbackReadErrorDetailSeed ^ fallbackReadErrorDetailMask));
                    }
                }
            }
            // On any read failure the packet is neither cancelled nor passed to the helper.
            return;
        }
        // Cancellation is set before the handoff, so it is already applied even if handlePayload
        // throws.
        packetEvent.setCancelled(CANCEL_FLAG != 0);
        // The helper receives a private copy of the payload bytes, never the packet's buffer.
        plugin.getHelper().handlePayload(player, payloadArray);
    }

    @Override
    public void register() {
        // Attaches this listener to ProtocolLibrary's manager; it must run before any packet
        // reaches onPacketReceiving.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    private static String stringSite0(int i0, long j0) {
        // Slot 0 of the shared cache belongs to this site.
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(0);
        if(cache == null) {
            try {
                // The bootstrap handle is invoked with a lookup, a name and the (int, long) String
                // type, which fill its three declared parameters.
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(0, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored, so later calls rethrow the same error from get
                // instead of retrying the link.
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(0, null, (LinkageError)error);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly; the String cast and the
            // int and long arguments give (int, long) String, the type bindSite verified.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            // Checked exceptions thrown by a, such as BadPaddingException, pass through without
            // wrapping.
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap method handle, shared by every string site.
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(1);
        if(cache == null) {
            try {
                // The lookup uses bootstrapType, so the found method must take a Lookup, a String
                // and a MethodType and return Object.
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(1, MethodHandles.lookup().findStatic(com.prisarel.login.CustomPayloadListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted to the matching LinkageError and stored, so
                // each later call throws that same error.
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(1, null, com.prisarel.login.CustomPayloadListener.CallSiteCache.toError(reflectiveOperationException));
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(1, null, (LinkageError)error);
            }
        }
        // get throws the stored error if linking failed; otherwise it returns the handle.
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the three leading parameters the JVM uses for call-site bootstrap methods.
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class<?>[]{int.class, long.class};
        // Shape of every string site: an index and a long key in, the decoded text out.
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as stringSite0, using slot 2; the sites through stringSite14 follow with slots
     * 3 to 15.
     */
    private static String stringSite1(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(2);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(2, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(2, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 3; supplies the first half of the missing-channel log line.
     */
    private static String stringSite2(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(3);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(3, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(3, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 4; supplies the text appended after the packet type in that line.
     */
    private static String stringSite3(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(4);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(4, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(4, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 5; supplies the second missing-channel log line.
     */
    private static String stringSite4(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(5);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(5, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(5, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 6; first part of the fallback missing-channel line.
     */
    private static String stringSite5(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(6);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(6, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(6, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 7; text appended after the packet type in the fallback line.
     */
    private static String stringSite6(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(7);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(7, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(7, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 8; second fallback missing-channel line.
     */
    private static String stringSite7(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(8);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(8, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(8, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 9; supplies the expected channel name for the plain-String check.
     */
    private static String stringSite8(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(9);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(9, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(9, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 10; supplies the text compared with an exception cause's message.
     */
    private static String stringSite9(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(10);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(10, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(10, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 11; supplies the text compared with the exception's own message.
     */
    private static String stringSite10(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(11);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(11, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(11, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 12; first read-error log line.
     */
    private static String stringSite11(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(12);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(12, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(12, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 13; second read-error log line.
     */
    private static String stringSite12(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(13);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(13, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(13, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 14; first fallback read-error log line.
     */
    private static String stringSite13(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(14);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(14, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(14, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 15, the last index of the sixteen-entry cache; second fallback read-error log line.
     */
    private static String stringSite14(int i0, long j0) {
        com.prisarel.login.CustomPayloadListener.CallSiteCache cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.cache.get(15);
        if(cache == null) {
            try {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(15, com.prisarel.login.CustomPayloadListener.CallSiteCache.bindSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = com.prisarel.login.CustomPayloadListener.CallSiteCache.store(15, null, (LinkageError)error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(i0, j0);
        } catch (Throwable throwable) {
            throw com.prisarel.login.CustomPayloadListener.CallSiteCache.rethrowLinked(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is remembered
     * as firmly as a success.
     */
    private static final class CallSiteCache {
        /**
         * Sixteen slots: 0 for stringSite0, 1 for the bootstrap handle, and 2 to 15 for
         * stringSite1 through stringSite14; a new site needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<com.prisarel.login.CustomPayloadListener.CallSiteCache> cache = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static com.prisarel.login.CustomPayloadListener.CallSiteCache store(int n, Object object, LinkageError linkageError) {
            AtomicReferenceArray<com.prisarel.login.CustomPayloadListener.CallSiteCache> atomicReferenceArray = cache;
            com.prisarel.login.CustomPayloadListener.CallSiteCache callSiteCache = new com.prisarel.login.CustomPayloadListener.CallSiteCache(object, linkageError);
            // compareAndSet keeps whichever entry arrived first, so threads racing to link the
            // same slot all end up using one result.
            atomicReferenceArray.compareAndSet(n, null, callSiteCache);
            // Returns the slot's current entry, which may be another thread's, never the discarded
            // local one.
            return (com.prisarel.login.CustomPayloadListener.CallSiteCache)cache.get(n);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link never yields a null
            // value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bindSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The array carries the lookup, name and requested type, with the type at index 2.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target must have exactly the requested type, or invokeExact at the
                // caller would fail anyway.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object bindConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is, without a new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Starts from IncompatibleClassChangeError; the checks below replace it with a more
            // specific error for access, method and field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the reflective exception's own cause when present, otherwise the
            // exception itself, so the trace reaches the root failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used by the string sites to pass
         * any throwable through unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
