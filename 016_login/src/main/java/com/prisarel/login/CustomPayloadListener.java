/*
 * Listens for client custom-payload packets in the play phase and passes the raw bytes of matching
 * packets to the plugin's auth manager. ProtocolLib calls onPacketReceiving for each such packet
 * from a real, non-temporary player. The method finds the packet's identifier and bytes in one of
 * three field layouts, depending on server version and which fields the packet has. It checks the
 * identifier against an expected string, cancels the event, and hands the bytes on. Every fixed
 * string is stored as Base64 text and decoded lazily through a(int, long). Each text site reaches
 * a(int, long) through its own cached MutableCallSite.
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
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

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
 * register and unregister must be called in pairs. The constructor binds the listener to the
 * plugin, but the listener only receives packets while it is added to ProtocolLib's manager.
 */
public class CustomPayloadListener extends PacketAdapter implements Lifecycle {

    /**
     * The long key fields and int mask/index fields are set once in the static initializer and
     * only read afterwards. They are passed, sometimes combined with XOR or AND, as the (index,
     * key) arguments of the decryptSite methods.
     */
    private static long key1;
    private static long key2;
    private static int mask1;
    private static int mask2;
    private static int cancelFlag;

    private static long key3;

    private static long key4;
    private static int index1;
    private static long key5;
    /**
     * Cache of decoded strings, indexed like encodedStrings. A null slot means that index has not
     * been decoded yet.
     */
    private static String[] decodedStrings;
    private static int mask3;
    /**
     * Owning plugin. It supplies the Bukkit plugin for registration and the auth manager that
     * receives payloads.
     */
    private final nLoginBukkit plugin;
    private static int index2;
    private static int encodedCount;
    private static int index3;
    private static int index4;
    private static int mask4;
    private static long key6;
    private static long key7;
    private static long key8;
    private static long key9;
    private static int typeCount;
    private static long key10;
    /**
     * Base64 ciphertexts, filled by initStrings. Slot i is decoded into decodedStrings[i] on first
     * use.
     */
    private static String[] encodedStrings;
    private static int mask5;
    private static long key11;
    private static int minecraftKeyIndex;
    private static int mask6;
    private static int typeIndex;
    private static int payloadIndex;
    private static long key12;
    private static long key13;
    private static int mask7;
    private static int index5;
    private static int index6;
    private static long key14;
    private static int mask8;
    private static int index7;
    private static long key15;
    private static int mask9;
    private static long key16;
    private static long key0;
    private static int index8;
    /**
     * Seed that initStrings XORs with a constant to form its key material.
     */
    private static long desKey;
    private static int mask10;
    private static int decodedCount;
    private static int modifierIndex;
    private static long key17;
    private static int mask11;

