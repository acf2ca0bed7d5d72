/*
 * Intercepts serverbound custom-payload packets through ProtocolLib, keeps only those on one
 * expected channel, cancels them and passes their raw bytes to the plugin's second handler.
 * Channel names and log messages come from a table of fifteen encrypted strings: the static
 * initializer fills encodedStrings, and each decryptSite method lazily links a call site to a
 * decoder found through a bootstrap method, which decrypts one slot on first use and caches it in
 * decodedStrings. Linkage keeps each linked site, or the error from linking it, in a shared
 * sixteen-cell array so every thread reuses the first result. register and unregister attach and
 * detach the listener.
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
 * The listener also implements Lifecycle2, so its owner can attach and detach it through register
 * and unregister without touching ProtocolLib directly.
 */
public class LoginPacketListener2 extends PacketAdapter implements Lifecycle2 {
    private static int customChannelIndex;
    private static int altWarnDetailIndex;
    private static int altFailureFirstIndex;
    private static int altWarnPrefixIndex;
    private static long warnPrefixKey;
    private static long causeMessageKey;
    /**
     * Decrypted strings, indexed like encodedStrings; a null slot means that slot has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int warnSuffixMask;
    private static int warnPrefixMask;
    private static int failureSecondIndex;
    private static long failureFirstKey;
    private static int failureFirstIndex;
    /**
     * Owner whose getHandler2() receives every accepted payload; it also supplies the Bukkit
     * plugin used to register the adapter.
     */
    private final nLoginBukkit plugin;
    private static long altFailureSecondKeyA;
    private static int stringChannelIndex;
    private static int causeMessageIndex;
    /**
     * Base64 ciphertext for each slot, written once by loadEncodedStrings during class
     * initialization and read only by a.
     */
    private static String[] encodedStrings;
    private static long stringChannelKey;
    private static int customPayloadIndex;
    private static long altFailureFirstKey;
    /**
     * Any non-zero value makes onPacketReceiving cancel accepted packets; the static block sets it
     * to 1.
     */
    private static int cancelValue;
    private static int keyChannelIndex;
    private static int failureFirstMask;
    private static int minecraftKeyIndex;
    private static int warnSuffixIndex;
    private static int warnDetailIndex;
    private static long altWarnDetailKeyA;
    private static long customChannelKeyB;
    private static int warnPrefixIndex;
    private static int errorMessageMask;
    private static int warnDetailMask;
    private static long customChannelKeyA;
    private static int decodedStringCount;
    private static int packetTypeIndex;
    private static int altFailureSecondIndex;
    private static long altWarnSuffixKeyB;
    private static int stringChannelMask;
    private static long altFailureSecondKeyB;
    private static long failureSecondKeyB;
    private static long altWarnPrefixKey;
    private static int encodedStringCount;
    private static long keySeed;
    private static long warnSuffixKey;
    private static int causeMessageMask;
    private static int altFailureFirstMask;
    private static int errorMessageIndex;
    private static int modifierIndex;
    private static long warnDetailKey;
    private static long failureSecondKeyA;
    private static int stringIndex;
    private static long altWarnDetailKeyB;
    private static long keyChannelKey;
    private static int altWarnSuffixIndex;
    private static long altWarnSuffixKeyA;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1. This initializer
     * runs before the static block because it comes first in the text, so payloadTypes sees the
     * length at construction time.
     */
    private static int packetTypeCount = Integer.reverse(Integer.MIN_VALUE);
    private static long errorMessageKey;

