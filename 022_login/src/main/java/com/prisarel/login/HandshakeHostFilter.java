/*
 * Listens through ProtocolLib for the client handshake packet (SET_PROTOCOL). When that handshake
 * asks for the login state, it stores the requested host on the player's Netty channel as a
 * StartLoginKey, after cutting the host at the first NUL and dropping a trailing dot. onStart and
 * onStop add and remove the listener. Kick and log texts come from a six-slot string table that
 * the static initializer fills and that is decrypted on first use through call sites cached in
 * CallSiteLinker cells. A throwable during handling cancels the packet when the event is writable,
 * kicks the player and logs the error.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.InternalStructure;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.channel.Channel;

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
 * The constructor gives the adapter its handshake type list, and the ModuleLifecycle callbacks
 * register or unregister it, so onPacketReceiving runs only between onStart and onStop.
 */
public class HandshakeHostFilter extends PacketAdapter implements ModuleLifecycle {

    // ---- string encryption ----
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; both arrays get length 6 in the static
     * block, so an index valid in one is valid in the other.
     */
    private static String[] encryptedStrings;
    private static long cipherKey;

    // Resolved by name through bootstrapCallSite.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by a caller is mixed with two constants before the key bytes are taken
        // from it, so each caller's seed pair decides the key.
        long key = keySeed ^ 0x64L ^ 0x863a93b0a93bcde7L;
        if (decryptedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            // Each pass moves byte i to the top and back down, giving big-endian order; for
            // example a key of 0x0102030405060708 yields the bytes 1, 2, …, 8.
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            c.init(2, f.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Caching the plaintext lets later calls with the same index skip the cipher; two
            // racing threads may both decrypt, and the last write wins.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -4624281898637176188L;
            // The key is derived the same way as in a, but the seed here is the fixed cipherKey.
            long key = cipherKey ^ 0x863a93b0a93bcde7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) k[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        // Fills slots 0 to 5, which are the indices the message helpers below pass
                        // in.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 45, 69);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 45, 67);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable thrown) {
            // A checked exception escapes the static initializer undeclared, and the JVM then
            // reports class initialization as failed.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * These seeds are combined in XOR pairs at each message call, and each pair travels with a
     * table index as the (int, long) arguments of the decrypt call.
     */
    private static long disabledMask = Long.reverse(2398851078851578877L);
    private static long keyMaskL = Long.reverse(2738188573441261568L);
    private static long bungeeMode = Long.reverse(2398851078851578877L);
    private static long keyMaskO = Long.reverse(2738188573441261568L);
    private static long keyMaskQ = Long.reverse(2398851078851578877L);
    private static long keyMaskR = Long.reverse(2738188573441261568L);
    private static long keyMaskAD = Long.reverse(525353633865452541L);
    private static long keyMaskAF = Long.reverse(525353633865452541L);
    private static long enumNameKey = Long.reverse(2398851078851578877L);
    private static long enumNameValue = Long.reverse(2738188573441261568L);

    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1; keyMaskM (2), keyMaskP (3), keyMaskAC
     * (4), keyMaskAE (5) and enumIndex (0) likewise address table slots 0 to 5.
     */
    private static int enabledMask = Integer.reverse(Integer.MIN_VALUE);
    private static int keyMaskM = Integer.reverse(1073741824);
    private static int keyMaskP = Integer.reverse(-1073741824);
    /**
     * Java masks int shift distances to five bits, so this is a rotation: 157 & 31 = 29 and -157 &
     * 31 = 3, giving 2^29 >>> 29 | 2^29 << 3 = 1 | 0 = 1, so the mismatch path cancels.
     */
    private static int cancelOnMismatch = (536870912 >>> 157 | 536870912 << -157);
    private static int keyMaskAC = Integer.reverse(536870912);
    private static int keyMaskAE = Integer.reverse(-1610612736);

    /**
     * The same rotation gives 102 & 31 = 6, so 64 >>> 6 = 1, while 64 << 26 overflows to 0; the
     * enum is read from structure 1, and enumIndex and hostStringIndex are 0.
     */
    private static int structureIndex = (64 >>> 102 | 64 << ~102 + 1);
    private static int enumIndex = (0 >>> 1 | 0 << ~1 + 1);
    private static int hostStringIndex = (0 >>> 95 | 0 << ~95 + 1) & ~0;

    private static int handshakeTypeIndex = (0 >>> 134 | 0 << -134) & ~0;
    /**
     * 16384 >>> 14 = 1 and the left shift overflows to 0, so a failure in onPacketReceiving
     * cancels the event.
     */
    private static int cancelFlag = (16384 >>> 206 | 16384 << -206) & ~0;
    /**
     * 25165824 is 6·2^22 and 54 & 31 = 22, so this is 6; keyMaskAG reverses bits 29 and 30 onto
     * bits 2 and 1, which is also 6, so both string arrays have the same size.
     */
    private static int flagAh = (25165824 >>> 54 | 25165824 << ~54 + 1) & ~0;
    /**
     * 2^26 rotated right by 58 & 31 = 26 is 1, so handshakeTypes returns a one-element array
     * filled at handshakeTypeIndex 0.
     */
    private static int packetTypeCount = (67108864 >>> 58 | 67108864 << ~58 + 1);
    private static int keyMaskAA = (16777216 >>> 56 | 16777216 << ~56 + 1);
    private static int keyMaskAG = Integer.reverse(1610612736);
    private static int protocolIndex = (0 >>> 211 | 0 << ~211 + 1);
    /**
     * These are 1 and 0, so only a LOGIN protocol marks the handshake as a login.
     */
    private static int loginProtocolValue = Integer.reverse(Integer.MIN_VALUE);
    private static int otherProtocolValue = Integer.reverse(0);

    /**
     * The six masks evaluate to 0, -1, 0, 1, 46 and 0, and keyMaskAA is 1. In sanitizeHost they
     * are the NUL code, the not-found result, the substring start, the last-char offset, the '.'
     * code and the start again.
     */
    private static int keyMaskU = 0 >>> 159 | 0 << -159;
    private static int keyMaskV = Integer.reverse(-1);
    private static int keyMaskW = 0 >>> 62 | 0 << -62;
    private static int keyMaskX = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127) & ~0;
    private static int keyMaskY = 368 >>> 67 | 368 << ~67 + 1;
    private static int keyMaskZ = Integer.reverse(0);

    static {
        // Both arrays must exist before initEncryptedStrings writes to them; the sizes are read
        // from fields declared above, which static initialization has already set because it runs
        // in textual order.
        decryptedStrings = new String[keyMaskAG];
        encryptedStrings = new String[flagAh];
        initEncryptedStrings();
    }

    // Cuts the host at the first NUL character and drops a trailing dot.
    private static String sanitizeHost(String host) {
        String result = host;
        // indexOf(0) finds the first U+0000. For example, "mc.host.\0x" is cut to "mc.host." and
        // then to "mc.host". Only one trailing dot is removed, and the isEmpty check stops
        // charAt(-1) when the cut leaves nothing.
        int end = result.indexOf(keyMaskU);
        if (end > keyMaskV) result = host.substring(keyMaskW, end);
        if (!result.isEmpty() && result.charAt(result.length() - keyMaskX) == keyMaskY)
            result = result.substring(keyMaskZ, result.length() - keyMaskAA);
        return result;
    }

    public void onPacketReceiving(PacketEvent event) {
        // Events that an earlier listener has already cancelled are left untouched.
        if (event.isCancelled()) return;
        try {
            handleHandshake(event);
        } catch (Throwable e) {
            // The event is cancelled only when it is writable; the kick text comes from slot 4 and
            // the log text from slot 5.
            if (!event.isReadOnly()) event.setCancelled(cancelFlag != 0);
            event.getPlayer().kickPlayer(kickMessage(keyMaskAC, keyMaskAD));
            LoginLogger.logException(errorLogMessage(keyMaskAE, keyMaskAF), e);
        }
    }

    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private void handleHandshake(PacketEvent event) {
        if (event.isCancelled()) return;
        Player player = event.getPlayer();
        // With no player there is no connection to tag, so nothing is stored.
        if (player == null) return;

        PacketContainer packet = event.getPacket();
        boolean isLoginHandshake;
        // When the packet exposes a Protocol field, protocol 0 is compared with LOGIN; otherwise
        // the enum in structure 1 is matched by name against table slot 0.
        if (packet.getProtocols().size() > 0) {
            isLoginHandshake = packet.getProtocols().read(protocolIndex) == PacketType.Protocol.LOGIN ? loginProtocolValue != 0 : otherProtocolValue != 0;
        } else {
            Object handle = packet.getStructures().read(structureIndex).getHandle();
            // A non-enum handle means the layout is not recognised, so the code logs two warnings
            // (slots 1 and 2 around the packet type, then slot 3), cancels the packet and stores
            // nothing.
            if (!(handle instanceof Enum)) {
                LoginLogger.logWarning(unknownPacketPrefix(enabledMask, keyMaskL ^ disabledMask) + packet.getType() + unknownPacketSuffix(keyMaskM, keyMaskO ^ bungeeMode));
                LoginLogger.logWarning(unknownEnumMessage(keyMaskP, keyMaskR ^ keyMaskQ));
                event.setCancelled(cancelOnMismatch != 0);
                return;
            }
            isLoginHandshake = ((Enum) handle).name().equals(enumNameText(enumIndex, enumNameKey ^ enumNameValue));
        }

        if (isLoginHandshake) {
            // The channel is reached through the player's connection, and setting the attribute
            // replaces any value already stored under StartLoginKey.channelKey on that channel.
            Channel channel = ChannelAccess.channel(ChannelAccess.connection(player));
            String hostname = packet.getStrings().read(hostStringIndex);
            channel.attr(StartLoginKey.channelKey).set(new StartLoginKey(sanitizeHost(hostname)));
        }
    }

    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * A write-once cache that holds either a linked value or the linkage error from trying to link
     * it. Cells 0 to 6 are the kick text, the bootstrap handle, the error log, the unknown-packet
     * prefix, the suffix, the unknown-enum warning and the enum name.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result; a thread that loses the race drops its own and
            // returns the winner's, so every caller sees the same call site or error.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every get, so a cell whose linking failed never
            // tries to link again.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] is the expected MethodType, and the new call site's target must match it
         * exactly. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) made;
                MethodType actualType = callSite.getTarget().type();
                Object expectedType = arguments[2];
                if (!actualType.equals(expectedType)) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and a Lookup first; its result
                // is passed through identity on the Class in arguments[2], which checks it against
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as it is. Otherwise the reflective exception becomes
         * the matching error, with IncompatibleClassChangeError as the default, and its cause is
         * set to the original cause or, when there is none, to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        /**
         * At the call sites T becomes RuntimeException, so any throwable, checked or not, is
         * thrown as it is; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Links cell 0 on first use, then calls the target with invokeExact, which needs the exact
     * (int, long)String type that site checked against decryptType.
     */
    private static String kickMessage(int index, long seed) {
        int cell = 0;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the static handle every call site is built from, or the error from finding
     * it; a reflective failure is first turned into a LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(HandshakeHostFilter.class, "", bootstrapType());
                linked = CallSiteLinker.keep(cell, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(cell, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Follows kickMessage's pattern on cell 2, and is called with slot 5 for the log line when
     * handling fails.
     */
    private static String errorLogMessage(int index, long seed) {
        int cell = 2;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6, called with slot 0; its result is the enum constant name that marks a login
     * handshake.
     */
    private static String enumNameText(int index, long seed) {
        int cell = 6;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5, called with slot 3 for the second warning about an unrecognised layout.
     */
    private static String unknownEnumMessage(int index, long seed) {
        int cell = 5;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4, called with slot 2; its text follows the packet type in the first warning.
     */
    private static String unknownPacketSuffix(int index, long seed) {
        int cell = 4;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3, called with slot 1; its text precedes the packet type in the first warning.
     */
    private static String unknownPacketPrefix(int index, long seed) {
        int cell = 3;
        CallSiteLinker linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                linked = CallSiteLinker.keep(cell, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * (Lookup, String, MethodType)Object, the same parameters and return type as
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, which fits the table index and seed each message helper forwards.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Finds a static method of this class by a descriptor from StringDecoder7, adapts it with
     * asType to the requested type and wraps it in a MutableCallSite. Failures become a
     * RuntimeException whose message carries the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 58, 69), HandshakeHostFilter.class.getClassLoader());
            MethodHandle target = lookup.findStatic(HandshakeHostFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), descriptor);
            MethodHandle adapted = target.asType(type);
            return new MutableCallSite(adapted);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 58, 67) + name + StringDecoder7.D("", (byte) 58, 68) + type.toString(), e);
        }
    }

    /**
     * Works like CallSiteLinker.pass and lets a checked throwable leave the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public HandshakeHostFilter(nLogin plugin) {
        // MONITOR priority, restricted to the types returned by handshakeTypes.
        super(params().plugin(plugin.getPlugin()).listenerPriority(ListenerPriority.MONITOR).types(handshakeTypes()));
    }

    /**
     * A single slot, 0, holding the client SET_PROTOCOL handshake.
     */
    private static PacketType[] handshakeTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[handshakeTypeIndex] = PacketType.Handshake.Client.SET_PROTOCOL;
        return types;
    }
}
