/*
 * Provides the shared start, stop and status behaviour for a login plugin task: start() hands off
 * to the subclass's execute(), while stop() does the wiring around the subclass's prepareSession()
 * hook. stop() unwraps the plugin context into a CallSiteTable, reloads and dispatches a command
 * filter, enqueues the main queue task, saves or reports each online player's session, registers
 * the auth hook and fills a diagnostics reporter. The report keys come from encrypted string
 * constants: each decryptViaSite method lazily links a call site through bootstrapCallSite to a(),
 * which decrypts one Base64 entry with a key built through DESKeySpec from a long seed and caches
 * the plaintext. Link results and link failures are stored once in static CallSiteLinkage slots
 * shared by all threads.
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

public abstract class AbstractLoginTask implements LoginPlugin {

    private static int emptyArgCountB;
    /**
     * Plugin wrapper whose initEncodedStrings() result is cast to CallSiteTable by stop(),
     * isEnabled() and getConfigManager(); the cast throws ClassCastException if the wrapper
     * returns another type.
     */
    private final PluginWrapper<?> context;
    private static long keyPartA;
    private static int emptyArgCountA;
    private static int siteIndexB;
    /**
     * Base64 ciphertexts indexed by the int argument of a(); a() decodes the entry at that index,
     * so the slot must be filled before that index is first requested.
     */
    private static String[] encryptedStrings;
    private static long keyPartC;
    private static int siteIndexA;
    private static long keyPartF;
    private static int stringCount;
    /**
     * Per-index cache of plaintexts; a null slot means not yet decrypted, and later calls for a
     * filled slot reuse the stored string.
     */
    private static String[] decryptedStrings;
    private static int cipherCount;
    private static long keyPartE;
    private static long keyPartB;
    private static int enabledFlag;
    private static long keyPartD;

    static {
        // Each constant here is produced by bit reversal or rotation when the class loads; the two
        // array sizes bound the indices a() accepts, since an index must be valid in both
        // decryptedStrings and encryptedStrings.
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        emptyArgCountA = Integer.reverse(0);
        keyPartB = Long.reverse(-8034317793569535102L);
        keyPartC = Long.reverse(-4611686018427387904L);
        siteIndexA = 2 >>> 97 | 2 << ~97 + 1;
        keyPartD = Long.reverse(-8034317793569535102L);
        keyPartE = Long.reverse(-4611686018427387904L);
        siteIndexB = Integer.reverse(1073741824);
        keyPartF = Long.reverse(5800740261712628610L);
        emptyArgCountB = 0 >>> 196 | 0 << ~196 + 1;
        cipherCount = Integer.reverse(-1073741824);
        stringCount = (12582912 >>> 54 | 12582912 << ~54 + 1) & ~0;
        decryptedStrings = new String[cipherCount];
        encryptedStrings = new String[stringCount];
        // Runs only after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    @Override
    public void start() {
        execute();
    }

    @Override
    public void stop() {
        CallSiteTable context = (CallSiteTable) this.context.initEncodedStrings();

        // prepareSession() runs before every other step of stop(), so any state it sets is in
        // place for the filter reload and the player loop.
        prepareSession();
        CommandFilter2 commandFilter2 = context.getStorage2();
        // The reload flag is true exactly when enabledFlag is non-zero.
        commandFilter2.reload(enabledFlag != 0);
        StringDecryptor.dispatch(this.context.getHandler().getChannel(), commandFilter2);

        LoginMainQueueTask.enqueue(context);

        SessionCache sessions = context.getBridgeHelper();
        // Each online player either has the existing session saved to the config store through
        // requireSession(), or, when getSession() returns null, is sent the NO_SESSION message
        // with an argument array whose length is emptyArgCountB.
        context.getOnlinePlayers().entries().forEach(player -> {
            if (sessions.getSession(player) != null) {
                context.getConfig2().getConfigStore().store(player, sessions.requireSession(player));
            } else {
                player.sendMessage(MessageHelper.formatMessage(MessageKey.NO_SESSION, new Object[emptyArgCountB]));
            }
        });

        AuthHook.register(context);

        DiagnosticsReporter healthCheck = context.getCommandRegistry().getReporter();
        // Each report key is a decrypted constant: the int argument picks the string-table index,
        // and the XOR of two key parts, or one key part alone, is the seed that a() turns into the
        // decryption key.
        healthCheck.putReportEntry(decryptViaSiteA(emptyArgCountA, keyPartB ^ keyPartC), context.getCore().size());
        healthCheck.addString(decryptViaSiteB(siteIndexA, keyPartD ^ keyPartE), MessageHelper.getPrefix());
        healthCheck.addString(decryptViaSiteC(siteIndexB, keyPartF), UsernameRules.getConfig().name().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Stores the wrapper unchecked; a null wrapper only fails later, when stop(), isEnabled() or
     * getConfigManager() dereferences it.
     */
    public AbstractLoginTask(PluginWrapper<?> context) {
        this.context = context;
    }

    public abstract void prepareSession();

    private static void initEncryptedStrings() {
        try {
            // keyPartA is assigned here rather than in the static block, then XORed with a fixed
            // mask to form this method's seed.
            keyPartA = 4742305470364647689L;
            int index = 0;
            int count = 1;
            long seed = keyPartA ^ 0xcd10406101cea151L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the seed in big-endian order: byte i is the seed shifted left by i*8
            // and then right by 56, so seed 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count set to 1, the loop body runs only for index 0, so only the case 0 branch
            // writes the table.
            for (; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 0x45);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 0x41);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 30, 0x45);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 0x44);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 30, 0x41);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 30, 0x46);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 0x43);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 30, 0x43);
                        break;
                }
            }

        } catch (Throwable ex) { throw rethrow(ex); }
    }

    @Override
    public boolean isEnabled() {
        CallSiteTable context = (CallSiteTable) this.context.initEncodedStrings();
        // Whether the task is enabled is decided by ResourceBootstrap.checkEnabled on the
        // unwrapped context.
        return ResourceBootstrap.checkEnabled(context);
    }

    public abstract void execute();

    // Bootstrap for the string call sites; binds them to the static method named "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String srg, MethodType type) {
        try {
            // Finds the static decryptor, adapts it with asType to the type the caller asked for
            // and wraps it in a MutableCallSite; a lookup or adaptation failure becomes a
            // RuntimeException whose message includes the requested name and type.
            return new MutableCallSite(caller.findStatic(AbstractLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 92, 0x45), AbstractLoginTask.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 0x43) + srg + StringDecoder7.A("", (byte) 92, 0x41) + type.toString(), ex);
        }
    }


    @Override
    public PlayerManager getConfigManager() {
        CallSiteTable context = (CallSiteTable) this.context.initEncodedStrings();
        // Each call builds a new PlayerManager over the unwrapped context instead of reusing one.
        return new PlayerManager(context);
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is the argument XORed with 3 and then with the same mask used in
        // initEncryptedStrings; for example, a seed ending in binary 00 ends in 11 before the mask
        // is applied.
        long keyHalf = seed ^ 3L;
        keyHalf ^= 0xcd10406101cea151L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 0x46));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyHalf >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyHalf << i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes are laid out in the same big-endian way
            // as in initEncryptedStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a wrong key or a corrupt
            // entry throws in doFinal before the assignment, so the slot stays null and the next
            // call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased; the
     * RuntimeException return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Slot 0 caches this call site; the first caller links it through resolveBootstrap() and
     * CallSiteLinkage.site, and a LinkageError during linking is cached as well, so later calls
     * throw that same error instead of relinking.
     */
    private static String decryptViaSiteA(int i0, long i1) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(0);
        if (resolved == null) {
            try { resolved = CallSiteLinkage.keep(0, (Object) CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null); }
            catch (LinkageError error) { resolved = CallSiteLinkage.keep(0, null, error); }
        }
        // invokeExact needs the call's static type to be exactly (int, long) returning String, as
        // in decryptSiteType(); the String cast and the primitive argument types keep it so.
        try { return ((String) ((CallSite) resolved.get()).getTarget().invokeExact(i0, i1)); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Slot 1 holds the bootstrap method handle shared by all three decrypt sites; a reflective
     * lookup failure is turned into a LinkageError by failure() and cached.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(1);
        if (resolved == null) {
            try { resolved = CallSiteLinkage.keep(1, (Object) MethodHandles.lookup().findStatic(AbstractLoginTask.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { resolved = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError error) { resolved = CallSiteLinkage.keep(1, null, error); }
        }
        // get() rethrows a cached error, so a failed lookup surfaces on every call.
        return ((MethodHandle) resolved.get());
    }

    /**
     * Matches the signature of bootstrapCallSite: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type every decrypt call site must expose; CallSiteLinkage.site checks the linked target
     * against it.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking path as decryptViaSiteA, cached in slot 2.
     */
    private static String decryptViaSiteB(int i0, long i1) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(2);
        if (resolved == null) {
            try { resolved = CallSiteLinkage.keep(2, (Object) CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null); }
            catch (LinkageError error) { resolved = CallSiteLinkage.keep(2, null, error); }
        }
        try { return ((String) ((CallSite) resolved.get()).getTarget().invokeExact(i0, i1)); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    /**
     * Same linking path again, cached in slot 3.
     */
    private static String decryptViaSiteC(int i0, long i1) {
        CallSiteLinkage resolved = CallSiteLinkage.cells.get(3);
        if (resolved == null) {
            try { resolved = CallSiteLinkage.keep(3, (Object) CallSiteLinkage.site(resolveBootstrap(), MethodHandles.lookup(), "", decryptSiteType()), null); }
            catch (LinkageError error) { resolved = CallSiteLinkage.keep(3, null, error); }
        }
        try { return ((String) ((CallSite) resolved.get()).getTarget().invokeExact(i0, i1)); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static final class CallSiteLinkage {
        /**
         * Four slots: 0, 2 and 3 for the decrypt call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first result when threads race, and every caller
            // returns whatever sits in the slot, so all threads see the same value or error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args arrive in bootstrap order (lookup, name, type), which is why args[2] is the
         * requested MethodType; a non-CallSite result or a target of another type is rejected, and
         * failures other than Error are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) { throw error;
            } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) { throw error;
            } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // An existing LinkageError cause is returned as is; otherwise the exception kind picks
            // the error, with IncompatibleClassChangeError as the default, so
            // NoSuchMethodException becomes NoSuchMethodError carrying the same message.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked-throw pattern as rethrow, used to pass invokeExact's Throwable out of the
         * String-returning callers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