    // String table indices, masks and key parts used by the string call sites below.
    static {
        packetTypeIndex = Integer.reverse(0);
        // (x >>> n | x << -n) is a right rotation by n mod 32, and ~n + 1 equals -n; rotating 0
        // gives 0, so the payload wrapper is read at index 0.
        customPayloadIndex = (0 >>> 156 | 0 << -156) & ~0;
        customChannelIndex = 0 >>> 196 | 0 << ~196 + 1;
        // The channel key for slot 0 is passed at its use site as customChannelKeyA ^
        // customChannelKeyB, so only the XOR of the two halves matters.
        customChannelKeyA = Long.reverse(1720338453335553141L);
        customChannelKeyB = Long.reverse(-6773413839565225984L);
        minecraftKeyIndex = 0 >>> 45 | 0 << ~45 + 1;
        // Reversing Integer.MIN_VALUE gives 1, so the Minecraft-key branch compares against slot
        // 1.
        keyChannelIndex = Integer.reverse(Integer.MIN_VALUE);
        keyChannelKey = Long.reverse(-5341305762381384587L);
        stringIndex = Integer.reverse(0);
        // 1024 rotated right by 73 (73 mod 32 = 9) gives 2, and the left part shifts 1024 past bit
        // 31 to 0, so the string-field branch uses slot 2.
        stringChannelIndex = (1024 >>> 73 | 1024 << -73) & ~0;
        // Integer.reverse(-1) is -1, so this mask and the others like it leave their index
        // unchanged when combined with &.
        stringChannelMask = Integer.reverse(-1);
        stringChannelKey = Long.reverse(-5341305762381384587L);
        // 768 rotated right by 8 gives 3; the warning prefix therefore lives in slot 3 and the
        // suffix set next in slot 4.
        warnPrefixIndex = (768 >>> 8 | 768 << ~8 + 1) & ~0;
        warnPrefixMask = Integer.reverse(-1);
        warnPrefixKey = Long.reverse(-5341305762381384587L);
        warnSuffixIndex = 4 >>> 64 | 4 << -64;
        warnSuffixMask = Integer.reverse(-1);
        warnSuffixKey = Long.reverse(-5341305762381384587L);
        // -1610612736 has bits 31 and 29 set; reversing moves them to bits 0 and 2, giving slot 5.
        warnDetailIndex = Integer.reverse(-1610612736);
        warnDetailMask = Integer.reverse(-1);
        warnDetailKey = Long.reverse(-5341305762381384587L);
        // 6291456 is 6 shifted left by 20, so rotating right by 116 (116 mod 32 = 20) gives slot
        // 6; the next two reversals give slots 7 and 8.
        altWarnPrefixIndex = (6291456 >>> 116 | 6291456 << -116) & ~0;
        altWarnPrefixKey = Long.reverse(-5341305762381384587L);
        altWarnSuffixIndex = Integer.reverse(-536870912);
        altWarnSuffixKeyA = Long.reverse(1720338453335553141L);
        altWarnSuffixKeyB = Long.reverse(-6773413839565225984L);
        altWarnDetailIndex = Integer.reverse(268435456);
        altWarnDetailKeyA = Long.reverse(1720338453335553141L);
        altWarnDetailKeyB = Long.reverse(-6773413839565225984L);
        modifierIndex = Integer.reverse(0);
        // 72 rotated right by 227 (227 mod 32 = 3) gives slot 9; the reversals below give 10
        // through 13, and altFailureSecondIndex gives 14, so each slot from 0 to 14 feeds exactly
        // one call site.
        causeMessageIndex = 72 >>> 227 | 72 << -227;
        causeMessageMask = Integer.reverse(-1);
        causeMessageKey = Long.reverse(-5341305762381384587L);
        errorMessageIndex = Integer.reverse(1342177280);
        errorMessageMask = -1 >>> 159 | -1 << -159;
        errorMessageKey = Long.reverse(-5341305762381384587L);
        failureFirstIndex = Integer.reverse(-805306368);
        failureFirstMask = (-1 >>> 25 | -1 << -25) & ~0;
        failureFirstKey = Long.reverse(-5341305762381384587L);
        failureSecondIndex = Integer.reverse(805306368);
        failureSecondKeyA = Long.reverse(1720338453335553141L);
        failureSecondKeyB = Long.reverse(-6773413839565225984L);
        altFailureFirstIndex = Integer.reverse(-1342177280);
        altFailureFirstMask = (-1 >>> 113 | -1 << ~113 + 1) & ~0;
        altFailureFirstKey = Long.reverse(-5341305762381384587L);
        altFailureSecondIndex = (1792 >>> 199 | 1792 << ~199 + 1) & ~0;
        altFailureSecondKeyA = Long.reverse(1720338453335553141L);
        altFailureSecondKeyB = Long.reverse(-6773413839565225984L);
        // Reversing Integer.MIN_VALUE gives 1, so onPacketReceiving cancels the packets it
        // accepts.
        cancelValue = Integer.reverse(Integer.MIN_VALUE);
        // 245760 is 15 shifted left by 14, and 238 mod 32 = 14, so the rotation yields 15; the
        // next line also yields 15 from 960 rotated by 6, matching the fifteen slots.
        decodedStringCount = 245760 >>> 238 | 245760 << ~238 + 1;
        encodedStringCount = 960 >>> 166 | 960 << ~166 + 1;
        // Both arrays must exist before loadEncodedStrings runs, because it writes straight into
        // encodedStrings and a reads decodedStrings by index.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    /**
     * Registers for whatever payloadTypes returns at NORMAL priority; payloadTypes is static, so
     * calling it inside super() before plugin is assigned is allowed.
     */
    public LoginPacketListener2(nLoginBukkit plugin) {
        super(PacketAdapter.params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.NORMAL).types(payloadTypes()));
        this.plugin = plugin;
    }

