/*
 * Gives a login plugin module its lifecycle hooks and a table of encrypted strings that is
 * decrypted on demand. Subclasses supply initialize and shutdown. reload runs initialize and then
 * flushes the pending dispatcher messages. unload runs shutdown, reloads aliases, reschedules
 * tasks, notifies every online player and refreshes three registry entries. Those entries' keys
 * come from callSite0 to callSite2, which lazily link a MutableCallSite to the decryption method a
 * through bootstrap; linkage results and failures are cached per slot in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractLoginModule implements LoginCore {

    private final PluginFacade<?> facade;

    /**
     * Builds a new context on every call from the facade's storage and that storage's service; the
     * unchecked casts assume the storage is a PluginContext2 whose service is a ServerAutoConnect.
     */
    @Override
    public ExecutionContext getApi() {
        //noinspection unchecked
        return new DefaultExecutionContext(
                (PluginContext2<Object>) facade.getStorage(),
                (ServerAutoConnect<Object>) facade.getStorage().getService()
        );
    }

    @Override
    public boolean isActive() {
        return LoginBootstrap3.isSupported((PluginContext2<?>) facade.getStorage());
    }

    @Override
    public void reload() {
        // initialize runs before the flush, so messages queued during reinitialization are flushed
        // as well.
        initialize();

        //noinspection unchecked
        MessageDispatcher<Object> dispatcher = (MessageDispatcher<Object>) ((ServerAutoConnect<?>) facade).getService();
        if (dispatcher != null) dispatcher.flushPending();
    }

    @Override
    public void unload() {
        PluginContext2<?> context = (PluginContext2<?>) facade.getStorage();

        // Subclass teardown runs first, before aliases, tasks and player state are rebuilt.
        shutdown();

        CommandAliasRegistry aliases = context.getAliases();
        aliases.reload();

        // Hands the freshly reloaded aliases to the database connection, so it must follow
        // aliases.reload().
        EncryptedStringTable.dispatchAction(facade.getDatabase().getConnection(), aliases);

        LoginMainQueueTask.schedule(context);

        LoginSessionManager sessionManager = context.getSessionManager();
        // Closed senders are skipped; the others get their session response or, when no session
        // can be loaded, a MESSAGE_R message.
        context.getPlayerRegistry().getOnlinePlayers().forEach(sender -> {
            if (sender.isClosed()) return;

            // getOrLoadSession may load the session, and only when it returns non-null is
            // requireSession called, so requireSession is not reached for players without a
            // session.
            if (sessionManager.getOrLoadSession(sender) != null) {
                context.getDispatcher().getResponder().respond(sender, sessionManager.requireSession(sender));
            } else {
                // Both shifted operands are zero, so the argument array has length zero.
                sender.send(MessageSender2.build(MessageKey2.MESSAGE_R, new Object[emptyArgCount]));
            }
        });

        ApplicationTask.execute(context);

        // Each key is a decrypted string whose table index is the AND of two static ints; the long
        // is the key passed to a.
        CallSiteRegistryView registry = context.getCallSites().getRegistry();
        registry.put(callSite0(siteMaskA & flagOne, siteConstantD), context.getCounter().getValue());
        registry.put(callSite1(siteKeyE & siteKeyF, siteConstantG), MessageSender2.emptyMessage());
        registry.put(callSite2(siteKeyH & siteMaskI, siteConstantJ), AuthManager.getDatabaseType().name().toLowerCase(Locale.ENGLISH));
    }

    public abstract void initialize();

    public abstract void shutdown();
    /**
     * These statics are read only by unload and the static block; the fields with initializers
     * here are set before the static block below because they come first in the text.
     */
    private static int siteMaskA = Integer.reverse(0);
    private static int siteKeyE;
    private static int encodedTableSize;
    private static int siteKeyF;
    private static int siteMaskI;
    private static long siteConstantD;
    private static long siteConstantJ;
    private static String[] encryptedStrings;
    private static int flagOne = (-1 >>> 1 | -1 << -1) & ~0;
    private static long decryptKey;
    private static int decodedCacheSize;
    private static long siteConstantG;
    private static String[] decodedStrings;
    private static int emptyArgCount;
    private static int siteKeyH;

    // Call site arguments and string table sizes, then the encrypted table itself
    static {
        siteConstantD = Long.reverse(-3079997505306979172L);
        siteKeyE = Integer.reverse(Integer.MIN_VALUE);
        siteKeyF = (-1 >>> 92 | -1 << -92) & ~0;
        siteConstantG = Long.reverse(-3079997505306979172L);
        siteKeyH = Integer.reverse(1073741824);
        siteMaskI = -1 >>> 54 | -1 << ~54 + 1;
        siteConstantJ = Long.reverse(-3079997505306979172L);
        emptyArgCount = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        decodedCacheSize = Integer.reverse(-1073741824);
        encodedTableSize = 384 >>> 39 | 384 << -39;
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encodedTableSize];
        initStringTable();
    }

    // Decrypts and caches one table entry; found by its name "a" from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call site key is mixed with two fixed constants, so the same key always yields the
        // same DES key.
        long derivedKey = key ^ 0x7bL ^ 0x698ed313f024ae4bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68));
            }

            // Packs derivedKey into eight bytes, most significant first: byte i is bits 63-8i down
            // to 56-8i, obtained by shifting left 8i and then right 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from the eight packed bytes through
            // DESKeySpec.
            cipher.init(2, factory.generateSecret(
                    new DESKeySpec(keyBytes)
            ), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Fills encryptedStrings; any exception, checked ones included, escapes unchanged through
     * rethrow and makes class initialization fail.
     */
    private static void initStringTable() {
        try {
            decryptKey = 4118938535588102864L;
            long derivedKey = decryptKey ^ 0x698ed313f024ae4bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // Same big-endian packing as in a, but from decryptKey with only the second constant
            // mixed in.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(
                    new DESKeySpec(keyBytes)
            ), new IvParameterSpec(new byte[8]));

            int end = 1;
            for (int i = 0; i < end; ++i) {
                switch (i) {
                    // The pass with i equal to 0 stores the three entries at indices 0 to 2 that
                    // callSite0 to callSite2 later decrypt.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 112, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 112, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause; callers
     * write throw rethrow(...) so the compiler knows the block ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static decryption method, adapts it with asType to the requested type, and
        // wraps it in a MutableCallSite; lookup failures become a RuntimeException whose message
        // includes the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginModule.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.E("", (byte) 68, 69), AbstractLoginModule.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 68, 70) + name + StringDecoder7.B("", (byte) 68, 66) + type.toString(), e);
        }
    }

    /**
     * Slot 0 of cells holds this call site; the first call links it and later calls reuse it, and
     * a LinkageError is cached so later calls throw that same error.
     */
    private static String callSite0(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the target to be exactly (int, long)String, which decryptType
            // supplies and site checks.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle of the bootstrap method that links slots 0, 2 and 3; reflective
     * failures are turned into LinkageErrors by failure so they are cached like direct linkage
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage bootstrap = CallSiteLinkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginModule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                bootstrap = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                bootstrap = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same as callSite0 but with its own call site in slot 2.
     */
    private static String callSite1(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same as callSite0 but with its own call site in slot 3.
     */
    private static String callSite2(int index, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking; get returns the value
     * or throws that error.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet keeps only the first result stored in a slot, so when threads race, all of
         * them use whatever the slot holds after the attempt, not necessarily their own.
         */
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]; Errors pass through unchanged and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return linked;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by the matching error type for access, method
         * or field failures.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is the underlying cause if there is one, otherwise the
                // reflective exception itself.
                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        /**
         * Same unchecked-throw trick as rethrow, used to pass invocation failures out of the
         * callSite methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
