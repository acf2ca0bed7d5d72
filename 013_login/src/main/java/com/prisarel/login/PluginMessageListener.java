/*
 * Listens for BungeeCord plugin messages and handles two channels chosen by tag. Messages on one
 * channel must come from a backend server; they are passed, with the receiving player's session,
 * to the plugin's message handler. Messages on the other channel come from players and go to the
 * secure-messaging listener. Channel names and kick and log texts are fetched by index through
 * lazily linked call sites whose target decrypts an entry of encodedStrings and caches it in
 * decodedStrings. The static initializer must run first: it sets the routing constants, sizes both
 * string tables and fills encodedStrings.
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

/**
 * Only the plugin reference is per instance; all routing constants, string tables and linkage
 * slots are static and shared by every listener.
 */
public class PluginMessageListener
implements PacketHandler {
    /**
     * Works out to -1: 126 & 31 is 30, so -1 >>> 30 is 3, and ~126 + 1 is -126, shifting by -126 &
     * 31 = 2 to give -4. 3 | -4 is -1, which matches no action case.
     */
    private static int defaultState = (-1 >>> 126 | -1 << ~126 + 1) & ~0;
    private static int encodedCacheSize;
    private static int decodedCacheSize;
    private static long keyLongB;
    private static int stateI;
    private final nLoginBungee plugin;
    private static long keyLongA;
    private static String[] decodedStrings;
    private static int messageMask;
    private static int stateE;
    private static int stateF;
    private static int cancelFlag;
    private static long messageKey;
    private static int cancelOnMatch;
    private static long hashKeyB;
    private static int messageMaskB;
    private static int messageOffset;
    private static long hashKeyA;
    private static long desKey;
    private static int stateB;
    private static long hashKeyC;
    private static String[] encodedStrings;

    // Decrypts and caches the string at the given index; resolved reflectively by its name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before its eight bytes become the cipher
        // key, so each index must be called with the key paired with it in onPluginMessage.
        long l = key ^ 0x33L ^ 0xea4eae2571246488L;
        // Decryption happens at most once per filled slot; later calls return the cached string
        // directly.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // on the first string lookup.
                throw new RuntimeException(StringDecoder7.E("", (byte)62, 69));
            }
            // Splits the long into bytes, most significant first: for 0x0102030405060708, shifting
            // left by i*8 and then right by 56 yields bytes 1 through 8 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8.
            PluginMessageListener.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Keeps the plugin to reach its session manager, message handler and modules when events
     * arrive.
     */
    public PluginMessageListener(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    static {
        // Integer.reverse mirrors the bit order: reverse(0) is 0, reverse(Integer.MIN_VALUE) is 1,
        // reverse(1 << 30) is 2 and reverse(0xC0000000) is 3. These give the action codes and
        // string indexes. hashKeyA and messageKey share one source value. hashKeyC and keyLongA
        // share one, and so do hashKeyB and keyLongB.
        hashKeyA = Long.reverse(-4568273607691548330L);
        stateB = Integer.reverse(0);
        stateE = Integer.reverse(0);
        stateF = Integer.reverse(Integer.MIN_VALUE);
        hashKeyC = Long.reverse(908103539190974806L);
        hashKeyB = Long.reverse(-3746994889972252672L);
        stateI = Integer.reverse(Integer.MIN_VALUE);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        messageMask = Integer.reverse(1073741824);
        // 200 & 31 is 8, so -1 >>> 8 is 0x00FFFFFF, and -200 & 31 is 24, so -1 << 24 is
        // 0xFF000000. Their OR is -1, so messageMask & messageMaskB is just messageMask, which is
        // 2.
        messageMaskB = -1 >>> 200 | -1 << -200;
        messageKey = Long.reverse(-4568273607691548330L);
        messageOffset = Integer.reverse(-1073741824);
        keyLongA = Long.reverse(908103539190974806L);
        keyLongB = Long.reverse(-3746994889972252672L);
        cancelOnMatch = Integer.reverse(Integer.MIN_VALUE);
        // 4 >>> 0 | 4 << 0 is 4, and reverse(1 << 29) is 1 << 2, which is also 4. Both tables
        // therefore hold indexes 0 to 3, the four used by the lookups below.
        PluginMessageListener.decodedCacheSize = 4 >>> 0 | 4 << ~0 + 1;
        PluginMessageListener.encodedCacheSize = Integer.reverse(536870912);
        decodedStrings = new String[PluginMessageListener.decodedCacheSize];
        encodedStrings = new String[PluginMessageListener.encodedCacheSize];
        // Must follow the array allocation above, since it writes into encodedStrings.
        PluginMessageListener.initEncodedStrings();
    }

    /**
     * Sets up a decrypting cipher the same way as a(). The loop runs once because count is 1, so
     * only the i = 0 branch stores entries, filling all four slots.
     */
    private static void initEncodedStrings() {
        try {
            desKey = 7679485164818028848L;
            long l = desKey;
            long l2 = l ^ 0xea4eae2571246488L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        PluginMessageListener.encodedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                        PluginMessageListener.encodedStrings[1] = StringDecoder7.C("", (byte)45, 67);
                        PluginMessageListener.encodedStrings[2] = StringDecoder7.B("", (byte)45, 66);
                        PluginMessageListener.encodedStrings[3] = StringDecoder7.E("", (byte)45, 69);
                        break;
                    }
                    case 1: {
                        PluginMessageListener.encodedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                        PluginMessageListener.encodedStrings[1] = StringDecoder7.E("", (byte)45, 69);
                        PluginMessageListener.encodedStrings[2] = StringDecoder7.A("", (byte)45, 65);
                        PluginMessageListener.encodedStrings[3] = StringDecoder7.C("", (byte)45, 67);
                        break;
                    }
                    case 2: {
                        PluginMessageListener.encodedStrings[0] = StringDecoder7.A("", (byte)45, 65);
                        break;
                    }
                    case 4: {
                        PluginMessageListener.encodedStrings[0] = StringDecoder7.D("", (byte)45, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Passes any failure out unchanged, checked or not, so a broken table aborts class
            // initialization.
            throw PluginMessageListener.rethrow(throwable);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor and adapts it with asType to the
     * type the call site asks for. A MutableCallSite lets the target be replaced later.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)110, 69), PluginMessageListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The error text carries the requested name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.B("", (byte)110, 66) + name + StringDecoder7.D("", (byte)110, 68) + methodType.toString(), exception);
        }
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent pluginMessageEvent) {
        // Events already cancelled by another listener are left untouched.
        if (pluginMessageEvent.isCancelled()) {
            return;
        }
        String tag = pluginMessageEvent.getTag();
        int action = PluginMessageListener.defaultState;
        // Switching on hashCode first and then calling equals means a different tag with the same
        // hash still falls through with action -1.
        switch (tag.hashCode()) {
            case 1895367105: {
                // Index 1 (stateF) with the key hashKeyC ^ hashKeyB selects the player-sent
                // channel's name. A match sets action 1.
                if (!tag.equals(PluginMessageListener.decodeString1(PluginMessageListener.stateF, PluginMessageListener.hashKeyC ^ PluginMessageListener.hashKeyB))) break;
                action = PluginMessageListener.stateI;
                break;
            }
            case -1878167016: {
                // Index 0 (stateB) with hashKeyA selects the server-sent channel's name. A match
                // sets action 0.
                if (!tag.equals(PluginMessageListener.decodeString0(PluginMessageListener.stateB, PluginMessageListener.hashKeyA))) break;
                action = PluginMessageListener.stateE;
            }
        }
        switch (action) {
            case 0: {
                // cancelFlag is 1, so the event is cancelled before the sender check. Messages on
                // this channel are never forwarded, even when they are rejected.
                pluginMessageEvent.setCancelled(PluginMessageListener.cancelFlag != 0);
                Connection connection = pluginMessageEvent.getSender();
                if (!(connection instanceof ServerConnection)) {
                    // Only backend servers may send on this channel; a player doing so is kicked.
                    if (connection instanceof ProxiedPlayer) {
                        ProxiedPlayer proxiedPlayer = (ProxiedPlayer)connection;
                        // The kick text is index 2, the log suffix is index 3, and keyLongA ^
                        // keyLongB equals the key used for index 1.
                        proxiedPlayer.disconnect(TextComponent.fromLegacyText(PluginMessageListener.decodeString2(messageMask & messageMaskB, messageKey)));
                        AuthLogger.warn(proxiedPlayer.getName() + PluginMessageListener.decodeString3(messageOffset, keyLongA ^ keyLongB));
                    }
                    // A sender that is neither a server nor a player is dropped without logging.
                    return;
                }
                // The session is looked up for the receiver, which is the player this server
                // message concerns.
                PlayerSession playerSession = this.plugin.getSessionManager().getSession(pluginMessageEvent.getReceiver());
                byte[] data = pluginMessageEvent.getData();
                this.plugin.getMessageHandler().handle(playerSession, data);
                break;
            }
            case 1: {
                // Action 1 does nothing unless the secure-messaging module has a sender
                // configured.
                SecureMessageSender secureMessageSender = this.plugin.getModules().getSecureMessaging().getSender();
                if (secureMessageSender == null) {
                    return;
                }
                Connection connection = pluginMessageEvent.getSender();
                if (!(connection instanceof ProxiedPlayer)) {
                    return;
                }
                // Only player senders reach here; the session is the sender's own. The event is
                // cancelled only when the listener reports it handled the data; otherwise it is
                // forwarded as usual.
                if (secureMessageSender.getListener().handle(this.plugin.getSessionManager().getSession(connection), pluginMessageEvent.getData())) {
                    pluginMessageEvent.setCancelled(PluginMessageListener.cancelOnMatch != 0);
                }
            }
        }
    }

    /**
     * Throws any Throwable without declaring it. The RuntimeException return type only lets
     * callers write throw; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0 caches the call site for this lookup. The first call links it, and later calls reuse
     * it or rethrow the cached LinkageError.
     */
    private static String decodeString0(int n, long l) {
        PluginMessageListener.Linkage linkage = PluginMessageListener.Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links through the bootstrap handle in slot 1 with a fresh lookup and the (int,
                // long) String type. site() checks that the target has exactly that type, which
                // invokeExact below needs.
                linkage = PluginMessageListener.Linkage.keep(0, PluginMessageListener.Linkage.site(PluginMessageListener.linkageHandle(), MethodHandles.lookup(), "", PluginMessageListener.stringDecodeType()), null);
            }
            catch (LinkageError error) {
                linkage = PluginMessageListener.Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an int and a long and a String result; any mismatch fails with
            // WrongMethodTypeException.
            String string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
            return string;
        }
        catch (Throwable throwable) {
            // Errors thrown by the target reach the caller unchanged and unwrapped.
            throw PluginMessageListener.Linkage.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap method handle shared by all four lookups; a lookup failure is
     * turned into a LinkageError and cached there.
     */
    private static MethodHandle linkageHandle() {
        PluginMessageListener.Linkage linkage = PluginMessageListener.Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = PluginMessageListener.Linkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageListener.class, "", PluginMessageListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = PluginMessageListener.Linkage.keep(1, null, PluginMessageListener.Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError error) {
                linkage = PluginMessageListener.Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Matches the bootstrap signature: lookup, name and requested type in, call site out as
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeString0, using slot 2.
     */
    private static String decodeString1(int n, long l) {
        PluginMessageListener.Linkage linkage = PluginMessageListener.Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = PluginMessageListener.Linkage.keep(2, PluginMessageListener.Linkage.site(PluginMessageListener.linkageHandle(), MethodHandles.lookup(), "", PluginMessageListener.stringDecodeType()), null);
            }
            catch (LinkageError error) {
                linkage = PluginMessageListener.Linkage.keep(2, null, error);
            }
        }
        try {
            String string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
            return string;
        }
        catch (Throwable throwable) {
            throw PluginMessageListener.Linkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using slot 3; it is used for the kick message.
     */
    private static String decodeString2(int n, long l) {
        PluginMessageListener.Linkage linkage = PluginMessageListener.Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = PluginMessageListener.Linkage.keep(3, PluginMessageListener.Linkage.site(PluginMessageListener.linkageHandle(), MethodHandles.lookup(), "", PluginMessageListener.stringDecodeType()), null);
            }
            catch (LinkageError error) {
                linkage = PluginMessageListener.Linkage.keep(3, null, error);
            }
        }
        try {
            String string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
            return string;
        }
        catch (Throwable throwable) {
            throw PluginMessageListener.Linkage.pass(throwable);
        }
    }

    /**
     * Same pattern, using slot 4; it is used for the log suffix.
     */
    private static String decodeString3(int n, long l) {
        PluginMessageListener.Linkage linkage = PluginMessageListener.Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = PluginMessageListener.Linkage.keep(4, PluginMessageListener.Linkage.site(PluginMessageListener.linkageHandle(), MethodHandles.lookup(), "", PluginMessageListener.stringDecodeType()), null);
            }
            catch (LinkageError error) {
                linkage = PluginMessageListener.Linkage.keep(4, null, error);
            }
        }
        try {
            String string = (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
            return string;
        }
        catch (Throwable throwable) {
            throw PluginMessageListener.Linkage.pass(throwable);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure.
    private static final class Linkage {
        /**
         * Five slots: 0, 2, 3 and 4 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        /**
         * Exactly one of value and error is meaningful: keep is given either a result or a
         * failure.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * A cached failure is rethrown on every access, so linking is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * compareAndSet only fills an empty slot. When threads race, every caller gets back the
         * first stored Linkage, so each slot is linked once.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Expects arguments as lookup, name and type; arguments[2] is the requested type that the
         * call site's target must equal.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)object;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors such as LinkageError pass through as they are; any other throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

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
         * Keeps a cause that is already a LinkageError. Otherwise the checks run in order, each
         * overwriting the last, so IncompatibleClassChangeError stays only when none of the three
         * specific exception types match.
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
            // The new error's cause is the original cause when there is one, and the reflective
            // exception itself when there is not.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrow: it lets a checked Throwable leave a method that does not declare it.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
