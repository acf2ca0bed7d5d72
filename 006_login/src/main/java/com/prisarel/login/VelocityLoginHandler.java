/*
 * Drives the login component's lifecycle on the Velocity proxy. start picks an ActiveSession
 * implementation depending on which of two plugins the platform reports as enabled, registers
 * eventBus on two channels and creates the ConfigSection. stop calls read on those channels and
 * clears both fields. The plugin names are not literals: decryptLinkA and decryptLinkB reach the
 * cached decryptor a through lazily linked call sites whose results are held in Linkage.cells. The
 * static initializer must fill the encrypted array before any such lookup can succeed.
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

public class VelocityLoginHandler implements DataLifecycle {

    private final nLoginVelocity plugin;
    private final VelocityMessageListener eventBus;

    /**
     * Chosen by start and cleared by stop; the getters return null while the component is stopped.
     */
    private ActiveSession listener;
    /**
     * Non-null exactly while the two channels are registered, so it doubles as the "started" flag
     * for start and stop.
     */
    private ConfigSection session;

    private static long siteSeedA = Long.reverse(-2305843009213693952L);
    private static long keySeed = Long.reverse(613751630410916572L);
    private static int siteIdA;
    private static long siteSeedB = Long.reverse(-1692091378802777380L);
    private static int linkKey;
    private static int encryptedSize;
    private static int decryptedSize;
    private static String[] encrypted;
    private static String[] decrypted;
    private static long cipherKey;

    static {
        // Java masks int shift distances to their low five bits, so 175 acts as 15 and -175 acts
        // as 17; 32768 >>> 15 is 1 and 32768 << 17 overflows to 0, giving 1.
        siteIdA = 32768 >>> 175 | 32768 << ~175 + 1;
        // Both operands are zero, so linkKey is 0, the first cache slot.
        linkKey = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        // 186 masks to 26 and -186 to 6; 2^27 >>> 26 is 2 while 2^27 << 6 overflows to 0, so the
        // array length is 2.
        encryptedSize = 134217728 >>> 186 | 134217728 << -186;
        // The same arithmetic with 218 (masked to 26 and 6) also gives 2, so both arrays share
        // indices 0 and 1.
        decryptedSize = 134217728 >>> 218 | 134217728 << -218;
        encrypted = new String[encryptedSize];
        decrypted = new String[decryptedSize];
        initStrings();
    }

    @Override
    public ConfigSection getSettings() {
        return session;
    }

    @Override
    public ActiveSession getStorage() {
        return listener;
    }

    @Override
    public void start() {
        CacheEventBridge loginConfig = plugin.getEventBridge();
        // If the first plugin is enabled the second is never checked, and an existing listener is
        // kept rather than replaced.
        if (plugin.getPlatform().isPluginEnabled(decryptLinkA(linkKey, keySeed ^ siteSeedA))) {
            if (listener == null) {
                listener = new FloodgateHook(loginConfig);
            }
        } else if (plugin.getPlatform().isPluginEnabled(decryptLinkB(siteIdA, siteSeedB)) && listener == null) {
            listener = new GeyserPlayerCheck();
        }

        // The null check makes repeated start calls register the channels only once.
        if (this.session == null) {
            ChannelRegistrationHandler registration = plugin.getChannelRegistrationHandler();
            registration.register(VelocityMessageListener.legacyChannel, eventBus);
            registration.register(VelocityMessageListener.minecraftChannel, eventBus);

            session = new ConfigSection(loginConfig);
        }
    }

    @Override
    public void stop() {
        if (session != null) {
            ChannelRegistrationHandler registration = plugin.getChannelRegistrationHandler();
            registration.read(VelocityMessageListener.legacyChannel);
            registration.read(VelocityMessageListener.minecraftChannel);
            // Clearing session lets a later start register the channels again.
            session = null;
        }

        listener = null;
    }

    @Override
    public void bind(CacheEventBridge eventBus) {
        // start takes its bridge from plugin.getEventBridge().
        start();
    }

    public VelocityLoginHandler(nLoginVelocity plugin, VelocityMessageListener eventBus) {
        this.plugin = plugin;
        this.eventBus = eventBus;
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type. Any lookup failure becomes a
     * RuntimeException whose message carries methodName and methodType.
     */
    private static Object bootstrap(
            final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType
    ) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(VelocityLoginHandler.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 60, 66),
                                    VelocityLoginHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (final Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 60, 65) + methodName
                            + StringDecoder7.C("", (byte) 60, 67)
                            + methodType.toString(), exception);
        }
    }

    /**
     * Must run before any lookup, since a reads encrypted[idx]. Any failure escapes the static
     * initializer unchecked through sneakyThrow.
     */
    private static void initStrings() {
        try {
            cipherKey = 4271012669351141648L;
            final long key = cipherKey ^ 0xbee98d52d8fdb7e6L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] k = new byte[Long.BYTES];
            for (int i = k.length - 1; i >= 0; --i) {
                k[i] = (byte)(key >>> (Long.BYTES - 1 - i) * 8);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)),
                    new IvParameterSpec(new byte[8]));
            // With entries fixed at 1 the loop body runs once with x equal to 0, so only case 0
            // fills the two slots.
            final int entries = 1;
            for (int x = 0; x < entries; ++x) {
                switch (x) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 99, 65);
                        encrypted[1] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 99, 65);
                        encrypted[1] = StringDecoder7.A("", (byte) 99, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) { throw sneakyThrow(throwable); }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int idx, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with fixed constants here, so decryptLinkA's keySeed ^
        // siteSeedA is not used directly.
        final long decryptionKey = key ^ 7L ^ 0xbee98d52d8fdb7e6L;
        // Decryption happens only on first use; later calls return the cached text, so idx must be
        // 0 or 1 given the array lengths.
        if (decrypted[idx] == null) {
                final Cipher cipher;
                final SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (final Exception e) {
                    throw new RuntimeException(StringDecoder7.A("", (byte) 106, 65));
                }
                final byte[] k = new byte[Long.BYTES];
                // Writes the key big-endian: i = 7 takes shift 0 (the lowest byte) and i = 0 takes
                // shift 56 (the highest byte). The resulting eight bytes feed DESKeySpec.
                for (int i = k.length - 1; i >= 0; --i) {
                    k[i] = (byte)(decryptionKey >>> (Long.BYTES - 1 - i) * 8);
                }
                // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
                cipher.init(2, factory.generateSecret(new DESKeySpec(k)),
                        new IvParameterSpec(new byte[8]));
                // The stored entry is Base64 text, decoded to bytes before decryption; the
                // plaintext is read as UTF-8.
                decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
            }
        return decrypted[idx];
    }

    /**
     * Rethrows a checked throwable without declaring it; the RuntimeException return type lets
     * callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T { throw (T)throwable; }

    private static String decryptLinkA(int p0, long p1) {
        // Slot 0 holds this method's call site; linking happens on first use, and a LinkageError
        // is cached so every later call rethrows it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) -> String, which site checks against
            // stringSiteType before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method shared by both call sites. A reflective
     * failure is converted by failure so it can be stored as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptLinkB(int p0, long p1) {
        // Slot 2 mirrors decryptLinkA's slot 0 for the second plugin name.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    // Caches each lazily linked call site or the error that linking produced.
    private static final class Linkage {
        /**
         * Three slots: 0 and 2 for the two call sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet keeps the first stored entry. Racing threads then all read back the
            // same site or error, whichever won.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Replays a cached linkage failure on every access instead of retrying the link.
            if (error != null) throw error;
            return value;
        }

        /**
         * args are the lookup, the name and the expected MethodType, so args[2] is the type the
         * site's target must match exactly.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (final Error e) { throw e; }
            catch (final Throwable e) { throw new BootstrapMethodError(e); }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. The
                // result is passed through identity for the class in args[2], which checks it
                // against that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) { throw e; }
            catch (final Throwable e) { throw new BootstrapMethodError(e); }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError already present as the cause is returned as it is.
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            // Defaults to IncompatibleClassChangeError; the checks below swap in the matching
            // subtype for access, method and field failures.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow, used to pass invocation failures straight
         * through.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
            throw (T)e;
        }
    }
}
