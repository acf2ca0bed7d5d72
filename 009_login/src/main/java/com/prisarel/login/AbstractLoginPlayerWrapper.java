/*
 * Forwards the PluginBridge methods it overrides to a delegate installed through setDelegate, and
 * returns either itself or that delegate as its service and provided value. Its toString joins the
 * delegate's name and version with the optional messages description, using separator strings from
 * four lazily linked call sites. Each call site is built by a bootstrap method that binds an
 * (int,long)String target to a static method. That method decodes one entry of a string table
 * filled during class initialization and caches it by index. Until setDelegate runs, delegate is
 * null, so forwarding calls fail.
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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractLoginPlayerWrapper implements PluginBridge<Object>, ValueProvider {

    /**
     * Receives every forwarded call; it has no initial value, so any forwarding method called
     * before setDelegate throws NullPointerException.
     */
    protected PluginBridge<?> delegate;

    /**
     * Package-private, so only code in this package can install the delegate; a later call
     * replaces the earlier delegate without any check.
     */
    void setDelegate(PluginBridge<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoginInfo getEventBus() {
        return delegate.getEventBus();
    }

    @Override
    public Object getPlugin() {
        return delegate.getPlugin();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends AbstractLoginPlayerWrapper> T getService() {
        // Unchecked cast to the caller's T, so a mismatched T fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) this;
    }

    public PluginInfo[] getAuthenticators() {
        // Reaches through the delegate's config manager, so both the delegate and its
        // getConfigManager result must be non-null.
        return getConfigManager().getCommands();
    }

    @Override
    public LoginCore getConfigManager() {
        return delegate.getConfigManager();
    }

    /**
     * Empty lifecycle hooks for subclasses to override; no code in this class calls them.
     */
    public void onInit() {}

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    public void onStart() {}

    public void onReset() {}

    public void onStop() {}

    @Override
    public LogSink getStorage() {
        return delegate.getStorage();
    }

    @Override
    public PacketCodec getServer() {
        return delegate.getServer();
    }

    @Override
    public File getDataFile() {
        return delegate.getDataFile();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T provide() {
        // Returns the delegate itself under an unchecked cast to whatever type the caller expects.
        return (T) delegate;
    }

    @Override
    public Object getOption(int index) {
        return delegate.getOption(index);
    }

    @Override
    public void registerCommands(AbstractCommand2<?> command, AbstractCommand2<?>... more) {
        delegate.registerCommands(command, more);
    }

    @Override
    public PluginCore getDelegate() {
        return delegate.getDelegate();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public TaskScheduler setDebugMode(boolean debugMode) {
        return delegate.setDebugMode(debugMode);
    }

    @Override
    public void registerListeners(Callback2 listener, Callback2... more) {
        delegate.registerListeners(listener, more);
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String toString() {
        // The index arguments come from the static block: seedI is 0, context 2, keyIntH 3 and
        // counter 1, so each helper links its own call site for one string-table index.
        // getMessages is called twice, once for the null test and once for describe, so the
        // delegate must return the same non-null value both times.
        return delegate.getName() + versionSeparator(seedI, encodedStrings2) + delegate.getVersion() + (delegate.getMessages() != null ? messagesPrefix(context, keySeed ^ keyLongG) + delegate.getMessages().describe() + messagesSuffix(keyIntH, keyLongI) : missingMessagesText(counter, keyLongD));
    }
    /**
     * Holds decoded strings by index; a null slot means that index has not been decoded yet.
     */
    private static String[] decryptedCache;
    /**
     * Holds the Base64 text that a() decodes, indexed like decryptedCache.
     */
    private static String[] encryptedStrings;

    private static long cipherSeed;

    // Fills the encrypted string table; the cipher is prepared but not used here
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -852238860389142531L;
            long decryptKey = cipherSeed ^ 0x858c4bd6e639c549L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i counting from the most
                // significant, so keyBytes holds decryptKey in big-endian order.
                keyBytes[i] = (byte)((decryptKey << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // The IV is all zero bytes, so the key alone determines how each entry decodes.
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);
            int steps = 1;
            // steps is 1, so only case 0 runs: it fills indices 0 to 3, and indices 2 and 3 get
            // the result of the same call.
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 17, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 17, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap
    private static String a(int index, long keyLongI) throws InvalidAlgorithmParameterException, InvalidKeyException, java.security.spec.InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLongD = keyLongI ^ 103L ^ 0x858c4bd6e639c549L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x2B, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLongD >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((keyLongD << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), ivSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static long encodedStrings2;
    private static long keyLongI;
    private static int keyIntJ;
    private static long keyLongD;
    private static int keyLongK;
    private static long keyLongG;
    private static long keySeed;
    private static int keyIntH;
    private static int seedI = Integer.reverse(0);
    private static int context;
    private static int counter;

    static {
        // encodedStrings2, keyLongI and keyLongD are all reversed from the same constant, so the
        // three fields hold equal values.
        encodedStrings2 = Long.reverse(6482119578208711727L);
        // Integer.reverse moves bit 30 to bit 1, so context is 2.
        context = Integer.reverse(1073741824);
        // Java masks int shift counts to five bits. >>>61 acts as >>>29 and gives 1, while << -61
        // acts as <<3, overflows to 0 and adds nothing, so counter is 1.
        counter = (536870912 >>> 61 | 536870912 << -61) & ~0;
        keyLongK = Integer.reverse(536870912);
        keyLongI = Long.reverse(6482119578208711727L);
        keyLongG = Long.reverse(-1873497444986126336L);
        keySeed = Long.reverse(-4614749903632190417L);
        // ~29 + 1 is -29, which acts as a left shift of 3. 0x60000000 >>> 29 gives 3 and the left
        // shift overflows to 0, so keyIntH is 3.
        keyIntH = (1610612736 >>> 29 | 1610612736 << ~29 + 1) & ~0;
        // 65536 >>> 14 is 4, and << -14 acts as <<18, which overflows to 0, so keyIntJ is 4.
        // keyLongK, the reverse of bit 29, is also 4, so both tables hold indices 0 to 3.
        keyIntJ = 65536 >>> 14 | 65536 << -14;
        keyLongD = Long.reverse(6482119578208711727L);
        decryptedCache = new String[keyIntJ];
        encryptedStrings = new String[keyLongK];
        // Must come after both arrays are allocated, because initEncryptedStrings writes into
        // encryptedStrings.
        initEncryptedStrings();
    }

    // Bootstrap that links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginPlayerWrapper.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x02, 66), AbstractLoginPlayerWrapper.class.getClassLoader())).asType(type));
        } catch (Exception err) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x02, 68) + method + StringDecoder7.F("", (byte) 0x02, 70) + type.toString(), err);
        }
    }

    /**
     * Links cell 0 on first use and caches either the call site or the LinkageError, so a failed
     * link is rethrown on every later call instead of being retried. invokeExact needs the target
     * type to be exactly (int,long)String, which site() has already checked.
     */
    private static String versionSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that is shared by all four string call sites. A
     * reflective lookup failure is turned into the matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginPlayerWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as versionSeparator, using cell 2.
     */
    private static String missingMessagesText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
     * Same lazy linking as versionSeparator, using cell 3.
     */
    private static String messagesPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking as versionSeparator, using cell 4.
     */
    private static String messagesSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches linked call sites and handles, or the linkage error that occurred
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores an entry only into an empty slot, and the read that follows returns
         * whichever entry won. Threads racing on first use therefore all end up with the same
         * stored value or error.
         */
        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        private Object get() {
            if (this.error != null) {
                // The stored error is thrown again on each call, so a cell that failed to link
                // fails in the same way every time.
                throw this.error;
            }
            return this.value;
        }

        /**
         * args is (lookup, name, type). The bootstrap's result must be a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or without Lookup as
                // its first parameter.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] converts the bootstrap's result to
                // that class, so a result of the wrong type fails here.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException err) {
            // A LinkageError that is already the cause is returned as is. Otherwise the exception
            // type picks the error: for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message and that exception as its cause.
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError)err.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any ReflectiveOperationException
            // not matched by the checks below.
            LinkageError result = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                result = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(err.getMessage());
            }
            result.initCause(err.getCause() == null ? err : err.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
