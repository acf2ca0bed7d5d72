/*
 * Records each client handshake's protocol number and host on that connection's Netty channel,
 * using ProtocolLib at monitor priority. The listener receives packets only between onStart, which
 * registers it, and onStop, which removes it. onPacketReceiving passes each packet to
 * handleHandshake, which reads the packet's first integer and first string, trims the host with
 * stripHostSuffix and stores a HandshakeData under HandshakeData.attributeKey. If any step throws,
 * the packet is cancelled when the event allows it, the player is kicked and the error is logged.
 * The kick and log texts come from a static string table filled in the static initializer and read
 * through call sites that CallSiteLinkage links lazily and caches.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

public class HandshakePacketListener extends PacketAdapter
        implements ModuleLifecycle {
    
    /**
     * Integer.reverse moves the top bit of MIN_VALUE to bit 0, so this is 1 and typesArray builds
     * a one-slot array.
     */
    private static int typeCount = Integer
            .reverse(Integer.MIN_VALUE);
    /**
     * Both shifts of 0 give 0, so the single packet type goes in slot 0.
     */
    private static int typeIndex = (0
            >>> 244 | 0 << -244) & ~0;
    /**
     * Both this and hostIndex are 0, so handleHandshake reads the first integer field and the
     * first string field of the packet.
     */
    private static int protocolIndex = Integer
            .reverse(0);
    private static int hostIndex = 0
            >>> 232 | 0 << ~232 + 1;
    private static int separator = Integer
            .reverse(0);
    /**
     * Shift counts wrap mod 32: -1 >>> 24 is 0xFF and -1 << 8 is 0xFFFFFF00, which OR to -1, so
     * any index that indexOf finds passes the check.
     */
    private static int minSeparatorIndex = -1
            >>> 120 | -1 << -120;
    private static int hostStart = Integer.reverse(0);
    /**
     * Reversing MIN_VALUE gives 1, so stripHostSuffix inspects the character at length - 1.
     */
    private static int trailerOffset = Integer
            .reverse(Integer.MIN_VALUE);
    private static int marker = Integer
            .reverse(1946157056);
    private static int trimStart = Integer
            .reverse(0);
    /**
     * 128 and -128 both wrap to a shift of 0, so this is 1 and exactly one character is trimmed.
     */
    private static int minArgCount = (1
            >>> 128 | 1 << ~128 + 1) & ~0;
    /**
     * 2^20 >>> 20 is 1 and 2^20 << 12 overflows to 0, so this is 1 and a failed handshake is
     * cancelled whenever the event is writable.
     */
    private static int cancelOnError = (1048576
            >>> 244 | 1048576 << ~244 + 1) & ~0;
    private static int kickIndex = Integer.reverse(0);
    /**
     * Reversing -1 gives -1, so kickIndex & kickMask stays 0 and selects table slot 0.
     */
    private static int kickMask = Integer
            .reverse(-1);
    private static long kickKey = Long
            .reverse(1218375522491540096L);
    /**
     * Reversing MIN_VALUE gives 1, so the log message uses table slot 1.
     */
    private static int keyIndex = Integer
            .reverse(Integer.MIN_VALUE);
    private static long keyValue = Long
            .reverse(1218375522491540096L);
    private static long desKey;
    /**
     * 42 wraps to a shift of 10, giving 2048 >>> 10 = 2, and 2048 << 22 overflows to 0, so both
     * tables have two slots, matching indices 0 and 1.
     */
    private static int stringCount = 2048
            >>> 42 | 2048 << ~42 + 1;
    private static int encryptedCount = Integer
            .reverse(1073741824);
    /**
     * a() fills each slot on first use, so every index is decrypted at most once.
     */
    private static String[] encryptedStrings = new String[stringCount];
    /**
     * Holds the Base64 input that a() decrypts; it is filled by initStrings.
     */
    private static String[] stringCache = new String[encryptedCount];
    
    static {
        // This must run before any call to a(), because a() reads stringCache and desKey is set
        // here.
        initStrings();
    }
    
    /**
     * Subscribes only to the client SET_PROTOCOL handshake; the constructor does not register the
     * listener, onStart does.
     */
    public HandshakePacketListener(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin())
                .listenerPriority(ListenerPriority.MONITOR)
                .types(typesArray()));
    }
    
    private static PacketType[] typesArray() {
        PacketType[] types = new PacketType[typeCount];
        types[typeIndex] = PacketType.Handshake.Client.SET_PROTOCOL;
        return types;
    }
    
    @Override
    public void onStart() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }
    
    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }
    
    // Links the dynamic call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the requested type, so
            // CallSiteLinkage.site's type check passes for the (int, long) String sites.
            return new MutableCallSite(lookup.findStatic(HandshakePacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 8, 69), HandshakePacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 8, 69) + name + StringDecoder7.C("", (byte) 8, 67)
                    + type.toString(), e);
        }
    }
    
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Already cancelled handshakes are not recorded and cannot trigger a kick.
        if (event.isCancelled()) return;
        try {
            handleHandshake(event);
        } catch (Throwable throwable) {
            // Read-only events may not be altered, so cancelling is attempted only on writable
            // ones.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }
            // The kick happens before logging, so a failure while building the log text still
            // leaves the player disconnected.
            event.getPlayer().kickPlayer(decryptKickMessage(kickIndex & kickMask, kickKey));
            CacheTextTable9.logError(decryptLogMessage(keyIndex, keyValue), throwable);
        }
    }
    
    private void handleHandshake(PacketEvent event) {
        if (event.isCancelled()) return;
        Player player = event.getPlayer();
        // A null player has no connection to attach data to, so the packet is left alone.
        if (player == null) return;
        PacketContainer packetContainer = event.getPacket();
        
        // The data is stored as a channel attribute, so it stays with this connection rather than
        // with a player object.
        Channel channel = LoginPacketUtil.getChannel(LoginPacketUtil.getPlayerConnection(player));
        
        int protocol = (Integer) packetContainer.getIntegers().read(protocolIndex);
        String host = (String) packetContainer.getStrings().read(hostIndex);
        HandshakeData cipherStrings = new HandshakeData(protocol, stripHostSuffix(host));
        channel.attr(HandshakeData.attributeKey).set(cipherStrings);
    }
    
    // Cuts the handshake host at the separator character and drops a trailing marker character.
    private static String stripHostSuffix(String hostField) {
        String cleanedHost = hostField;
        // separator is Integer.reverse(0), that is char code 0, and indexOf returns -1 when it is
        // absent.
        int separatorIndex = cleanedHost.indexOf(separator);
        if (separatorIndex > minSeparatorIndex) {
            // For a host made of host, char 0 and extra, only host is kept; without the separator
            // the whole field is kept.
            cleanedHost = hostField.substring(hostStart, separatorIndex);
        }
        // Guarding the empty case prevents charAt(-1) when the field is empty or starts with the
        // separator.
        if (!cleanedHost.isEmpty()) {
            char last = cleanedHost.charAt(cleanedHost.length() - trailerOffset);
            if (last == marker) {
                // Only one trailing marker character is removed; a second one before it stays.
                cleanedHost = cleanedHost.substring(trimStart, cleanedHost.length() - minArgCount);
            }
        }
        return cleanedHost;
    }
    
    /**
     * Builds an 8-byte DES key from desKey XOR a constant and initialises a cipher in mode 2,
     * which is Cipher.DECRYPT_MODE, with an all-zero IV. It then fills stringCache.
     */
    private static void initStrings() {
        try {
            desKey = 91695664807876374L;
            long key = desKey ^ 0xa7f5ac43a294d791L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte i holds bits 63-8i down to 56-8i, so
            // 0x0102030405060708 becomes bytes 01 to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so only case 0 runs, filling both slots of stringCache.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        stringCache[0] = StringDecoder7.A("", (byte) 29, 65);
                        stringCache[1] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    case 1:
                        stringCache[0] = StringDecoder7.A("", (byte) 29, 65);
                        stringCache[1] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    case 2:
                        stringCache[0] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    case 4:
                        stringCache[0] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions leave the static initializer without being wrapped.
            throw rethrow(throwable);
        }
    }
    
    /**
     * T is inferred as an unchecked type and the cast is erased, so the original throwable
     * propagates unchanged; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * Mixes the key with 0x1E and the constant from initStrings, then decrypts slot index on first
     * use and returns the cached text afterwards.
     */
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = ((key ^ 0x1EL) ^ 0xa7f5ac43a294d791L);
        if (encryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)125, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            instance.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, DES-decrypted and read as UTF-8.
            encryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(stringCache[index])), StandardCharsets.UTF_8);
        }
        return encryptedStrings[index];
    }
    
    private static String decryptKickMessage(int index, long key) {
        // Cell 0 caches the linked call site, so bootstrapping happens once unless it fails.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // invokeExact below needs exactly (int, long) String, which is what siteType
                // supplies.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored, and get() rethrows it on every later call, so the
                // failure is permanent.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle, shared by both decrypt methods.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(HandshakePacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so that they can be cached
                // like linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String decryptLogMessage(int index, long key) {
        // Same pattern as decryptKickMessage, with its own cache in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Each instance holds either a linked value or the LinkageError to rethrow, and is stored in
     * one of three cells: 0 for the kick site, 1 for the bootstrap handle and 2 for the log site.
     */
    private static final class CallSiteLinkage
    {
        private static final AtomicReferenceArray<CallSiteLinkage> cells;
        private final Object value;
        private final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
        
        /**
         * compareAndSet keeps the first stored entry, so concurrent linkers all return the same
         * cached value or error.
         */
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError linkageError) {
            final CallSiteLinkage callSiteLinkage = new CallSiteLinkage(value, linkageError);
            CallSiteLinkage.cells.compareAndSet(cell, null, callSiteLinkage);
            return CallSiteLinkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * arguments[2] is the requested MethodType, and the target must match it exactly. Errors
         * pass through unchanged, and other throwables become a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * The bootstrap must take at least two parameters with a Lookup first; its result is
         * passed through identity for the class in arguments[2], which casts it.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError cause is returned as is. Otherwise the error type follows the exception
         * type, with IncompatibleClassChangeError as the fallback, and its cause is the original
         * cause or the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Works like rethrow, rethrowing failures from the call site's target unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
