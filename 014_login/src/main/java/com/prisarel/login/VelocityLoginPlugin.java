/*
 * Wires a login plugin into the Velocity proxy. The constructor keeps the proxy plugin and builds
 * one channel codec. prepareSession registers that codec on two channels, then registers a command
 * and two listeners, and execute unregisters the two channels. The getters build new manager and
 * API objects on each call. On stop, when a feature flag and a configuration switch are both on,
 * it logs a two-line warning made of text fragments that a() decrypts at run time, each reached
 * through a lazily linked method handle whose link result, or failure, the nested Linkage class
 * keeps in a fixed slot.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityLoginPlugin extends AbstractVelocityPlugin {

    /**
     * Each warning fragment has an index into the string tables and a key; most keys are stored as
     * two halves that stop() joins with XOR, and two indices are joined with AND, so no single
     * field holds the value actually passed on.
     */
    private static int enabledStartIndexB;
    private static int disabledNoteIndex;
    private static int disabledMiddleIndex;
    private static String[] decryptedStrings;
    private static long disabledStartKeyA;
    private static int disabledStartIndex;
    private static long softwareKeyA;
    private static long disabledNoteKeyA;
    private static String[] encryptedStrings;
    private static int enabledStartIndexA;
    private static int joinListenerOptionCount;
    private static long enabledNoteKeyB;
    private static long enabledEndKeyA;
    private static int eventListenerOptionCount;
    /**
     * The proxy plugin supplies the listener registry, the two channels, the login core and the
     * register method used throughout.
     */
    private final nLoginVelocity plugin;
    /**
     * Built once in the constructor and shared by every ProxySessionFactory and by both channel
     * registrations.
     */
    private final ChannelCodec channelHandler;
    /**
     * Assigned inside loadEncryptedStrings and XORed there with a fixed constant to form the DES
     * key.
     */
    private static long keySeed;
    private static int enabledMiddleIndexB;
    private static int disabledEndIndex;
    private static long disabledStartKeyB;
    private static long enabledNoteKeyA;
    private static int decryptedCacheSize;
    private static int enabledMiddleIndexA;
    private static long disabledEndKeyA;
    private static long enabledEndKeyB;
    private static long softwareKeyB;
    private static int loginCommandOptionCount;
    private static long enabledMiddleKey;
    private static long disabledNoteKeyB;
    private static int enabledEndIndex;
    private static long enabledStartKey;
    private static int encryptedCount;
    private static long disabledMiddleKeyA;
    /**
     * Static field initializers and the static block run in textual order, so this value is set
     * before the block below runs.
     */
    private static int softwareIndex = (0 >>> 46 | 0 << ~46 + 1) & ~0;
    private static long disabledEndKeyB;
    private static int enabledNoteIndex;
    private static long disabledMiddleKeyB;

    static {
        // Long.reverse mirrors all 64 bits, so the literal is not the value stored; stop() later
        // XORs the two software halves into the key.
        softwareKeyA = Long.reverse(1886617397968991936L);
        softwareKeyB = Long.reverse(-288230376151711744L);
        // For an int, x >>> n | x << -n rotates x right by n & 31 places, and ~n + 1 equals -n in
        // two's complement; a distance of 217 rotates by 217 & 31 = 25. The trailing & ~0 on other
        // lines keeps every bit and changes nothing.
        enabledStartIndexA = 33554432 >>> 217 | 33554432 << ~217 + 1;
        enabledStartIndexB = -1 >>> 102 | -1 << ~102 + 1;
        enabledStartKey = Long.reverse(-1860377492003260736L);
        enabledMiddleIndexA = (32768 >>> 78 | 32768 << -78) & ~0;
        enabledMiddleIndexB = Integer.reverse(-1);
        enabledMiddleKey = Long.reverse(-1860377492003260736L);
        enabledEndIndex = 98304 >>> 239 | 98304 << ~239 + 1;
        enabledEndKeyA = Long.reverse(1886617397968991936L);
        enabledEndKeyB = Long.reverse(-288230376151711744L);
        enabledNoteIndex = (1048576 >>> 146 | 1048576 << -146) & ~0;
        enabledNoteKeyA = Long.reverse(1886617397968991936L);
        enabledNoteKeyB = Long.reverse(-288230376151711744L);
        disabledStartIndex = (1342177280 >>> 220 | 1342177280 << -220) & ~0;
        disabledStartKeyA = Long.reverse(1886617397968991936L);
        disabledStartKeyB = Long.reverse(-288230376151711744L);
        disabledMiddleIndex = -1073741824 >>> 29 | -1073741824 << -29;
        disabledMiddleKeyA = Long.reverse(1886617397968991936L);
        disabledMiddleKeyB = Long.reverse(-288230376151711744L);
        disabledEndIndex = (56 >>> 67 | 56 << ~67 + 1) & ~0;
        disabledEndKeyA = Long.reverse(1886617397968991936L);
        disabledEndKeyB = Long.reverse(-288230376151711744L);
        disabledNoteIndex = (536870912 >>> 154 | 536870912 << ~154 + 1) & ~0;
        disabledNoteKeyA = Long.reverse(1886617397968991936L);
        disabledNoteKeyB = Long.reverse(-288230376151711744L);
        // These three counts size the option arrays passed to plugin.register in prepareSession;
        // Integer.reverse(0) is 0, so, for instance, the join listener gets an empty array.
        loginCommandOptionCount = (0 >>> 194 | 0 << -194) & ~0;
        joinListenerOptionCount = Integer.reverse(0);
        eventListenerOptionCount = (0 >>> 164 | 0 << ~164 + 1) & ~0;
        // decryptedCacheSize bounds the valid cacheIndex values for a(), and encryptedCount must
        // be at least nine because case 0 of loadEncryptedStrings stores into slots 0 to 8.
        decryptedCacheSize = 18874368 >>> 213 | 18874368 << -213;
        encryptedCount = Integer.reverse(-1879048192);
        // Both arrays must exist before loadEncryptedStrings runs, since it stores into
        // encryptedStrings; a null cell in decryptedStrings means that text has not been decrypted
        // yet.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public VelocityLoginPlugin(final nLoginVelocity plugin) {
        super(plugin);
        this.plugin = plugin;
        this.channelHandler = new ChannelCodec(plugin);
    }

    private static void loadEncryptedStrings() {
        try {
            // The seed is XORed with the same constant that a() mixes into its keys.
            keySeed = 247346792398156888L;
            long key = keySeed ^ 0x65fdc36479925d4eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by 8*i
            // and then unsigned right by 56 isolates byte i, so 0x0102030405060708 yields 01, 02,
            // through 08, the eight bytes DESKeySpec needs.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i;
            for (i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With length set to 1 the loop runs once with i equal to 0, so case 0 is the branch
            // that stores values, filling slots 0 to 8.
            int length = 1;
            for (i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 104, 69);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 104, 70);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 104, 67);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow; a non-Error failure there reaches the JVM, which reports it as
            // ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * The generic cast lets a checked Throwable be thrown without declaring it: T is inferred as
     * RuntimeException, the cast is erased, and the original object is thrown as is. The return
     * type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decrypts and caches one text: the caller's key is XORed with 0x3f and the shared constant to
     * form the DES key, the Base64 ciphertext at cacheIndex is decoded and decrypted, and the
     * UTF-8 result is stored. The key matters only on the first call per index; later calls return
     * the cached text whatever key they pass.
     */
    private static String a(int cacheIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = key ^ 0x3fL ^ 0x65fdc36479925d4eL;
        // The check and the store below are not under a lock, so two threads may both decrypt the
        // same index, and the later store wins.
        if (decryptedStrings[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException
                // whose message comes from StringDecoder7.F.
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (decryptionKey << i * 8 >>> 56);
                i++;
            }

            // Same byte layout and zero IV as loadEncryptedStrings, so equal 64-bit keys give the
            // same DES key in both places.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[cacheIndex];
    }

    @Override
    public void execute() {
        // Detaches the shared codec from both channels, undoing the two registerWithHandler calls
        // in prepareSession.
        ListenerRegistry registry = plugin.getListenerRegistry();
        registry.unregister(plugin.getPrimaryChannel());
        registry.unregister(plugin.getSecondaryChannel());
    }

    @Override
    public PlayerStateHandler getPlayerManager() {
        // Each call builds a new handler over the login core, so a caller that needs a single
        // instance must keep the one it gets.
        return new PlayerStateHandler(plugin.getLoginCore());
    }

    @Override
    public SessionManager getMessageManager() {
        // A new factory on each call, but every factory shares the one channelHandler made in the
        // constructor.
        return new ProxySessionFactory(plugin, channelHandler);
    }

    @Override
    public nLoginAPI getApi() {
        // Also a new object on each call, backed by the same login core.
        return new NLoginApiImpl(plugin.getLoginCore());
    }

    @Override
    public void prepareSession() {
        ListenerRegistry registry = plugin.getListenerRegistry();
        registry.registerWithHandler(plugin.getPrimaryChannel(), channelHandler);
        registry.registerWithHandler(plugin.getSecondaryChannel(), channelHandler);

        // Each option array is created at the size of its static count and holds only null
        // entries.
        plugin.register(new VelocityLoginCommand(plugin, plugin.getLoginCore()), new RegistrationOption[loginCommandOptionCount]);
        plugin.register(new VelocityJoinListener(plugin, plugin.getLoginCore()), new RegistrationOption[joinListenerOptionCount]);
        plugin.register(new LoginEventListener2(plugin, plugin.getLoginCore()), new RegistrationOption[eventListenerOptionCount]);
    }

    @Override
    public void stop() {
        // The base shutdown runs first, whether or not the warning below is logged.
        super.stop();

        // && short-circuits, so the cast to LoginVelocityBootstrap is only attempted when the
        // feature flag is on.
        if (FeatureFlags.velocityFlags.isEnabled() && ((LoginVelocityBootstrap) plugin).getDelay()
                .getConfiguration().shouldPreventClientProxyConnections()) {
            String version = ((LoginVelocityBootstrap) plugin).getDelay().getVersion().getName();
            // The key argument is the XOR of the two stored halves; softwareText links its call
            // site on first use and returns the text a() yields for softwareIndex.
            String software = softwareText(softwareIndex, softwareKeyA ^ softwareKeyB);

            // MessageSender.isEnabled picks between two message sets; each first line puts the
            // software name and the version between three decrypted fragments, and a separate note
            // follows.
            if (MessageSender.isEnabled()) {
                // Here the start and middle indices are ANDed pairs while their keys are single
                // fields, unlike the XORed key halves elsewhere.
                ErrorLogger.log(enabledWarningStart(enabledStartIndexA & enabledStartIndexB, enabledStartKey) + software
                        + enabledWarningMiddle(enabledMiddleIndexA & enabledMiddleIndexB, enabledMiddleKey) + version
                        + enabledWarningEnd(enabledEndIndex, enabledEndKeyA ^ enabledEndKeyB));
                ErrorLogger.log(enabledWarningNote(enabledNoteIndex, enabledNoteKeyA ^ enabledNoteKeyB));
            } else {
                ErrorLogger.log(disabledWarningStart(disabledStartIndex, disabledStartKeyA ^ disabledStartKeyB) + software
                        + disabledWarningMiddle(disabledMiddleIndex, disabledMiddleKeyA ^ disabledMiddleKeyB)
                        + version + disabledWarningEnd(disabledEndIndex, disabledEndKeyA ^ disabledEndKeyB));
                ErrorLogger.log(disabledWarningNote(disabledNoteIndex, disabledNoteKeyA ^ disabledNoteKeyB));
            }
        }
    }

    // Bootstrap that binds string lookups to a(int, long).
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the static target from a name built from a byte array and a
            // descriptor from StringDecoder7.F; asType adapts it to the requested type, which for
            // the callers below is (int, long)String.
            return new MutableCallSite(lookup.findStatic(VelocityLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 5, 70),
                            VelocityLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins two fragments with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69) + name
                    + StringDecoder7.B("", (byte) 5, 66) + type.toString(), e);
        }
    }

    // Each of the following links its call site once, caches it in its own slot and invokes it.
    private static String softwareText(int index, long key) {
        // Slot 0 belongs to this method alone; slot 1 holds the bootstrap handle and slots 2 to 9
        // the eight warning fragments, which is why cells has ten entries.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets a lookup, a name and decryptType, so the call site's target
                // must have the exact (int, long)String type that invokeExact below needs.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // The LinkageError is stored rather than thrown here, so this call and every later
                // one rethrows it from get().
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call shape to match exactly, int and long arguments and
            // a String cast on the result; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, including checked cipher exceptions
            // from a(), without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches one handle to the bootstrap method, shared by all nine call sites; a
        // reflective failure is turned into a LinkageError by failure and stored, so each later
        // call rethrows that same error.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginPlugin.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrapDecrypt's signature: Lookup, String and MethodType in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long)String shape of a(), used both as the call-site type requested from the
        // bootstrap and as the type site() checks.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String enabledWarningStart(int index, long key) {
        // Same linking pattern in slot 2; the other fragment methods use slots 3 to 9 in order.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledWarningMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledWarningEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledWarningNote(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disabledWarningStart(int index, long key) {
        // Slots 6 to 9 hold the fragments used only when MessageSender.isEnabled returns false.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disabledWarningMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disabledWarningEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String disabledWarningNote(int index, long key) {
        // Slot 9 is the last index of cells; a higher slot number would throw
        // IndexOutOfBoundsException from AtomicReferenceArray.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it, one slot per call site.
    private static final class Linkage {
        /**
         * Every slot starts null, which the callers read as not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the slot is null, so when threads race the first
            // result stored wins and every caller gets that one back from cells.get rather than
            // its own discarded copy.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed link is remembered rather than
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are a lookup, a name and the expected MethodType; the result must be a
         * CallSite whose target type equals arguments[2], else ClassCastException or
         * WrongMethodTypeException is raised and, like any other non-Error throwable, wrapped in
         * BootstrapMethodError, while Errors pass through unwrapped.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup;
                // the bootstrap's result is then run through identity for the Class in
                // arguments[2], which converts it to that type before returning.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as is; otherwise
            // IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
            // IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and any other type to
            // IncompatibleClassChangeError.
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
            // The cause becomes the original's cause when there is one, else the reflective
            // exception itself; the errors here are built without a cause, so initCause can set
            // it.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, letting the call sites throw checked
            // throwables from invokeExact unchanged.
            throw (T) thrown;
        }
    }
}
