/*
 * Routes proxy plugin messages on two channels. onPluginMessage matches the tag by hash and then
 * by equality, passing one channel's data from players to the messenger registry's handler and the
 * other's from backend servers to the proxy message handler, and disconnecting players who send on
 * the second. Channel names and message texts come from decode methods that invoke call sites
 * linked once and cached in CallSiteLinkage.cells. Method a decrypts a Base64 entry of
 * cipherStrings and keeps the result in stringCache. The static block must size both string arrays
 * before initStrings fills cipherStrings.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class PluginMessageListener2
implements BungeeListener {
    /**
     * Base64 ciphertexts indexed by the keyIndex passed to a; its length comes from cipherCount.
     */
    private static String[] cipherStrings;
    /**
     * Evaluates to 4: Java masks int shift distances to their low five bits, so 64 >>> 36 shifts
     * by 4 giving 4, and 64 << -36 shifts by 28, pushing the bit past bit 31 to give 0.
     */
    private static int cipherCount = 64 >>> 36 | 64 << ~36 + 1;
    /**
     * Reversing the bits of Integer.MIN_VALUE gives 1, the switch case for player-sent messages.
     */
    private static int lobbyRoute = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating -1 by any distance stays -1, which matches no case in the strategy switch, so an
     * unmatched tag is left alone.
     */
    private static int route = -1 >>> 12 | -1 << ~12 + 1;
    /**
     * Evaluates to 0, the switch case for the server-to-proxy channel.
     */
    private static int proxyRoute = Integer.reverse(0);
    /**
     * Evaluates to 1 (0x800 >>> 11 is 1, 0x800 << 21 overflows to 0), so a handled player message
     * is always cancelled.
     */
    private static int cancelOnMatch = (0x800 >>> 203 | 0x800 << ~203 + 1) & -1;
    /**
     * Evaluates to 3 (0x30000000 >>> 28 is 3, the left shift by 4 overflows to 0); it is the
     * stringCache slot for the log text.
     */
    private static int messageMaskB = (805306368 >>> 188 | 805306368 << -188) & -1;
    private static long messageKeyB = Long.reverse(-1518837664725986403L);
    /**
     * Both shift distances mask to 0, so this stays 2, the slot for the kick text.
     */
    private static int messageMaskA = (2 >>> 192 | 2 << -192) & -1;
    private static long messageKeyA = Long.reverse(-1518837664725986403L);
    /**
     * Evaluates to 1 (4096 >>> 12 is 1, 4096 << 20 overflows to 0), so every message on the proxy
     * channel is cancelled.
     */
    private static int cancelTag = 4096 >>> 108 | 4096 << ~108 + 1;
    private static long tagKeyLow = Long.reverse(-7205759403792793600L);
    /**
     * Reversing bit 29 gives bit 2, so the cache has 4 slots, the same count as cipherStrings.
     */
    private static int stringCacheSize = Integer.reverse(536870912);
    private static long tagValueA = Long.reverse(-1518837664725986403L);
    private static long cipherKey;
    private static long tagKeyHigh;
    private static String[] stringCache;
    private static int tagMaskA;
    private static int tagSeed;
    /**
     * Supplies the session manager, integration manager and proxy message handler used while
     * routing.
     */
    private final nLoginBungee plugin;

    /**
     * Prepares a decrypting cipher from cipherKey and fills the cipherStrings slots; any failure
     * is rethrown unchecked through sneakyThrow, so class initialization fails.
     */
    private static void initStrings() {
        try {
            cipherKey = -5059687154850973842L;
            long cipherSeed = cipherKey ^ 0x73EF39AB097FC34BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit seed into eight key bytes, most significant first:
            // 0x0102030405060708 would give bytes 01 through 08.
            keyBytes[0] = (byte)(cipherSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(cipherSeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1, the loop visits only index 0, and that case fills all four slots.
            for (int i2 = 0; i2 < count; ++i2) {
                switch (i2) {
                    case 1: {
                        PluginMessageListener2.cipherStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        PluginMessageListener2.cipherStrings[1] = StringDecoder7.D("", (byte)62, 68);
                        PluginMessageListener2.cipherStrings[2] = StringDecoder7.E("", (byte)62, 69);
                        PluginMessageListener2.cipherStrings[3] = StringDecoder7.E("", (byte)62, 69);
                        continue;
                    }
                    case 0: {
                        PluginMessageListener2.cipherStrings[0] = StringDecoder7.E("", (byte)62, 69);
                        PluginMessageListener2.cipherStrings[1] = StringDecoder7.A("", (byte)62, 65);
                        PluginMessageListener2.cipherStrings[2] = StringDecoder7.F("", (byte)62, 70);
                        PluginMessageListener2.cipherStrings[3] = StringDecoder7.E("", (byte)62, 69);
                        continue;
                    }
                    case 2: {
                        PluginMessageListener2.cipherStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        continue;
                    }
                    case 4: {
                        PluginMessageListener2.cipherStrings[0] = StringDecoder7.C("", (byte)62, 67);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw PluginMessageListener2.sneakyThrow(throwable);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor and wraps it in a
     * MutableCallSite, adapted with asType to the type the caller requested; lookup failures
     * become a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapName, MethodType bootstrapType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)25, 70), PluginMessageListener2.class.getClassLoader())).asType(bootstrapType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)25, 70) + bootstrapName + StringDecoder7.B("", (byte)25, 66) + bootstrapType.toString(), e);
        }
    }

    public PluginMessageListener2(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        // Holds the messenger for player-sent messages; socket is the event's sender in both
        // branches.
        AuthMessenger authMessenger;
        Connection socket;
        // An event already cancelled elsewhere is not routed again.
        if (event.isCancelled()) {
            return;
        }
        String tag = event.getTag();
        int strategy = route;
        // Switching on hashCode first keeps the decode calls off the path for most tags; the
        // equals check then rejects any other tag with the same hash.
        switch (tag.hashCode()) {
            case 1895367105: {
                if (!tag.equals(PluginMessageListener2.decodeSecondTag(tagMaskA, tagValueA))) break;
                strategy = lobbyRoute;
                break;
            }
            case -1878167016: {
                if (!tag.equals(PluginMessageListener2.decodeFirstTag(tagSeed, tagKeyHigh ^ tagKeyLow))) break;
                strategy = proxyRoute;
            }
        }
        switch (strategy) {
            case 1: {
                // Without a registered messenger there is nothing to hand the data to, so the
                // message passes through unchanged.
                authMessenger = this.plugin.getIntegrationManager().getMessengerRegistry().getMessenger();
                if (authMessenger == null) {
                    return;
                }
                socket = event.getSender();
                if (!(socket instanceof ProxiedPlayer)) {
                    return;
                }
                PlayerSession session = this.plugin.getSessionManager().getSession(socket);
                byte[] data = event.getData();
                // The event is cancelled only when the handler reports it consumed the data, so
                // unhandled messages still reach their destination.
                if (!authMessenger.getHandler().handle(session, data)) break;
                event.setCancelled(cancelOnMatch != 0);
                break;
            }
            case 0: {
                // Cancelled before any sender check, so no sender's message on this channel is
                // forwarded.
                event.setCancelled(cancelTag != 0);
                socket = event.getSender();
                if (socket instanceof ServerConnection) {
                    // The session is looked up for the receiver, the player on whose connection
                    // the server sent the message.
                    PlayerSession session = this.plugin.getSessionManager().getSession(event.getReceiver());
                    byte[] data = event.getData();
                    this.plugin.getProxyMessageHandler().handle(session, data);
                    break;
                }
                // Only backend servers may send on this channel; a player sending it is kicked.
                if (!(socket instanceof ProxiedPlayer)) break;
                ProxiedPlayer player = (ProxiedPlayer)socket;
                player.disconnect(TextComponent.fromLegacyText(PluginMessageListener2.decodeKickText(messageMaskA, messageKeyA)));
                ErrorLogger.warn(player.getName() + PluginMessageListener2.decodeLogText(messageMaskB, messageKeyB));
                break;
            }
        }
    }

    // Looked up by its name "a" in bootstrap; the name must stay.
    private static String a(int keyIndex, long cipherSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the masks applied to the seed before it becomes the DES key; the result must
        // match the key each entry of cipherStrings was encrypted with.
        cipherSeed ^= 0x39L;
        cipherSeed ^= 0x73EF39AB097FC34BL;
        // Decrypts each slot at most once while its cached value is set; later calls return the
        // cached text without touching the cipher.
        if (stringCache[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)65, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(cipherSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(cipherSeed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8.
            PluginMessageListener2.stringCache[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherStrings[keyIndex])), StandardCharsets.UTF_8);
        }
        return stringCache[keyIndex];
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared; the
     * RuntimeException return type lets callers write throw at the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links its call site once into cell 0 and then invokes the target with exactly (int, long)
     * returning String, the type stringSiteType builds, since invokeExact fails on any other type.
     */
    private static String decodeFirstTag(int keyIndex, long cipherSeed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginMessageListener2.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(keyIndex, cipherSeed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds a static method of this class with the signature from bootstrapType and caches it in
     * cell 1; reflective failures are converted to the matching LinkageError before caching.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageListener2.class, "", PluginMessageListener2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)cached.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the shape CallSiteLinkage.site
     * calls with its three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String, the signature every decode method invokes exactly.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeFirstTag, cached in cell 2.
     */
    private static String decodeSecondTag(int keyIndex, long cipherSeed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginMessageListener2.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(keyIndex, cipherSeed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking pattern, cached in cell 3; supplies the disconnect text.
     */
    private static String decodeKickText(int keyIndex, long cipherSeed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(PluginMessageListener2.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(keyIndex, cipherSeed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same linking pattern, cached in cell 4; supplies the text appended to the player name in the
     * warning.
     */
    private static String decodeLogText(int keyIndex, long cipherSeed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(PluginMessageListener2.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageListener2.stringSiteType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(keyIndex, cipherSeed);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        tagKeyHigh = Long.reverse(8569225500583924637L);
        // Evaluates to 1 (shift by 15 gives 1, shift by 17 overflows to 0), the slot
        // decodeSecondTag reads.
        tagMaskA = (0x8000 >>> 79 | 0x8000 << ~79 + 1) & -1;
        // Any rotation of 0 stays 0, the slot decodeFirstTag reads.
        tagSeed = (0 >>> 171 | 0 << -171) & -1;
        // Static field initializers above run first, so stringCacheSize and cipherCount already
        // hold 4 here; the arrays must exist before initStrings writes into cipherStrings.
        stringCache = new String[stringCacheSize];
        cipherStrings = new String[cipherCount];
        PluginMessageListener2.initStrings();
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a result is computed
     * once and then replayed.
     */
    private static final class CallSiteLinkage {
        /**
         * Five cells: 0, 2, 3 and 4 hold the call sites of the four decode methods, and 1 holds
         * the method handle they are linked through.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins and every caller gets that one back.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the method handle with (lookup, name, type) and accepts the result only if it is
         * a CallSite whose target type equals the requested type at arguments[2]; other throwables
         * are wrapped in BootstrapMethodError while Errors pass through.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object instance = bootstrap.invokeWithArguments(arguments);
                if (instance instanceof CallSite) {
                    if (!((CallSite)instance).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return instance;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first, invokes it, and
         * passes the result through an identity handle for the class in arguments[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError, and reuses the cause directly when it already is a
         * LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable unchecked through generic erasure, as sneakyThrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