    /**
     * Builds an array of packetTypeCount entries (1) and fills index packetTypeIndex (0), so the
     * listener sees only serverbound custom-payload packets.
     */
    private static PacketType[] payloadTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[packetTypeIndex] = PacketType.Play.Client.CUSTOM_PAYLOAD;
        return types;
    }

    @Override
    public void onPacketReceiving(PacketEvent e) {
        // Packets already cancelled by an earlier listener, and events whose player is still
        // temporary, are left alone.
        if (e.isCancelled()) return;
        if (e.isPlayerTemporary()) return;
        Player player = e.getPlayer();
        if (player == null) return;
        PacketContainer container = e.getPacket();
        byte[] payload; String type;
        try {
            // Servers at or above ServerVersion.minimumVersion expose the payload as a wrapper
            // carrying both id and bytes; older servers need the channel from a key or string
            // field and the bytes from a raw ByteBuf.
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.minimumVersion) && container.getCustomPacketPayloads().size() > 0) {
                CustomPacketPayloadWrapper wrapper = container.getCustomPacketPayloads().read(customPayloadIndex);
                type = wrapper.getId().getFullKey();
                // Packets on any other channel return here untouched, so they continue to the
                // server and other listeners.
                if (!type.equals(decryptSite0(customChannelIndex, LoginPacketListener2.customChannelKeyA ^ customChannelKeyB))) return;
                payload = wrapper.getPayload();
            } else {
                // The Minecraft-key field is checked before the plain string field; the first one
                // present decides which expected channel name is compared.
                if (container.getMinecraftKeys().size() > 0) {
                    type = container.getMinecraftKeys().read(minecraftKeyIndex).getFullKey();
                    if (!type.equals(decryptSite1(keyChannelIndex, keyChannelKey))) return;
                } else if (container.getStrings().size() > 0) {
                    type = container.getStrings().read(stringIndex);
                    if (!type.equals(decryptSite8(stringChannelIndex & stringChannelMask, stringChannelKey))) return;
                } else {
                    // With neither field present the channel cannot be found, so two diagnostic
                    // lines are logged, the first with the packet type between a prefix and a
                    // suffix; MessageSender.isEnabled() only chooses which string slots supply the
                    // text.
                    if (MessageSender.isEnabled()) {
                        type = decryptSite2(warnPrefixIndex & warnPrefixMask, warnPrefixKey) + container.getType() + decryptSite3(warnSuffixIndex & warnSuffixMask, warnSuffixKey);
                        ErrorLogger.logError(type);
                        type = decryptSite4(warnDetailIndex & warnDetailMask, warnDetailKey);
                        ErrorLogger.logError(type);
                    } else {
                        type = decryptSite5(altWarnPrefixIndex, altWarnPrefixKey) + container.getType() + decryptSite6(altWarnSuffixIndex, altWarnSuffixKeyA ^ altWarnSuffixKeyB);
                        ErrorLogger.logError(type);
                        type = decryptSite7(altWarnDetailIndex, altWarnDetailKeyA ^ altWarnDetailKeyB);
                        ErrorLogger.logError(type);
                    }
                    return;
                }

                // duplicate() shares the bytes but has its own reader index, so reading the copy
                // leaves the packet's buffer positioned for later readers.
                ByteBuf buf = ((ByteBuf) container.getModifier().withType(ByteBuf.class).read(modifierIndex)).duplicate();
                // Only the readable region is copied; for example a buffer with readerIndex 0 and
                // writerIndex 12 yields a 12-byte payload.
                payload = new byte[buf.readableBytes()];
                buf.readBytes(payload);
            }
        } catch (Throwable t) {
            // Any failure, including one thrown while decrypting a string, ends handling without
            // cancelling the packet; the stack trace is printed only in debug mode.
            if (ErrorLogger.isDebug()) t.printStackTrace();
            // A failure is logged only when neither its cause's message nor its own message equals
            // the known text in slots 9 and 10; t.getCause() is null-checked first, while
            // t.getMessage() may be null and simply fails the equals.
            if (!(t.getCause() != null && decryptSite9(causeMessageIndex & causeMessageMask, causeMessageKey).equals(t.getCause().getMessage())) &&
                    !decryptSite10(errorMessageIndex & errorMessageMask, errorMessageKey).equals(t.getMessage())) {
                if (MessageSender.isEnabled()) {
                    ErrorLogger.logError(decryptSite11(failureFirstIndex & failureFirstMask, failureFirstKey));
                    ErrorLogger.logError(decryptSite12(failureSecondIndex, failureSecondKeyA ^ failureSecondKeyB));
                } else {
                    ErrorLogger.logError(decryptSite13(altFailureFirstIndex & altFailureFirstMask, altFailureFirstKey));
                    ErrorLogger.logError(decryptSite14(altFailureSecondIndex, altFailureSecondKeyA ^ altFailureSecondKeyB));
                }
            }
            return;
        }

        // Cancelling happens before the handler runs, so the packet stays cancelled even if
        // handlePayload throws.
        e.setCancelled(cancelValue != 0);
        plugin.getHandler2().handlePayload(player, payload);
    }

    /**
     * Runs once from the static block to fill encodedStrings; any exception is rethrown unchanged,
     * and a non-Error one surfaces from class initialization as ExceptionInInitializerError.
     */
    private static void loadEncodedStrings() {
        try {
            keySeed = -5895984702782964760L;
            long key = keySeed ^ 0xe4e24d7262d11fbcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Unpacks the long most significant byte first: byte i is the long shifted left by
            // 8*i, then right by 56, giving the eight DES key bytes.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so only case 0 runs and fills slots 0 through 14, one StringDecoder7
            // call per slot.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[6] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[7] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[11] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[12] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encodedStrings[13] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 30, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 30, 67);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 30, 70);
                        encodedStrings[7] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 30, 68);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[11] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[12] = StringDecoder7.A("",
                                (byte) 30, 65);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 30, 69);
                        encodedStrings[14] = StringDecoder7.F("",
                                (byte) 30, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 30, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 30, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // sneakyThrow lets a checked exception leave a method that declares none; the throw
            // keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(undeclared);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The per-slot key is the seed passed by the call site XORed with two fixed constants, so
        // every caller must pass the seed meant for its own slot.
        long k = seed ^ 0x45L ^ 0xe4e24d7262d11fbcL;
        // Only a null slot is decrypted; later calls return the cached string. There is no lock,
        // so two threads may both decrypt a slot and the later write replaces the earlier one.
        if (decodedStrings[index] == null) {

        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch(Exception e) {
            // The failure message itself comes from StringDecoder7 rather than the table, so it
            // does not depend on a.
            throw new RuntimeException(StringDecoder7.A("", (byte) 59, 65));
        }

        byte[] exploded = new byte[8];
        // Same big-endian unpacking as in loadEncodedStrings: byte 0 holds bits 63 to 56 of k, and
        // byte 7 holds bits 7 to 0.
        exploded[0] = (byte) (k >>> 56);
        for (int i = 1; i < 8; ++i) {
            exploded[i] = (byte)((k << (i * 8)) >>> 56);
        }
        // The IV is eight zero bytes, so a slot's plaintext depends only on its ciphertext and the
        // key built from seed.
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(exploded)), new IvParameterSpec(new byte[8]));

            // Ciphertext is Base64-decoded, decrypted and read as UTF-8; a wrong seed usually
            // fails with BadPaddingException, which propagates to the decryptSite caller.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void register() {
        // Adding the listener twice or removing it without adding it first is left to
        // ProtocolLib's own handling.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // Links a string call site to the decoder method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPacketListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 70, 67), LoginPacketListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped in a RuntimeException naming the requested site and
            // type; Linkage.site then wraps that in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 70, 68) + name + StringDecoder7.C("", (byte) 70, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is rethrown
     * as is; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this site's CallSite. The first call links it, and keep stores either the site
     * or the LinkageError, so a failed link is rethrown by get() on every later call instead of
     * being retried.
     */
    private static String decryptSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, a name and siteType(); Linkage.site
                // rejects a result that is not a CallSite or whose target type differs from
                // siteType().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the argument types and the
            // String cast match siteType(), and site() has already checked the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all fifteen decryptSite methods; failure
     * converts reflective exceptions into the matching LinkageError so every later call sees the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketListener2.class, "", bootstrapType()),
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
     * The bootstrap signature (Lookup, String, MethodType) returning Object, the shape that
     * bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape of every string call site: an int slot index and a long seed in, a String out, the
     * same as a's parameters.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as decryptSite0, using cell 2; it serves the Minecraft-key
     * channel check.
     */
    private static String decryptSite1(int p0, long p1) {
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
     * Cell 3; supplies the text placed before the packet type in the first diagnostic line.
     */
    private static String decryptSite2(int p0, long p1) {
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
     * Cell 4; supplies the text placed after the packet type in the first diagnostic line.
     */
    private static String decryptSite3(int p0, long p1) {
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
     * Cell 5; supplies the second diagnostic line when MessageSender is enabled.
     */
    private static String decryptSite4(int p0, long p1) {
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
     * Cells 6 to 8 serve the other branch of the diagnostic, taken when MessageSender is disabled.
     */
    private static String decryptSite5(int p0, long p1) {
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

    private static String decryptSite6(int p0, long p1) {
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

    private static String decryptSite7(int p0, long p1) {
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
     * Cell 9; used by the plain string-field channel check.
     */
    private static String decryptSite8(int p0, long p1) {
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
     * Cell 10; its string is compared with the cause's message to decide whether a failure is
     * logged.
     */
    private static String decryptSite9(int p0, long p1) {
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
     * Cell 11; its string is compared with the exception's own message.
     */
    private static String decryptSite10(int p0, long p1) {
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
     * Cells 12 to 15 supply the two failure log lines for each MessageSender branch.
     */
    private static String decryptSite11(int p0, long p1) {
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

    private static String decryptSite12(int p0, long p1) {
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

    private static String decryptSite13(int p0, long p1) {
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

    private static String decryptSite14(int p0, long p1) {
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

    // Lazily linked call site or handle, holding the linkage error if linking failed.
    private static final class Linkage {
        /**
         * Sixteen cells: 0 and 2 to 15 hold the fifteen call sites, and 1 holds the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to finish linking wins; later linkers
            // get the stored entry back, so every caller uses one site per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * An entry holds either a value or an error; when the error is set it is rethrown on every
         * call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the expected MethodType. Errors
         * pass through unchanged, and any other throwable becomes a BootstrapMethodError, as with
         * JVM call-site linkage.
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
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters; its result goes through MethodHandles.identity of the class in arguments[2],
         * which casts it to that class.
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
         * A LinkageError cause is returned directly. Otherwise the later instanceof checks
         * override the default IncompatibleClassChangeError, and the new error's cause is the
         * original cause or, when that is null, the exception itself.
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
         * Same unchecked rethrow as sneakyThrow: the decryptSite methods use it so that anything
         * from the call site target, including a's checked exceptions, leaves them without a
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
