/*
 * Forwards the plugin and value-provider interface calls to a delegate wrapper, which must be
 * installed through setDelegate before any of them run; the lifecycle hooks are empty for
 * subclasses to override. toString joins the delegate's prefix, name and current description with
 * text fragments recovered at run time. Each decodeSite method lazily builds a CallSite through
 * bootstrapHandle and caches it in Linkage; the site's target decrypts an entry of
 * encryptedStrings with a DES-keyed Cipher. The static initializer fills encryptedStrings once,
 * when the class loads.
 */
package com.prisarel.login;

import java.io.File;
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

public abstract class DelegatingSession implements PluginWrapper<Object>, ValueProvider {

    /**
     * null until setDelegate runs; every forwarding method dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    protected PluginWrapper<?> delegate;

    /**
     * empty lifecycle hooks; a subclass overrides only the ones it needs.
     */
    public void onEnable() {}

    public void onDisable() {}

    public void onReload() {}

    public void onTick() {}

    @Override
    public void attachHandlers(BasePluginHook event, BasePluginHook... events) {
        delegate.attachHandlers(event, events);
    }

    @Override
    public void attachLoaders(CommandSettings<?> command, CommandSettings<?>... commands) {
        delegate.attachLoaders(command, commands);
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public ServerPlatformInfo getSettings() {
        return delegate.getSettings();
    }

    @Override
    public LoginPlayerAccess getServer() {
        return delegate.getServer();
    }

    /**
     * declared here rather than inherited, and reaches the handles through getServer, so it also
     * follows the delegate.
     */
    public ClassDescriptor[] getPlayers() {
        return getServer().getHandles();
    }

    @Override
    public ClassLoaderController getWorld() {
        return delegate.getWorld();
    }

    @Override
    public ManagedPlayer getPlayer() {
        return delegate.getPlayer();
    }

    @Override
    public File getDataFolder() {
        return delegate.getDataFolder();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public LoginLogger getLogger() {
        return delegate.getLogger();
    }

    @Override
    public Object getOwner() {
        return delegate.getOwner();
    }

    /**
     * unchecked cast: T is whatever the caller infers, so a wrong type surfaces as
     * ClassCastException where the result is used, not here.
     */
    @Override
    public <T> T unwrap() {
        return (T) delegate;
    }

    /**
     * package-private, so only this package can install or swap the delegate; later calls use
     * whichever was set last.
     */
    void setDelegate(PluginWrapper<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getEntry(int id) {
        return delegate.getEntry(id);
    }

    /**
     * same unchecked cast as unwrap, applied to this object.
     */
    @Override
    public <T extends DelegatingSession> T self() {
        return (T) this;
    }

    @Override
    public TaskScheduler2 setVisible(boolean visible) {
        return delegate.setVisible(visible);
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public String getPrefix() {
        return delegate.getPrefix();
    }

    @Override
    public String toString() {
        // a null current object selects the decodeSite1 fragment; otherwise decodeSite2 and
        // decodeSite3 wrap getCurrent().getDescription(). Each decodeSite call gets an int and a
        // long from the static fields, some combined by XOR first.
        return delegate.getPrefix() +
                decodeSite0(lastPosition, keySeed ^ keyShift) + delegate.getName() +
                (
                        delegate.getCurrent() == null
                                ? decodeSite1(keyMinor, keyHigh)
                                : decodeSite2(maskA, keyMixHigh ^ keyMixLow) + delegate.getCurrent().getDescription() + decodeSite3(maskB, keyFlagHigh)
                );
    }

    /**
     * runs from the static initializer; any failure leaves unchecked through rethrow, so class
     * initialization fails with it.
     */
    private static void loadEncryptedStrings() {
        try {
            keyLow = -3999814475578163227L;;
            byte[] xorKey = new byte[8];
            // the key bytes come from a long XORed with a fixed constant, highest byte first.
            long keyMaterial = keyLow ^ 0xFD3F6CD7C143B362L;
            xorKey[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; ++i) {
                // shifting left by i*8 and then unsigned right by 56 isolates byte i counting from
                // the most significant; for i = 1 that is bits 55 to 48.
                xorKey[i] = (byte) ((keyMaterial << i * 8) >>> 56);
            }
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(xorKey)), new IvParameterSpec(new byte[8]));

            // mode bounds the loop at a single pass with m = 0, and that branch writes slots 0 to
            // 3.
            byte mode = 1;
            for (int m = 0; m < mode; ++m) {
                switch (m) {
                    case 0x0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 23, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    }
                    case 0x1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 23, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    }
                    case 0x2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    }
                    case 0x4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 23, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * has the (Lookup, String, MethodType) shape of a call-site bootstrap; asType adapts the
     * target to the requested type, so the exact invocations in the decodeSite methods match.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite callSite;
        try {
            // binds the call site to the decryption method a(int, long)
            callSite = new MutableCallSite(lookup.findStatic(DelegatingSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 21, 68), DelegatingSession.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // the message includes the requested name and type, and the lookup exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 21, 68) + name + StringDecoder7.C("", (byte) 21, 67) + type.toString(), e);
        }

        return callSite;
    }

    // decrypts the string at the given index once and caches the result
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // the caller's key is XORed with 49 and then with the same constant loadEncryptedStrings
        // uses, before its bytes become the DES key.
        long keyMaterial = key ^ 49L;
        keyMaterial ^= 0xFD3F6CD7C143B362L;
        // the cache is checked by index alone, so after the first call the stored string is
        // returned whatever key is passed.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 109, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(keyMaterial >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(keyMaterial << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // the text is Base64-decoded, decrypted, then read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * the array lengths come from int shifts, where Java uses only the low five bits of each shift
     * count.
     */
    private static final String[] encryptedStrings = new String[2048 >>> 169 | 2048 << -169];
    private static final String[] decryptedCache = new String[16 >>> 130 | 16 << -130];
    private static int lastPosition = Integer.reverse(0);
    private static long keyLow;
    private static long keySeed = Long.reverse(-6341827055537897965L);

    private static int keyMinor = Integer.reverse(Integer.MIN_VALUE);
    private static long keyHigh = Long.reverse(3169775357468589587L);

    private static int maskA = Integer.reverse(1073741824);
    private static long keyMixHigh = Long.reverse(-6341827055537897965L);
    private static long keyMixLow = Long.reverse(-8358680908399640576L);
    private static int maskB = Integer.reverse(-1073741824);
    private static long keyFlagHigh = Long.reverse(3169775357468589587L);

    /**
     * throws any Throwable, checked or not, without declaring it, because the cast to T is erased;
     * callers write throw rethrow(t) so the compiler sees the statement end there.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * slot 3 of Linkage.cells caches this site's CallSite or its LinkageError; the first stored
     * entry wins, so concurrent first calls all end up using the same one.
     */
    private static String decodeSite2(int site, long cipherKey) {
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(3, null, err);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String, which Linkage.site has already checked
            // against stringSiteType.
            return (String) ((CallSite) local.get()).getTarget().invokeExact(site, cipherKey);
        } catch (Throwable failure) {
            // Linkage.pass rethrows whatever was thrown, including a cached LinkageError, without
            // wrapping it.
            throw Linkage.pass(failure);
        }
    }

    /**
     * same lazy linking as decodeSite2, kept in slot 4.
     */
    private static String decodeSite3(int site, long cipherKey) {
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(site, cipherKey);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * holds either a resolved value or the LinkageError from resolving it, in five shared cells:
     * slot 1 for the bootstrap handle and slots 0, 2, 3 and 4 for the call sites.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static Linkage keep(int pos, Object value, LinkageError error) {
            // compareAndSet keeps an entry another thread stored first, and the re-read returns
            // whichever entry won.
            cells.compareAndSet(pos, null, new Linkage(value, error));
            return cells.get(pos);
        }
        /**
         * a cached failure is rethrown on every access instead of retrying resolution.
         */
        Object get() { if (error != null) { throw error; } return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the expected MethodType; the result must be a CallSite whose target
                // has exactly that type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
        /**
         * maps a reflective exception to the matching LinkageError subtype unless its cause
         * already is one; the later instanceof checks replace IncompatibleClassChangeError, and
         * the exception's own cause is preferred as the new cause.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * same lazy linking, kept in slot 2.
     */
    private static String decodeSite1(int site, long cipherKey) {
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(site, cipherKey);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * the (Lookup, String, MethodType)Object signature that bootstrapHandle looks up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] _params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, _params);
    }

    /**
     * same lazy linking, kept in slot 0.
     */
    private static String decodeSite0(int site, long cipherKey) {
        Linkage local = Linkage.cells.get(0);
        if (local == null) {
            try {
                local = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(), stringSiteType()), null);
            } catch (LinkageError err) {
                local = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(site, cipherKey);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * (int, long)String, the type that every call-site target must have.
     */
    private static MethodType stringSiteType() {
        Class<?>[] _params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, _params);
    }

    private static long keyShift = Long.reverse(-8358680908399640576L);

    static {
        loadEncryptedStrings();
    }

    /**
     * resolves the bootstrap handle once and caches it, or its error, in slot 1; a decodeSite
     * method comes here only until its own slot is filled.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup()
                        .findStatic(DelegatingSession.class, new String(), bootstrapType());
                local = Linkage.keep(1, resolved, null);
            } catch (ReflectiveOperationException ex) {
                // Linkage.failure converts the reflective exception, so callers only ever see a
                // LinkageError.
                local = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError err) {
                local = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) local.get();
    }
}