    static {
        // The assignments run before the arrays are sized and before initStrings, because
        // decodedCount and encodedCount must already hold their values when the arrays are
        // created.
        key0 = Long.reverse(-6937609599483898823L);
        // Each `x >>> n | x << -n` form is a 32-bit rotate right by n mod 32. `~n + 1` equals -n,
        // and `& ~0` changes nothing. With x = 0 the result is 0, so the field-read index
        // minecraftKeyIndex is 0.
        minecraftKeyIndex = (0 >>> 95 | 0 << -95) & ~0;
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, so index4 is 1.
        index4 = Integer.reverse(Integer.MIN_VALUE);
        key1 = Long.reverse(-596541324146240455L);
        key12 = Long.reverse(7493989779944505344L);
        // Evaluates to 0, so the string branch reads the packet's first String field.
        index3 = 0 >>> 113 | 0 << ~113 + 1;
        mask11 = 1048576 >>> 19 | 1048576 << -19;
        key4 = Long.reverse(-6937609599483898823L);
        index5 = (100663296 >>> 121 | 100663296 << ~121 + 1) & ~0;
        key7 = Long.reverse(-6937609599483898823L);
        mask6 = Integer.reverse(536870912);
        mask4 = -1 >>> 50 | -1 << -50;
        key9 = Long.reverse(-6937609599483898823L);
        index6 = Integer.reverse(-1610612736);
        key13 = Long.reverse(-596541324146240455L);
        key11 = Long.reverse(7493989779944505344L);
        index1 = 192 >>> 165 | 192 << -165;
        key2 = Long.reverse(-596541324146240455L);
        key16 = Long.reverse(7493989779944505344L);
        mask1 = (1879048192 >>> 92 | 1879048192 << ~92 + 1) & ~0;
        mask9 = Integer.reverse(-1);
        key14 = Long.reverse(-6937609599483898823L);
        mask7 = (1073741824 >>> 187 | 1073741824 << -187) & ~0;
        mask2 = Integer.reverse(-1);
        key6 = Long.reverse(-6937609599483898823L);
        // Evaluates to 0, so the first ByteBuf field of the packet is read.
        modifierIndex = 0 >>> 101 | 0 << -101;
        mask3 = (-2147483644 >>> 63 | -2147483644 << -63) & ~0;
        mask5 = Integer.reverse(-1);
        key3 = Long.reverse(-6937609599483898823L);
        index2 = Integer.reverse(1342177280);
        key10 = Long.reverse(-6937609599483898823L);
        index8 = Integer.reverse(-805306368);
        key15 = Long.reverse(-596541324146240455L);
        key17 = Long.reverse(7493989779944505344L);
        index7 = 786432 >>> 48 | 786432 << -48;
        key8 = Long.reverse(-596541324146240455L);
        key5 = Long.reverse(7493989779944505344L);
        // 67108864 is 2^26. The shift 154 mod 32 is 26, so `>>> 154` gives 1, and `<< -154` shifts
        // left by 6, which pushes the bit past bit 31 to 0. cancelFlag is therefore 1, and handled
        // packets are cancelled.
        cancelFlag = 67108864 >>> 154 | 67108864 << -154;
        // 3407872 is 13·2^18. Rotating right by 82 mod 32 = 18 gives 13, and the left part
        // overflows to 0, so 13 decoded slots are made.
        decodedCount = (3407872 >>> 82 | 3407872 << -82) & ~0;
        // -1342177280 has bits 31, 29 and 28 set. Reversed, these become bits 0, 2 and 3, which is
        // 13, so the encoded and decoded arrays have the same length.
        encodedCount = Integer.reverse(-1342177280);
        // typeCount is 1 and typeIndex is 0, so listenedTypes returns a one-element array.
        typeCount = Integer.reverse(Integer.MIN_VALUE);
        typeIndex = Integer.reverse(0);
        payloadIndex = 0 >>> 101 | 0 << -101;
        mask8 = Integer.reverse(0);
        mask10 = -1 >>> 13 | -1 << -13;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last because it writes into encodedStrings, which must already exist.
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            desKey = -7194440954674864657L;
            // The seed is split into the 8 bytes of a DES key below.
            long seed = desKey ^ 0x85839548b644c82bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian. Byte j is bits 63-8j down to 56-8j. For example,
            // 0x0102030405060708L gives the bytes 01, 02, …, 08.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (seed << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the body runs once with step 0. Case 0 fills slots 0 to 12, which
            // matches encodedCount.
            for (int step = 0; step < count; step++) {
                switch (step) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 100, 68);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                    encodedStrings[3] = StringDecoder7.C("", (byte) 100, 67);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 100, 69);
                    encodedStrings[5] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[6] = StringDecoder7.E("", (byte) 100, 69);
                    encodedStrings[7] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[8] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[9] = StringDecoder7.D("", (byte) 100, 68);
                    encodedStrings[10] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[11] = StringDecoder7.E("", (byte) 100, 69);
                    encodedStrings[12] = StringDecoder7.F("", (byte) 100, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 100, 70);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 100, 68);
                    encodedStrings[4] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 100, 67);
                    encodedStrings[6] = StringDecoder7.F("", (byte) 100, 70);
                    encodedStrings[7] = StringDecoder7.E("", (byte) 100, 69);
                    encodedStrings[8] = StringDecoder7.C("", (byte) 100, 67);
                    encodedStrings[9] = StringDecoder7.B("", (byte) 100, 66);
                    encodedStrings[10] = StringDecoder7.A("", (byte) 100, 65);
                    encodedStrings[11] = StringDecoder7.B("", (byte) 100, 66);
                    encodedStrings[12] = StringDecoder7.A("", (byte) 100, 65);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 100, 67);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable undeclared) {
            // Throws the caught Throwable unchanged, without wrapping it, and failure here ends
            // class initialization.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap that links the string call sites to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method by name, parses the method descriptor, adapts the handle with
            // asType to the requested call-site type, and wraps it in a MutableCallSite.
            // CallSiteLinkage.site then checks that the target type equals the requested type.
            return new MutableCallSite(lookup.findStatic(CustomPayloadListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 45, 67), CustomPayloadListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException. Its message carries the
            // requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68) + name + StringDecoder7.C("", (byte) 45, 67) + type.toString(), e);
        }
    }

    public CustomPayloadListener(nLoginBukkit plugin) {
        // Uses ProtocolLib's adapter-parameter builder: the owning Bukkit plugin, NORMAL priority,
        // and only the packet types from listenedTypes.
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.NORMAL).types(listenedTypes()));
        this.plugin = plugin;
    }

    /**
     * Builds a typeCount-long array (length 1) holding only the client play CUSTOM_PAYLOAD type.
     */
    private static PacketType[] listenedTypes() {
        PacketType[] types = new PacketType[typeCount];
        types[typeIndex] = PacketType.Play.Client.CUSTOM_PAYLOAD;
        return types;
    }

    @Override
    public void unregister() {
        // Removes this listener from ProtocolLib's global manager, after which onPacketReceiving
        // stops being called.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void register() {
        // Adds this listener to ProtocolLib's global manager. Packets are seen only after this
        // call.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with 0x16 and the same constant initStrings uses. Sites pass
        // keys such as key1 ^ key12, so the final key comes from two static fields and both
        // constants.
        long derivedKey = key ^ 0x16L ^ 0x85839548b644c82bL;
        // Decoding happens only on first use of an index. Once cached, the key argument is not
        // used, so a later call with another key returns the first result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to get the cipher or key factory is rethrown with a decoded message
                // and no cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split of the long into eight key bytes as in initStrings.
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (derivedKey << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the plaintext as UTF-8, and
            // stores it in the cache slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Handles one incoming custom-payload packet. It returns early, leaving the event untouched,
     * when the packet is already cancelled, comes from a temporary player, has no player, or
     * carries an identifier that does not match. Only a packet that passes every check is
     * cancelled and handed to the auth manager.
     */
    public void onPacketReceiving(PacketEvent event) {
        // Another listener has already cancelled the packet, so it is left alone.
        if (event.isCancelled()) {
            return;
        }

        // ProtocolLib uses temporary players for connections that have no real Player yet. Those
        // are skipped.
        if (event.isPlayerTemporary()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        byte[] payload;
        try {
            // On 1.20.2 and newer, the packet carries a payload wrapper. If such a server's packet
            // has no wrapper field, the older field layouts below are tried instead.
            if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_20_2) && packet.getCustomPacketPayloads().size() > 0) {
                CustomPacketPayloadWrapper wrapper = packet.getCustomPacketPayloads().read(payloadIndex);
                // The wrapper's full key, as namespace:path, must equal the decoded expected
                // string. Otherwise the packet is left for other handlers.
                if (!wrapper.getId().getFullKey().equals(
                        decryptSite0(mask8 & mask10, key0))) {
                    return;
                }

                payload = wrapper.getPayload();
            } else {
                // Older layout: the identifier is a MinecraftKey field. If there is none, a String
                // field is tried.
                if (packet.getMinecraftKeys().size() > 0) {
                    if (!packet.getMinecraftKeys().read(minecraftKeyIndex).getFullKey().equals(
                            decryptSite1(index4, key1 ^ key12))) {
                        return;
                    }
                } else {
                    if (packet.getStrings().size() > 0) {
                        if (!packet.getStrings().read(index3).equals(
                                decryptSite8(mask11, key4))) {
                            return;
                        }
                    } else {
                        // The packet has neither identifier form. Two log lines report the packet
                        // type, with different text depending on Messenger2.isEnabled(), and the
                        // packet is ignored.
                        if (Messenger2.isEnabled()) {
                            Logger2.log(decryptSite2(index5, key7) + packet.getType() + decryptSite3(mask6 & mask4, key9));
                            Logger2.log(decryptSite4(index6, key13 ^ key11));
                        } else {
                            Logger2.log(decryptSite5(index1, key2 ^ key16) + packet.getType() + decryptSite6(mask1 & mask9, key14));
                            Logger2.log(decryptSite7(mask7 & mask2, key6));
                        }
                        return;
                    }
                }

                // duplicate() gives an independent reader index, so copying the bytes out does not
                // move the index of the buffer the packet keeps.
                ByteBuf buf = packet.getModifier().withType(ByteBuf.class).read(modifierIndex).duplicate();
                // The copy covers only the readable bytes, from reader index to writer index. An
                // empty buffer gives a zero-length payload.
                payload = new byte[buf.readableBytes()];
                buf.readBytes(payload);
            }
        } catch (Exception e) {
            // Any failure while reading fields prints a stack trace only in debug mode, then logs
            // two lines and ignores the packet.
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }

            if (Messenger2.isEnabled()) {
                Logger2.log(decryptSite9(mask3 & mask5, key3));
                Logger2.log(decryptSite10(index2, key10));
            } else {
                Logger2.log(decryptSite11(index8, key15 ^ key17));
                Logger2.log(decryptSite12(index7, key8 ^ key5));
            }

            return;
        }

        // cancelFlag is 1, so matching packets are cancelled and not processed further by the
        // server.
        event.setCancelled(cancelFlag != 0);

        // Called on the packet-handling thread with the copied bytes. The copy does not share
        // memory with the packet's buffer.
        plugin.getAuthManager().handlePayload(player, payload);
    }

    /**
     * Generic erasure lets this throw any Throwable without a throws clause. The RuntimeException
     * return type lets callers write `throw rethrow(e)` so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException
    rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links once and caches a call site in cell 0, then invokes its target with (index, key).
     * invokeExact needs the exact (int, long) → String shape that decryptType describes.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // A race on first use is resolved by keep's compare-and-set: both threads end up using
        // whichever cell value was stored first.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                // A linkage failure is stored, so every later call rethrows the same error instead
                // of linking again.
                linked = CallSiteLinkage.keep(0,null, error);
            }
        }

        try {
            // The target is read on each call because a MutableCallSite's target can be changed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throws the target's Throwable unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds, in cell 1, a static method of this class with the bootstrapType signature and caches
     * the handle or the lookup failure. Every decryptSite method calls it before linking its own
     * cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                CustomPayloadListener.class, "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are first turned into matching LinkageErrors, so the
                // cell only ever stores LinkageError.
                linked = CallSiteLinkage.keep(
                        1,
                        null,
                        CallSiteLinkage.failure(error)
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) → Object, the shape that CallSiteLinkage.site invokes
     * with three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) → String type. It is also the exact type that site checks against the call
     * site's target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptSite0, using cell 2. Each later decryptSite method uses the next
     * cell, through 13.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9. It decodes the expected identifier used in the String-field branch.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12. It is used only in the exception path, when Messenger2 is disabled.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, the last of the 14 cells.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "", decryptType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13,null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each, with any linkage error kept for rethrow.
    private static final class CallSiteLinkage {
        /**
         * Cell 0 holds decryptSite0's call site, cell 1 the bootstrap handle, and cells 2 to 13
         * the call sites for decryptSite1 to decryptSite12.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(14);

        /**
         * Linked CallSite or MethodHandle. It is null when error is set.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored value for a cell is kept, since compare-and-set succeeds only from
         * null. The call returns whatever the cell holds, so all racing callers get the same
         * object.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(
                    cell,
                    null,
                    new CallSiteLinkage(value, error)
            );
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so one failed link makes every later use of
         * that cell fail.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]. Errors pass through unchanged, and other throwables
         * become BootstrapMethodError.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... arguments
        ) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a call site of the wrong shape is
                // rejected here, not later in invokeExact.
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
         * Invokes a bootstrap and passes its result through an identity handle for the class in
         * arguments[2], which checks the value against that type. It requires at least two
         * parameters with a Lookup first.
         */
        static Object constant(
                MethodHandle bootstrap,
                Object... arguments
        ) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is. Otherwise the exception is mapped to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and any other type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            } else if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            } else if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as the outer rethrow, used when invoking a linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
