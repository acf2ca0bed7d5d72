/*
 * Reads the protocol number and one string field from each client handshake packet through
 * ProtocolLib, and stores them as a LoginAttribute on the player's Netty channel. start2 registers
 * the listener and stop removes it, so handshakes are recorded only between those two calls. If
 * recording throws, the player is kicked and the error is logged. Both texts come from a lazily
 * linked string path: the static block fills an encrypted table, the Linkage cells cache the
 * linked call sites, and method a decrypts each entry and memoizes it.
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

/**
 * Listens only for the client SET_PROTOCOL handshake packet, at MONITOR priority, as set up in the
 * constructor.
 */
public class HandshakeListener extends PacketAdapter
        implements Lifecycle2 {

    @Override
    public void start2() {
        // Registers this adapter with ProtocolLib's global manager; until this runs,
        // onPacketReceiving is never called.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    /**
     * ProtocolLib calls this for each matching packet. Any Throwable from recording is caught here
     * and turned into a kick plus a logged error.
     */
    public void onPacketReceiving(PacketEvent event) {
        // Skips packets that another listener already cancelled; recordProtocol checks this again.
        if (event.isCancelled())
            return;

        try {
            recordProtocol(event);
        } catch (Throwable t) {
            // ProtocolLib throws if a read-only event is modified, so cancellation is tried only
            // when allowed; whether it cancels depends on cancelOnError being non-zero.
            if (!event.isReadOnly()) {
                event.setCancelled(cancelOnError != 0);
            }
            // The key is the XOR of the two long constants, and the kick text is decrypted through
            // the call site cached in Linkage cell 0.
            event.getPlayer().kickPlayer(decryptKickMessage(kickMessageIndex, kickKeyHigh ^ kickKeyLow));
            // The log text comes through cell 2's call site, and the caught Throwable is passed
            // along with it.
            ErrorLogger.log(decryptLogMessage(kickSiteIntKey, kickSiteLongKey), t);
        }
    }

    /**
     * Passes the owning plugin, MONITOR priority so the listener sees the final packet state, and
     * a type filter that admits only the handshake packet.
     */
    public HandshakeListener(nLoginBukkit bukkit) {
        super(PacketAdapter.params().plugin(bukkit.getPlugin()).listenerPriority(ListenerPriority.MONITOR).types(new PacketType[]{PacketType.Handshake.Client.SET_PROTOCOL}));
    }

    /**
     * Returns without storing anything when the event is cancelled or has no player; otherwise it
     * copies the selected int and string fields of the packet onto the connection's channel.
     */
    private void recordProtocol(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        // The Player is resolved to its connection handle and then to the Netty Channel, so the
        // data is kept on the channel rather than on the Player.
        Object connection = ProtocolHelper.getPlayerHandle(player);
        Channel channel = ProtocolHelper.getNetworkChannel(connection);
        int protocol = packet.getIntegers().read(intFieldIndex);
        String context = packet.getStrings().read(stringFieldIndex);

        // set replaces any value already stored under loginKey, so a repeated handshake on one
        // channel keeps only the latest values.
        channel.attr(LoginAttribute.loginKey).set(new LoginAttribute(protocol, stripMarkers(context)));
    }

    /**
     * Cuts the text at the first separatorChar, then trims a trailing trailingChar. For example,
     * if the separator sits at index 9, the text becomes txt.substring(trimFrom, 9); if that piece
     * ends with trailingChar (read at length minus lastCharOffset), trimStart and trimEnd
     * characters are cut from its ends.
     */
    private static String stripMarkers(String txt) {
        String str = txt;

        int bPos = str.indexOf(separatorChar);
        // indexOf returns -1 when the character is absent, and comparing against indexNotFound
        // decides whether the first cut happens.
        if (bPos > indexNotFound) {
            str = txt.substring(trimFrom, bPos);
        }

        // The isEmpty test keeps charAt from running on an empty string, for example when the
        // separator sits at index trimFrom.
        if (!str.isEmpty() && str.charAt(str.length() - lastCharOffset) == trailingChar) {
            str = str.substring(trimStart, str.length() - trimEnd);
        }

        return str;
    }


    @Override
    public void stop() {
        // Unregisters the adapter, after which no further handshakes are recorded.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    /**
     * The constants used by the methods above are all assigned in the static block below, so they
     * hold their values only after class initialization.
     */
    private static int indexNotFound;
    private static int typeIndex;
    private static int kickSiteIntKey;
    /**
     * Assigned by initEncryptedStrings to the seed that its key derivation starts from.
     */
    private static long decryptSeed;
    /**
     * Ciphertext entries, read by index in method a; the array length is stringFieldCount.
     */
    private static String[] encryptedStrings;
    private static int trimStart;
    /**
     * Per-index plaintext cache filled by method a on first use; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int stringCount;
    private static long kickKeyLow;
    private static long kickKeyHigh;
    private static int trimFrom;
    private static int trimEnd;
    private static int kickMessageIndex;
    private static int cancelOnError;
    private static int intFieldIndex;
    private static int handshakeTypeCount;
    private static int separatorChar;
    private static int lastCharOffset;
    private static long kickSiteLongKey;
    private static int trailingChar;
    private static int stringFieldCount;
    private static int stringFieldIndex;

    static {
        // Each constant is computed with bit reversals or shifts.
        handshakeTypeCount = Integer.reverse(-2147483648);
        typeIndex = Integer.reverse(0);
        intFieldIndex = Integer.reverse(0);
        stringFieldIndex = 0 >>>249 | 0 <<~249 + 1;
        separatorChar = Integer.reverse(0);
        indexNotFound = Integer.reverse(-1);
        trimFrom = Integer.reverse(0);
        lastCharOffset = Integer.reverse(-2147483648);
        trailingChar = Integer.reverse(1946157056);
        trimStart = 0 >>>225 | 0 <<~225 + 1;
        trimEnd = 33554432 >>>185 | 33554432 <<-185;
        cancelOnError = Integer.reverse(-2147483648);
        kickMessageIndex = 0 >>>252 | 0 <<~252 + 1;
        kickKeyHigh = Long.reverse(-4772068566157786494L);
        kickKeyLow = Long.reverse(3314649325744685056L);
        kickSiteIntKey = (256 >>>104 | 256 <<-104) & ~0;
        kickSiteLongKey = Long.reverse(-7798487515750759806L);
        stringCount = Integer.reverse(1073741824);
        stringFieldCount = 2 >>>128 | 2 <<~128 + 1;
        // Both arrays must exist before initEncryptedStrings fills encryptedStrings and before
        // method a reads either array, so they are allocated after their size constants and before
        // that call.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringFieldCount];
        initEncryptedStrings();

    }

    /**
     * Sets decryptSeed, derives an 8-byte DES key from it and initializes a cipher in decrypt
     * mode, then fills encryptedStrings with encoded text passed through StringDecoder7.
     */
    private static void initEncryptedStrings() {
        try {
            int count;
            long seed = decryptSeed = 4702279678628225981L;
            // The key is the seed XORed with a fixed mask; method a applies the same mask to a
            // different input.
            long desKey = seed ^ 0xA0CBD1A75E35074DL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (7 + 62),
                    (byte) (20 + 63), (byte) (42 + 5), (byte) (25 + 42), (byte) (18 + 48), (byte) (17 + 50),
                    (byte) (31 + 16), (byte) (6 + 74), 75, (byte) (11 + 56), (byte) (42 + 41), (byte) (12 + 41),
                    (byte) (55 + 25), (byte) (11 + 86), 100, (byte) (93 + 7), (byte) (25 + 80), (byte) (18 + 92),
                    (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, 69, 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into big-endian bytes. Byte 0 is bits 63 to 56, and for each
            // later i, shifting left by 8*i and then right by 56 isolates the next byte; for
            // example, i=2 gives bits 47 to 40.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a newly allocated 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            count = 1;
            // count is 1, so the loop runs once with i = 0, and case 0 stores both entries.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("\u0420\u0414\u042d\u0439\u0426\u042a\u042d\u041d\u0411\u03f6\u042f\u0406", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u04f3\u050b\u0515\u052c\u050e\u050b\u0531\u04f7\u050b\u052c\u0531\u0539\u0500\u0522\u04fc\u052f\u0524\u054a\u0535\u053a\u051c\u0506\u0521\u0524\u0549\u0527\u053d\u0530\u0512\u0548\u0536\u052c\u0552\u050b\u054c\u051b\u055c\u0531\u0550\u0558\u054c\u0534\u053d\u0557\u0561\u053d\u054f\u0559\u0544\u0548\u0533\u054a\u053e\u054d\u056a\u055d\u052b\u052f\u052f\u0553\u0541\u053e\u0564\u0574\u0572\u0554\u0558\u0567\u053b\u0576\u054e\u057c\u053a\u0569\u0570\u0573\u056c\u0554\u053d\u0570\u0558\u0540\u0568\u057a\u055d\u0555\u0552\u0553", (byte) 3, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u03ed\u0418\u0406\u042e\u0428\u042a\u041a\u0428\u0419\u042d\u040d\u0406", (byte) 3, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u04f3\u050b\u0515\u052c\u050e\u050b\u0531\u04f7\u050b\u052c\u0531\u0539\u0500\u0522\u04fc\u052f\u0524\u054a\u0535\u053a\u051c\u0506\u0521\u0524\u0549\u0527\u053d\u0530\u0512\u0548\u0536\u052c\u0552\u050b\u054c\u051b\u055c\u0531\u0550\u0558\u054c\u0534\u053d\u0557\u0561\u053d\u054f\u0559\u0544\u0548\u0533\u054a\u053e\u054d\u056a\u055d\u052b\u052f\u052f\u0553\u0541\u053e\u0564\u0574\u0572\u0554\u0558\u0567\u053b\u0576\u054e\u057c\u053a\u0569\u0572\u055a\u053d\u0545\u0540\u0574\u0587\u0542\u0587\u0585\u056b\u058b\u0552\u0553", (byte) 3, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u040e\u0427\u0438\u03fa\u03f9\u0426\u0430\u041a\u0427\u041d\u0413\u043b\u0418\u0444\u0431\u0446\u03fd\u0437\u041e\u0407\u040b\u0409\u042c\u041d\u0423\u044b\u0444\u0433\u0411\u0441\u0451\u0457", (byte) 3, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("\u03f1\u042d\u041a\u0422\u03fb\u0411\u0406\u043a\u03f7\u042a\u0429\u0433\u0413\u040d\u041d\u0423\u0433\u0415\u0436\u0417\u0444\u043a\u0411\u0412", (byte) 3, 67);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow throws the caught Throwable as is, so a failure leaves the static
            // initializer without being wrapped here.
            throw HandshakeListener.rethrow(throwable);
        }
    }

    // Bootstrap that binds each call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds static method a by its one-letter name and a descriptor resolved with this
            // class's loader, adapts it to the requested call-site type with asType, and wraps it
            // in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(HandshakeListener.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0494\u04b6\u04b8\u0498\u04bc\u04db\u04d3\u04e9\u04d5\u04a4\u04e2\u04d8\u04e6\u04e0\u04a9\u04ce\u04f0\u04ef\u04e7\u04ed\u04e7\u04bc", (byte) 61, 67), HandshakeListener.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // A failed lookup becomes a RuntimeException whose message includes the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04c9\u04c0\u04cc\u04a8\u04b7\u04d8\u04ce\u04d5\u04c3\u04db\u04dc\u04de\u04c8\u04d9\u0152", (byte) 61, 66) + name + StringDecoder7.A("\u0133", (byte) 61, 65) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XORed with 0x74 and with the same mask used in
        // initEncryptedStrings.
        long desKey = key ^ 0x74L ^ 0xA0CBD1A75E35074DL;
        // Only the first call for an index decrypts; later calls return the cached text.
        if (decryptedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (18 + 51),
                        (byte) (52 + 31), (byte) (32 + 15), 67, (byte) (39 + 27), (byte) (58 + 9), (byte) (13 + 34),
                        (byte) (65 + 15), (byte) (58 + 17), (byte) (61 + 6), (byte) (38 + 45), (byte) (2 + 51),
                        (byte) (43 + 37), 97, (byte) (49 + 51), (byte) (60 + 40), (byte) (15 + 90), (byte) (13 + 97),
                        (byte) (90 + 13)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (8 + 61), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // If no cipher or key factory can be obtained, a RuntimeException is thrown.
                throw new RuntimeException(StringDecoder7.F("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08dc\u08d3\u08df\u08bb\u08ca\u08eb\u08e1\u08e8\u08d6\u08ee\u08ef\u08f1\u08db\u08ec", (byte) 80, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, DES-decrypts it and reads the bytes as UTF-8. If
            // this throws, the cache slot stays null, so the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is erased, so the Throwable is thrown unchanged with no checked throws clause,
     * and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On first use, cell 0 is filled with the call site made by bootstrap c, or with the
     * LinkageError if linking fails. Later calls reuse whatever is stored there.
     */
    private static String decryptKickMessage(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(HandshakeListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", HandshakeListener.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String type, which decryptType supplies
            // and Linkage.site checks.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Any Throwable, including a cached LinkageError, is rethrown unchanged.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Works like decryptKickMessage but uses cell 2 and its own call-site name, so the two message
     * paths link separately.
     */
    private static String decryptLogMessage(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(HandshakeListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", HandshakeListener.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Caches the handle to bootstrap method c in cell 1. A reflective failure is mapped to a
     * LinkageError and cached, so each later call throws it from get.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(HandshakeListener.class, "c", HandshakeListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and its Object return; findStatic fails
     * if they differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by method a and both call sites.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call sites, cached once per slot.
    private static final class Linkage {
        /**
         * Slot 0 holds the kick-message site, slot 1 the bootstrap handle and slot 2 the
         * log-message site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * The first writer wins: compareAndSet stores only into an empty slot, and the stored
         * entry is returned, so racing threads all use the same Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new Linkage(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]. Errors pass through, and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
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
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes that
         * handle and sends the result through an identity handle of the class in arguments[2],
         * which casts or unboxes it to that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, with the cause set
         * to the exception's own cause or to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Uses the same erased-cast throw as rethrow, so callers can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
