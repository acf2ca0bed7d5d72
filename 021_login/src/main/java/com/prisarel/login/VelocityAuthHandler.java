/*
 * Handles auth callbacks for a Velocity-side plugin by choosing a status provider and, while an
 * auth flow is open, holding an EncryptedMessenger plus two registered channels. onFailure, also
 * reached through handleEvent, picks currentState by asking the platform whether either of two
 * plugins is enabled, and registers the channels once. onSuccess unregisters the channels and
 * clears both fields. The plugin names are strings decrypted at run time by decryptSiteA and
 * decryptSiteB, which lazily link a MutableCallSite through the bootstrap c to the caching
 * decryptor a. Each linkage result or error is stored once per slot in CallSiteLinkage.cells, and
 * the static initializer must fill encryptedStrings before either decrypt path runs.
 */
package com.prisarel.login;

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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityAuthHandler implements AuthCallbacks {

    private final nLoginVelocity velocityPlugin;
    /**
     * Handed to messenger.send together with each of the two channel constants.
     */
    private final PluginMessageListener3 channelIds;
    private EncryptedMessenger eventListener;
    private AuthStatusProvider currentState;
    /**
     * Passed as k for slot 0, and a() XORs it with two more constants to form the key.
     */
    private static long keyValue = Long.reverse(6969107029300771864L);
    /**
     * The static block sets this to 1, the slot of the second stored string.
     */
    private static int siteIndexB;
    /**
     * The static block sets this to 0, the slot of the first stored string.
     */
    private static int siteIndexA;
    /**
     * XORed with keyMaskB at the call site to form the key argument for slot 1.
     */
    private static long keyMaskA;
    /**
     * Assigned at the start of initStrings, where it is XORed with a constant to build an
     * eight-byte key.
     */
    private static long keySeed;
    private static long keyMaskB;
    private static int encryptedCacheSize;
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    /**
     * Per-index cache of decrypted text; a slot stays null until a() first decrypts it.
     */
    private static String[] decryptedStrings;

    @Override
    public void handleEvent(PluginHost2 host, boolean flag) {
        // Both arguments are ignored, so every event takes the onFailure path.
        onFailure();
    }

    @Override
    public void onFailure() {
        PluginHost2 hd = velocityPlugin.getSession();
        // The first check wins: if both plugins report enabled, FloodgateLoginGuard is chosen and
        // decryptSiteB is never reached on that call.
        if (velocityPlugin.getPlatform().isPluginEnabled(decryptSiteA(siteIndexA, keyValue)))
            currentState = new FloodgateLoginGuard(hd);
        else if (velocityPlugin.getPlatform().isPluginEnabled(decryptSiteB(siteIndexB, keyMaskA ^ keyMaskB)))
            currentState = new GeyserPremiumChecker();
        else
            currentState = null;
        // Channels are registered and the messenger is created only when none is active. Other calls
        // only choose currentState again.
        if (eventListener == null) {
            // Registers the shared listener on both channels before the messenger is built;
            // onSuccess closes exactly these two.
            PluginMessenger messenger = velocityPlugin.getMessenger();
            messenger.send(PluginMessageListener3.LEGACY_CHANNEL, channelIds);
            messenger.send(PluginMessageListener3.MODERN_CHANNEL, channelIds);
            eventListener = new EncryptedMessenger(hd);
        }
    }

    @Override
    public void onSuccess() {
        // The guard stops channels being closed when onFailure never opened them, or closed twice
        // on repeated success calls.
        if (eventListener != null) {
            PluginMessenger messenger = velocityPlugin.getMessenger();
            messenger.onClose(PluginMessageListener3.LEGACY_CHANNEL);
            messenger.onClose(PluginMessageListener3.MODERN_CHANNEL);
            eventListener = null;
        }
        // Cleared even when no listener existed, so getProfile returns null after any success.
        currentState = null;
    }

    @Override
    public EncryptedMessenger getAuthenticator() {
        // Null until onFailure has run, and again after onSuccess.
        return eventListener;
    }

    @Override
    public AuthStatusProvider getProfile() {
        // Null before the first onFailure, when neither plugin is enabled, and after onSuccess.
        return currentState;
    }

    static {
        // Integer.reverse mirrors bit order: 0 stays 0, and -2147483648, with only bit 31 set,
        // becomes 1, so the two site indexes address slots 0 and 1.
        VelocityAuthHandler.siteIndexA = Integer.reverse(0);
        VelocityAuthHandler.siteIndexB = Integer.reverse(-2147483648);
        VelocityAuthHandler.keyMaskA = Long.reverse(6248531088921492504L);
        VelocityAuthHandler.keyMaskB = Long.reverse(3891110078048108544L);
        // 1073741824 is 1 << 30, and reversed it becomes 1 << 1 = 2, so both arrays have length
        // two.
        VelocityAuthHandler.encryptedCacheSize = Integer.reverse(1073741824);
        VelocityAuthHandler.decryptedCacheSize = Integer.reverse(1073741824);
        VelocityAuthHandler.decryptedStrings = new String[VelocityAuthHandler.decryptedCacheSize];
        VelocityAuthHandler.encryptedStrings = new String[VelocityAuthHandler.encryptedCacheSize];
        // Runs after both arrays exist, because it writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            VelocityAuthHandler.keySeed = 1746944527831985514L;
            final long mask = VelocityAuthHandler.keySeed ^ 0xf53bb92a92903a65L;
            final byte[] cipherName = new byte[]{8 + 60, 8 + 61, 28 + 55, 29 + 18, 24 + 43, 22 + 44, 67, 21 + 26, 5 + 75, 34 + 41, 5 + 62, 39 + 44, 5 + 48, 80, 11 + 86, 59 + 41, 75 + 25, 86 + 19, 38 + 72, 84 + 19};
            final Cipher cipher = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            final byte[] keyFactoryName = new byte[]{40 + 28, 69, 16 + 67};
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(keyFactoryName, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // Splits the 64-bit mask most significant byte first: for mask 0x0102030405060708,
            // shifting left by 8*s and then right by 56 gives key bytes 01, 02 and so on to 08.
            keyBytes[0] = (byte) (mask >>> 56);
            for (int s = 1; s < keyBytes.length; ++s)
                keyBytes[s] = (byte) (mask << s * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n fixed at 1 the body runs once, for i = 0, so case 0 fills both slots;
            // continue goes to the next iteration instead of falling into the next case.
            for (int n = 1, i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        VelocityAuthHandler.encryptedStrings[0] = StringDecoder7.A("\u0152\u014b\u010a\u0159\u0136\u0117\u012a\u0132\u0156\u012c\u0160\u0161\u0158\u013d\u0150\u0132\u015d\u015c\u013c\u0128\u0165\u0143\u0130\u0131", (byte) 47, 65);
                        VelocityAuthHandler.encryptedStrings[1] = StringDecoder7.C("\u0487\u04b7\u046f\u048c\u047b\u049d\u04bc\u0494\u04bd\u0484\u04a1\u048a", (byte) 47, 67);
                        continue;
                    }
                    case 1: {
                        VelocityAuthHandler.encryptedStrings[0] = StringDecoder7.F("\u0560\u0559\u0518\u0567\u0544\u0525\u0538\u0540\u0564\u053a\u056e\u055e\u052c\u056b\u0546\u052c\u0554\u056c\u0573\u0560\u0542\u0577\u053e\u053f", (byte) 47, 70);
                        VelocityAuthHandler.encryptedStrings[1] = StringDecoder7.B("\u0126\u012c\u0138\u0131\u0150\u0117\u015a\u011b\u0152\u011b\u012c\u0120\u0119\u012f\u0144\u0141\u0151\u0152\u0125\u015e\u0159\u0143\u0130\u0131", (byte) 47, 66);
                        continue;
                    }
                    case 2: {
                        VelocityAuthHandler.encryptedStrings[0] = StringDecoder7.D("\u04b2\u04b4\u049d\u0491\u04b5\u048c\u049e\u04b2\u04ad\u0491\u047d\u0493\u04c3\u04a1\u04c4\u04a7\u04a1\u0482\u04c2\u0489\u04ba\u0498\u04d2\u04ad\u04bc\u048a\u048c\u04a0\u04c6\u04a0\u04c7\u04c7", (byte) 47, 68);
                        continue;
                    }
                    case 4: {
                        VelocityAuthHandler.encryptedStrings[0] = StringDecoder7.D("\u04b6\u04b2\u049e\u0496\u04b8\u048d\u047a\u04be\u04c2\u04b8\u047b\u04a3\u0485\u0481\u04b6\u04bc\u04bd\u04c5\u04ca\u04aa\u04ad\u04be\u0495\u0496", (byte) 47, 68);
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer through rethrow, so
            // initialization of the class fails.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the call sites; resolved by name through bootstrapHandle()
    private static Object c(MethodHandles.Lookup l, String s, MethodType t) {
        try {
            // Finds the static decryptor by name and descriptor, then adapts it with asType to the
            // requested t, so the target type matches what site() checks.
            return new MutableCallSite(l.findStatic(VelocityAuthHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 69), VelocityAuthHandler.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            // The message carries the requested name s and type t.
            throw new RuntimeException(StringDecoder7.E("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08da\u08d7\u08da\u08d3\u08c2\u08e8\u08e2\u08ee\u08da\u08c7\u08c8\u08dc\u0564", (byte) 81, 69) + s + StringDecoder7.B("\u015b", (byte) 81, 66) + t.toString(), e);
        }
    }

    // Resolved by name ("a") from c(), so the name must not change
    private static String a(int index, final long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on k, XORed with 0x6c and a fixed constant, and it is split into
        // key bytes just as in initStrings.
        final long mask = k ^ 0x6cL ^ 0xf53bb92a92903a65L;
        // Only the first call for an index decrypts; later calls return the cached text whatever k
        // they pass. index must be 0 or 1, or the array access throws.
        if (VelocityAuthHandler.decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                final byte[] cipherName = {6 + 62, 20 + 49, 27 + 56, 35 + 12, 67, 14 + 52, 13 + 54, 31 + 16, 32 + 48, 35 + 40, 53 + 14, 17 + 66, 38 + 15, 42 + 38, 85 + 12, 80 + 20, 100, 28 + 77, 14 + 96, 37 + 66};
                cipher = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
                final byte[] keyFactoryName = {8 + 60, 69, 83};
                keyFactory = SecretKeyFactory.getInstance(new String(keyFactoryName, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u082a\u0827\u082a\u0823\u0812\u0838\u0832\u083e\u082a\u0817\u0818\u082c", (byte) 56, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (mask << i * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored value is Base64-decoded, decrypted and read as UTF-8; a null slot in
            // encryptedStrings fails here.
            VelocityAuthHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(VelocityAuthHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return VelocityAuthHandler.decryptedStrings[index];
    }

    private static String decryptSiteA(final int m, final long l) {
        // On first use this links a call site through bootstrap c and stores it in cell 0; a
        // LinkageError is stored instead, and get() rethrows it on this and every later call.
        CallSiteLinkage linked = VelocityAuthHandler.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String("\u3e80"), decryptType()), null);
            } catch (final LinkageError error) {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the String cast and the
            // int and long arguments supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, l);
        } catch (final Throwable thrown) {
            // Rethrows whatever the target threw, unchanged and unwrapped.
            throw VelocityAuthHandler.CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which both decrypt sites share.
        CallSiteLinkage linked = VelocityAuthHandler.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityAuthHandler.class, new String("c"), bootstrapType()), null);
            } catch (final ReflectiveOperationException error) {
                // Reflective failures become LinkageError so they can be stored and later rethrown
                // by get().
                linked = VelocityAuthHandler.CallSiteLinkage.keep(1, null, VelocityAuthHandler.CallSiteLinkage.failure(error));
            } catch (final LinkageError error) {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        // Matches c's signature (Lookup, String, MethodType) returning Object, which findStatic
        // needs exactly.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        // The (int, long)String type that site() compares against the target of the built call
        // site.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSiteB(final int m, final long l) {
        // The same lazy linkage as decryptSiteA, stored in cell 2 under a different name argument.
        CallSiteLinkage linked = VelocityAuthHandler.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String("\u3e83"), decryptType()), null);
            } catch (final LinkageError error) {
                linked = VelocityAuthHandler.CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(m, l);
        } catch (final Throwable thrown) {
            throw VelocityAuthHandler.CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Cells 0 and 2 hold call sites, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int i, final Object v, final LinkageError e) {
            // compareAndSet keeps the first entry if two threads link at once; reading the cell
            // back makes the losing thread use the winner's value.
            CallSiteLinkage.cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return CallSiteLinkage.cells.get(i);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arg) {
            try {
                // arg is (lookup, name, type); the result must be a CallSite whose target type
                // equals the requested type arg[2].
                final Object made = bootstrap.invokeWithArguments(arg);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arg[2])) throw new WrongMethodTypeException();
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arg) {
            try {
                // Requires at least two parameters with a Lookup first; the bootstrap's result
                // then passes through identity for class arg[2], which casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arg[2]).invoke(bootstrap.invokeWithArguments(arg));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is; otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError, keeping the message.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is the original cause when there is one, or else the reflective exception
            // itself.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The unchecked cast lets any throwable, checked ones included, leave without a throws
            // clause; the return type only lets callers write throw.
            throw (T) e;
        }
    }
}
