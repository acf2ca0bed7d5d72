/*
 * Wires the Velocity plugin to a player handler and to the authentication messaging channels, and
 * takes that wiring down again. disable() checks the plugin's getWeight() collection for two
 * strings held encrypted in static tables. It picks a FloodgatePlayerResolver or a DefaultHandler
 * to match, and on the first call registers both AuthChannelListener channels and creates the
 * AuthMessenger. enable() unregisters the channels and clears the handler. Each string is fetched
 * through a lazily linked method-handle call site that calls a(), which Base64-decodes and
 * DES-decrypts the entry once and caches it; linked handles and linkage failures are stored once
 * in AbstractMessage.cells.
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

public class ProxySessionFactory
implements SessionManager {
    private final nLoginVelocity plugin;
    private final AuthChannelListener profile;
    /**
     * Assigned only in the first disable() and never reset, so non-null also means the channels
     * were registered.
     */
    private AuthMessenger session;
    /**
     * Chosen in disable() and set back to null by enable(); stays null when neither string is
     * found.
     */
    private AccountStore3 handler;
    /**
     * secretKey and sessionKey get the same value in the static block, so both lookups derive the
     * same key seed in a().
     */
    private static long secretKey;
    private static long desKeySeed;
    /**
     * Length of decryptedCache: 32768 rotated right by 14 (shift counts are taken mod 32, and the
     * left shift by 18 overflows to 0) gives 2.
     */
    private static int stringCacheSize;
    /**
     * Slot i caches the plaintext of encryptedStrings[i]; a null slot means not yet decrypted.
     */
    private static String[] decryptedCache;
    /**
     * Base64 text of each encrypted string, filled by initStrings().
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static long sessionKey;
    /**
     * keyInt and index are the slots disable() reads: Integer.reverse gives 1 and 0 here.
     */
    private static int keyInt;
    private static int index;

    static {
        index = Integer.reverse(0);
        sessionKey = Long.reverse(-3473428584366787741L);
        keyInt = Integer.reverse(Integer.MIN_VALUE);
        secretKey = Long.reverse(-3473428584366787741L);
        stringCacheSize = 32768 >>> 46 | 32768 << -46;
        // Integer.reverse(2^30) moves the single bit to position 1, so both tables get two slots.
        encryptedCount = Integer.reverse(1073741824);
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are created, since it writes into encryptedStrings.
        ProxySessionFactory.initStrings();
    }

    /**
     * Fills encryptedStrings; any failure, checked or not, leaves through rethrow unchanged and so
     * aborts class initialization.
     */
    private static void initStrings() {
        try {
            long seed;
            desKeySeed = -4121774282337954865L;
            seed = desKeySeed ^ 0x7013FF51C89741DDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the seed's eight bytes, most significant first: shifting left by 8*i
            // then unsigned right by 56 isolates byte i, so i=1 yields bits 55 to 48.
            keyBytes[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            i = 0;
            // n bounds the loop to i = 0, so only case 0 runs and writes slots 0 and 1.
            int n = 1;
            while (i < n) {
                switch (i) {
                    case 0: {
                        ProxySessionFactory.encryptedStrings[0] = StringDecoder7.A("", (byte)82, 65);
                        ProxySessionFactory.encryptedStrings[1] = StringDecoder7.D("", (byte)82, 68);
                        break;
                    }
                    case 1: {
                        ProxySessionFactory.encryptedStrings[0] = StringDecoder7.A("", (byte)82, 65);
                        ProxySessionFactory.encryptedStrings[1] = StringDecoder7.D("", (byte)82, 68);
                        break;
                    }
                    case 2: {
                        ProxySessionFactory.encryptedStrings[0] = StringDecoder7.C("", (byte)82, 67);
                        break;
                    }
                    case 4: {
                        ProxySessionFactory.encryptedStrings[0] = StringDecoder7.E("", (byte)82, 69);
                        break;
                    }
                }
                ++i;
            }
        }
        catch (Throwable throwable) {
            throw ProxySessionFactory.rethrow(throwable);
        }
    }

    @Override
    public AccountStore3 getHandler() {
        return this.handler;
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType() describes and
     * bootstrapHandle() looks up; it adapts the found method to the requested type with asType and
     * wraps it in a MutableCallSite, and a lookup failure becomes a RuntimeException naming the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethod, MethodType dynMethodType) {
        try {
            // Links to the static decryption method "a" by name.
            return new MutableCallSite(callerClass.findStatic(ProxySessionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)102, 68), ProxySessionFactory.class.getClassLoader())).asType(dynMethodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)102, 66) + dynMethod + StringDecoder7.D("", (byte)102, 68) + dynMethodType.toString(), e);
        }
    }

    public ProxySessionFactory(nLoginVelocity plugin, AuthChannelListener profile) {
        this.plugin = plugin;
        this.profile = profile;
    }

    @Override
    public AuthMessenger getSettings() {
        return this.session;
    }

    @Override
    public void handleEvent(CallSiteTable event) {
        this.disable();
    }

    /**
     * Sets things up rather than tearing down: slot 0's string is checked first and wins if both
     * appear, and an existing handler is never replaced; registration and the messenger happen
     * only while session is null, so repeated calls register once.
     */
    @Override
    public void disable() {
        CallSiteTable server = this.plugin.getContext();
        if (this.plugin.getWeight().contains(ProxySessionFactory.decryptIndexed(index, sessionKey))) {
            if (this.handler == null) {
                this.handler = new FloodgatePlayerResolver(server);
            }
        } else if (this.plugin.getWeight().contains(ProxySessionFactory.decryptKeyed(keyInt, secretKey)) && this.handler == null) {
            this.handler = new DefaultHandler();
        }
        if (this.session == null) {
            ListenerRegistry eventManager = this.plugin.getRegistry();
            eventManager.registerWithHandler(AuthChannelListener.legacyChannel, this.profile);
            eventManager.registerWithHandler(AuthChannelListener.modernChannel, this.profile);
            this.session = new AuthMessenger(server);
        }
    }

    /**
     * Returns the plaintext for stringIndex, decrypting on the first request and serving the
     * cached copy afterwards; an index outside the two-slot tables throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int stringIndex, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed mixes the caller's value with two constants; it becomes key bytes exactly
        // as in initStrings().
        long seed = keySeed ^ 0x3CL ^ 0x7013FF51C89741DDL;
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Wraps algorithm lookup failures in an unchecked exception so the caller sees
                // only the crypto exceptions declared above.
                throw new RuntimeException(StringDecoder7.F("", (byte)5, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ProxySessionFactory.decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return ProxySessionFactory.decryptedCache[stringIndex];
    }

    /**
     * Throws the argument unchanged; the unchecked cast lets checked exceptions escape undeclared,
     * and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links the call site in cell 0 on first use; a LinkageError from linking is cached, so each
     * later call rethrows it. invokeExact needs exactly (int, long)String, which the argument
     * types and the String cast supply.
     */
    private static String decryptIndexed(int stringIndex, long keySeed) {
        AbstractMessage typeKey2 = AbstractMessage.cells.get(0);
        if (typeKey2 == null) {
            try {
                typeKey2 = AbstractMessage.keep(0, AbstractMessage.site(ProxySessionFactory.bootstrapHandle(), MethodHandles.lookup(), "", ProxySessionFactory.decryptType()), null);
            }
            catch (LinkageError error) {
                typeKey2 = AbstractMessage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)typeKey2.get()).getTarget().invokeExact(stringIndex, keySeed);
        }
        catch (Throwable throwable) {
            throw AbstractMessage.pass(throwable);
        }
    }

    /**
     * Finds the bootstrap method once and keeps it in cell 1; reflective failures are mapped to a
     * LinkageError by failure() so they can be cached too, and get() rethrows a cached error on
     * every call.
     */
    private static MethodHandle bootstrapHandle() {
        AbstractMessage bootstrapCell = AbstractMessage.cells.get(1);
        if (bootstrapCell == null) {
            try {
                bootstrapCell = AbstractMessage.keep(1, MethodHandles.lookup().findStatic(ProxySessionFactory.class, "", ProxySessionFactory.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                bootstrapCell = AbstractMessage.keep(1, null, AbstractMessage.failure(error));
            }
            catch (LinkageError error) {
                bootstrapCell = AbstractMessage.keep(1, null, error);
            }
        }
        return (MethodHandle)bootstrapCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * This is the type both call sites must expose; site() rejects a bootstrap result whose target
     * type differs.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same as decryptIndexed but keeps its call site in cell 2, so the two lookups link
     * independently.
     */
    private static String decryptKeyed(int stringIndex, long keySeed) {
        AbstractMessage typeKey2 = AbstractMessage.cells.get(2);
        if (typeKey2 == null) {
            try {
                typeKey2 = AbstractMessage.keep(2, AbstractMessage.site(ProxySessionFactory.bootstrapHandle(), MethodHandles.lookup(), "", ProxySessionFactory.decryptType()), null);
            }
            catch (LinkageError error) {
                typeKey2 = AbstractMessage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)typeKey2.get()).getTarget().invokeExact(stringIndex, keySeed);
        }
        catch (Throwable throwable) {
            throw AbstractMessage.pass(throwable);
        }
    }

    /**
     * Undoes disable(): channels are unregistered only if a session exists, and the handler is
     * always cleared; session is kept, so a later disable() will not register the channels again.
     */
    @Override
    public void enable() {
        if (this.session != null) {
            ListenerRegistry eventManager = this.plugin.getRegistry();
            eventManager.unregister(AuthChannelListener.legacyChannel);
            eventManager.unregister(AuthChannelListener.modernChannel);
        }
        this.handler = null;
    }

    /**
     * Immutable holder of either a linked value or the LinkageError from linking it; slots 0 and 2
     * of cells hold the two call sites and slot 1 holds the bootstrap handle.
     */
    private static final class AbstractMessage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<AbstractMessage> cells = new AtomicReferenceArray<>(3);

        AbstractMessage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a holder; a racing thread gets the
         * stored holder back, so all callers share one result.
         */
        static AbstractMessage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new AbstractMessage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]; Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object produced = bootstrap.invokeWithArguments(args);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)produced).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Accepts only a bootstrap taking at least two parameters with Lookup first, then passes
         * its result through identity for the class in args[2], which casts or unboxes it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            Object converted;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                converted = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(converted);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessError, NoSuchMethodError
         * or NoSuchFieldError is chosen by exception type, with IncompatibleClassChangeError for
         * any other, and its cause is set to the exception's cause, or to the exception when it
         * has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow(), used when invoking a linked call site fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
