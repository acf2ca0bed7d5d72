/*
 * Watches client settings packets through ProtocolLib and feeds their text into the login session
 * of the sending player. The constructor subscribes to the play-phase settings packet and the
 * configuration-phase client information packet. start3 and stop add and remove the listener.
 * onPacketReceiving resolves the player's channel sink and session, reads the packet's first
 * string, parses it and stores the result under a fixed cache key. Its one log message is built
 * from two strings that are DES-decrypted on first use from a table the static initializer fills.
 * The decrypt routine is reached through method-handle call sites that are linked once and kept in
 * a shared atomic array.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

public class LoginPacketListener extends PacketAdapter implements Lifecycle {

    private final nLoginBukkit plugin;
    private final CommandRegistry sessionManager;

    @Override
    public void stop() {
        // After this, packets stop reaching onPacketReceiving through this listener.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void start3() {
        // Registration is what makes onPacketReceiving fire for the packet types chosen in the
        // constructor.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        // Packets without a resolved player are dropped before any session lookup.
        if (player == null)
            return;

        ChannelEventSink channel = plugin.getChannelSinks().getSink(player);
        PlayerSession session = this.sessionManager.getSession(channel);
        // Players with no session in the command registry are ignored, so only tracked logins get
        // their settings recorded.
        if (session == null)
            return;

        PacketContainer packetContainer = event.getPacket();
        String s;
        // The text comes from the packet's first string field when it has one; otherwise it comes
        // from the first string of its first nested structure.
        if (packetContainer.getStrings().size() > 0) {
            s = packetContainer.getStrings().read(0);
        } else if (packetContainer.getStructures().size() > 0) {
            s = packetContainer.getStructures().read(0)
                    .getStrings().read(0);
        } else {
            // Neither layout matched, so the packet type is logged between two decrypted message
            // fragments and the packet is left untouched.
            ErrorLogger.log(decryptFirst(0, Long.reverse(6310527299223407397L) ^ Long.reverse(6052837899185946624L)) + packetContainer.getType() + decryptSecond(1, Long.reverse(6310527299223407397L) ^ Long.reverse(6052837899185946624L)));
            return;
        }

        // A null parse result means the string was not a recognised message, and the session is
        // not updated.
        AuthMessageParser message = AuthMessageParser.parse(s);
        if (message != null) {
            session.update(CacheKey.key, message);
        }
    }

    /**
     * Decrypted strings, filled lazily by a(); slot i caches the plaintext of encryptedStrings[i].
     */
    private static String[] stringCache;
    /**
     * Base64 ciphertexts filled once by initStringTable. Both arrays have two slots, so valid
     * indexes are 0 and 1.
     */
    private static String[] encryptedStrings;
    /**
     * Seed set during static initialisation and XORed with a fixed mask to form the initializer's
     * DES key.
     */
    private static long keySeed;

    /**
     * Holds the outcome of a one-time linkage: either the linked value or the LinkageError raised
     * while linking it. Later callers get the same result without relinking.
     */
    private static final class CallSiteCache {
        /**
         * Three cells: 0 for decryptFirst's call site, 1 for the bootstrap method handle, 2 for
         * decryptSecond's call site.
         */
        static final AtomicReferenceArray<LoginPacketListener.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race, the first stored
         * result wins and every caller gets back that same stored object rather than its own.
         */
        static LoginPacketListener.CallSiteCache keep(int cell, Object value, LinkageError error) {
            LoginPacketListener.CallSiteCache.cells.compareAndSet(cell, (LoginPacketListener.CallSiteCache)null, new LoginPacketListener.CallSiteCache(value, error));
            return LoginPacketListener.CallSiteCache.cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a linkage error is permanent for that
         * cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError; for example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message. An existing
         * LinkageError cause is returned as is, and other exception types fall back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

                // The original exception, or its cause when present, is chained so the underlying
                // reason is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Throws any throwable without declaring it. The RuntimeException return type only lets
         * callers write throw pass(...) so the compiler sees the path end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * The listener is owned by the plugin's loader and receives only the two client settings
     * packet types listed.
     */
    public LoginPacketListener(nLoginBukkit loginBukkit) {
        super(
                PacketAdapter.params()
                        .plugin(loginBukkit.getLoader())
                        .types(new PacketType[]{
                                PacketType.Play.Client.SETTINGS,
                                PacketType.Configuration.Client.CLIENT_INFORMATION
                        })
        );
        plugin = loginBukkit;
        // Sessions are looked up through the core helper, which serves as the CommandRegistry.
        sessionManager = loginBukkit.getCore2()
                .getHelper();
    }

    // Decrypts and caches the string at the given index; resolved by name from the call site bootstrap.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key material for this lookup from the caller's key and two fixed
        // constants.
        long keyBits = key ^ 0x2aL ^ 0xffcd81891a27642bL;
        // Each populated slot is decrypted only once; later calls return the cached string.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68));
            }
            // The 64-bit value is split into 8 bytes, most significant first: byte i is (keyBits
            // << 8*i) >>> 56, so 0x0102030405060708 becomes {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // DES key built from those bytes, with an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The table entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
            stringCache[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8
                    );
        }
        return stringCache[index];
    }

    /**
     * Links cell 0 on first use by running the bootstrap for an (int,long)String call site, then
     * invokes its target. A linkage failure is cached and rethrown on this and every later call.
     */
    private static String decryptFirst(int index, long key) {
        LoginPacketListener.CallSiteCache linked = LoginPacketListener.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LoginPacketListener.CallSiteCache.keep(0, LoginPacketListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPacketListener.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int,long)String type, which site() has already checked
            // against the call site's target.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked throwables from the target are rethrown unchanged rather than wrapped.
            throw LoginPacketListener.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the bootstrapType signature and caches it in
     * cell 1. Reflective failures are converted through failure() so callers see a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LoginPacketListener.CallSiteCache linked = LoginPacketListener.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LoginPacketListener.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LoginPacketListener.CallSiteCache.keep(1, null, LoginPacketListener.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = LoginPacketListener.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) -> Object, matching the bootstrap method below.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Signature (int, long) -> String, shared by a() and both decrypt wrappers.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same linking scheme as decryptFirst but kept in cell 2, so each wrapper has its own call
     * site.
     */
    private static String decryptSecond(int index, long key) {
        LoginPacketListener.CallSiteCache linked = LoginPacketListener.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginPacketListener.CallSiteCache.keep(2, LoginPacketListener.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LoginPacketListener.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPacketListener.CallSiteCache.pass(thrown);
        }
    }

    static {
        // Runs when the class initialises, so the ciphertext table is in place before any decrypt
        // call.
        initStringTable();
    }

    /**
     * Sets up the seed and both string arrays, and fills the ciphertext table from StringDecoder7.
     */
    private static void initStringTable() {
        try {
            stringCache = new String[2];
            encryptedStrings = new String[2];
            keySeed = -6569702943094814230L;
            // Key bytes are derived from the seed the same way a() derives them from its key.
            long keyBits = keySeed ^ 0xffcd81891a27642bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{},
                            StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1, the loop body runs only for idx 0, which fills both slots of
            // encryptedStrings.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchecked; from a static initializer, a non-Error throwable
            // surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap used by the call sites: finds a static method of this class by name and by a
     * descriptor from StringDecoder7, adapts it with asType to the requested type and wraps it in
     * a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return
                    new MutableCallSite(
                            lookup.findStatic(
                                    LoginPacketListener.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 40, 70),
                                            LoginPacketListener.class.getClassLoader())
                            )
                                    .asType(type)
                    );
        } catch (Exception exception) {
            // Lookup failures are reported with the requested name and type appended to the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 40, 65) + name + StringDecoder7.A("", (byte) 40, 65) + type.toString(), exception);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteCache.pass, used by the static initializer.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }
}
