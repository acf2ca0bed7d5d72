/*
 * Base class for a login plugin whose init enables the subclass, registers session state, signs in
 * every stored record that has a session and records three diagnostics entries. The keys of those
 * entries are decrypted at run time: each decryptStringN links a MutableCallSite once, caches it
 * in a CallSiteLinkage slot and calls its target with an index and a seed. The static initializer
 * must finish before any of those calls, because it sets the indices and seeds, sizes both string
 * tables and fills the encrypted one. Decrypted results are cached per index in decryptedStrings,
 * so each entry is decrypted only on its first request.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginHandler2 implements LoginPlugin {

    /**
     * Source of the registry, command sender and task handle; the registry is cast to
     * AccountManager3 on each use.
     */
    private final PluginHandle<?> handle;
    /**
     * Length of encryptedStrings; the static initializer computes Integer.reverse(0xC0000000),
     * which is 3.
     */
    private static int encryptedCount;
    /**
     * Table index used for the first diagnostics key; Integer.reverse(0) gives 0.
     */
    private static int siteArgA;
    /**
     * Length of the argument array passed to Messages.format for the no-session message;
     * Integer.reverse(0) gives 0, so the array is empty.
     */
    private static int minArgCount;
    private static long siteKeyH;
    private static long siteKeyJ;
    private static long siteKeyD;
    /**
     * Shift expression evaluating to 1: 8192 >>> 237 shifts by 237 mod 32 = 13, giving 1, and 8192
     * << -237 shifts by 19, overflowing to 0, so init passes true to registerAll.
     */
    private static int settingFlag;
    private static long siteKeyG;
    /**
     * Table index for the second key: 32 >>> 37 shifts by 5, giving 1, and 32 << -37 shifts by 27,
     * overflowing to 0, so the value is 1.
     */
    private static int siteArgB;
    /**
     * Cache of decrypted text, filled lazily by a(); a null slot means not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Table index for the third key; reversing bit 30 of 1073741824 lands on bit 1, giving 2.
     */
    private static int siteArgI;
    /**
     * Length of decryptedStrings: both shift counts reduce to 0 mod 32, so the value is 3 | 3 = 3,
     * matching encryptedCount.
     */
    private static int decryptedCount;
    private static long keyPartA;
    private static long keyPartG;

    /**
     * The handle is kept as given; every later method casts what it returns, so a mismatched
     * handle fails there rather than here.
     */
    public AbstractLoginHandler2(PluginHandle<?> handle) {
        this.handle = handle;
    }

    public abstract void prepareEnable();

    public abstract void prepareDisable();

    @Override
    public PlayerAdapter getSessionManager() {
        // A new adapter is built on every call, wrapping whatever registry the handle holds at
        // that moment.
        return new PlayerAdapter((AccountManager3<?>) handle.getRegistry());
    }

    @Override
    public boolean isEnabled() {
        AccountManager3<?> accountManager = (AccountManager3<?>) handle.getRegistry();
        return LoginChecker.prepareDirectory(accountManager);
    }

    @Override
    public void reload() {
        // Subclass teardown runs before the scheduler is cancelled; the handle must be an
        // ApiSession or the cast throws, and a missing task handle is simply skipped.
        prepareDisable();
        LoginTaskHandle taskHandle = ((ApiSession) handle).getTaskHandle();
        if (taskHandle != null) {
            taskHandle.cancelScheduler();
        }
    }

    @Override
    public void init() {
        AccountManager3<?> accountManager = (AccountManager3<?>) handle.getRegistry();
        // The subclass is enabled before the store is read, so anything it sets up is visible to
        // the registration below.
        prepareEnable();

        LoginSessionState sessionState = accountManager.getStore();
        // settingFlag is 1, so this always passes true.
        sessionState.registerAll(settingFlag != 0);
        SchedulerUtil.bindSession(handle.getCommandSender().getIdentity(), sessionState);
        LoginMainQueueTask.enqueue(accountManager);

        // Checks login of all known players
        SessionManager players = accountManager.getScheduler2();
        // Each record either gets its login dispatched with the session that requireSession
        // returns, or receives the NO_SESSION message formatted with the empty argument array.
        accountManager.getRecords().getAll().forEach(record -> {
            // If there's a session, then sign in
            if (players.findOrCreateSession(record) != null) {
                ProtocolWarningHandler listener = accountManager.getContext().getListener();
                listener.dispatchLogin(record, players.requireSession(record));
            } else {
                record.sendMessage(Messages.format(EventTypes.NO_SESSION, new Object[minArgCount]));
            }
        });

        // Started only after every record has been handled above.
        AbstractTask.start(accountManager);

        // Register stats
        DiagnosticsReporter diagnostics = accountManager.getPlayerListener().getDiagnostics();
        // The first and second seeds are built from equal values (siteKeyD equals siteKeyG and
        // keyPartA equals siteKeyH), so they differ from each other only through their indices.
        diagnostics.putEntry(decryptString1(siteArgA, siteKeyD ^ keyPartA), Integer.valueOf(accountManager.getState().getLevel()));
        diagnostics.putString(decryptString2(siteArgB, siteKeyG ^ siteKeyH), Messages.getKeyName());
        // Lowercasing with Locale.ENGLISH keeps the value independent of the default locale's case
        // rules.
        diagnostics.putString(decryptString3(siteArgI, siteKeyJ), CallSiteStrings2.getCipherHelper().name().toLowerCase(Locale.ENGLISH));
    }

    static {
        siteArgA = Integer.reverse(0);
        siteKeyD = Long.reverse(-3265196730972127389L);
        keyPartA = Long.reverse(1152921504606846976L);
        siteArgB = 32 >>> 37 | 32 << ~37 + 1 & ~0;
        siteKeyG = Long.reverse(-3265196730972127389L);
        siteKeyH = Long.reverse(1152921504606846976L);
        siteArgI = Integer.reverse(1073741824);
        siteKeyJ = Long.reverse(-4418118235578974365L);
        minArgCount = Integer.reverse(0);
        decryptedCount = 3 >>> 128 | 3 << -128;
        encryptedCount = Integer.reverse(-1073741824);
        settingFlag = 8192 >>> 237 | 8192 << ~237 + 1;
        // Both tables must exist before initStrings writes to encryptedStrings and before any
        // decryptStringN call reads through a().
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Prepares a cipher with a key derived from keyPartG, then fills all three encryptedStrings
     * slots; any failure escapes unwrapped through rethrow, so class initialization fails.
     */
    private static void initStrings() {
        try {
            keyPartG = -4107910548240337589L;
            long baseKey = keyPartG ^ 0xf9edd4af472024eeL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Byte i of the key is bits 63-8i down to 56-8i of baseKey, shifting left then
            // unsigned right by 56, so the eight bytes are baseKey in big-endian order.
            keyBytes[0] = (byte) (baseKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (baseKey << (i * 8) >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(spec);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // Only the first case runs; it fills the encrypted string table
            for(int i=0; i < 1; i++){switch(i){
                case 2:encryptedStrings[0] = StringDecoder7.A("",(byte)86,65);break;
                case 4:encryptedStrings[0] = StringDecoder7.F("",(byte)86,70);break;
                case 1:encryptedStrings[0] = StringDecoder7.E("",(byte)86,69);encryptedStrings[1] = StringDecoder7.A("",(byte)86,65);encryptedStrings[2] = StringDecoder7.E("",(byte)86,69);break;
                case 0:encryptedStrings[0] = StringDecoder7.A("",(byte)86,65);encryptedStrings[1] = StringDecoder7.F("",(byte)86,70);encryptedStrings[2] = StringDecoder7.C("",(byte)86,67);break;
            }}
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Decrypts table entry index with a key derived from encSeed and caches the result; index must
     * be 0 to 2, the length of both tables.
     */
    private static String a(int index, long encSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 8 and the same constant initStrings uses, so keyPartG and encSeed
        // decrypt alike only if they differ by 8 in the low bits.
        final long baseKey = encSeed ^ 8 ^ 0xf9edd4af472024eeL;
        // A result cached by an earlier call is returned without building a cipher again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (baseKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (baseKey << (i * 8) >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(spec);

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // The stored entry is Base64-decoded, decrypted with a zero IV and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Looks up a static method of this class by a name and descriptor built at run time, adapts it
     * to the requested type and wraps it in a MutableCallSite; failures are rethrown with the site
     * name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractLoginHandler2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 110, 67), AbstractLoginHandler2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69) + name + StringDecoder7.D("", (byte) 110, 68) + type.toString(), ex);
        }
    }

    /**
     * The unchecked cast lets a checked exception leave a method that does not declare it, without
     * wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One cached linkage outcome: a value or the LinkageError from resolving it. Slots 0, 2 and 3
     * hold the call sites of decryptString1, 2 and 3, and slot 1 holds the bootstrap method
     * handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            // compareAndSet keeps only the first result stored in a slot, so threads that resolve
            // at the same time all get back the same cell.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        Object get() {
            // A failed resolution is cached too, so every later call throws the same error instead
            // of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs a bootstrap method with lookup, name and type, and checks that the result is a
         * CallSite whose target type equals the requested type at init[2].
         */
        static Object site(MethodHandle bsm, Object... init) {
            try {
                Object made = bsm.invokeWithArguments(init);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) made;
                if (!cs.getTarget().type().equals(init[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Runs a bootstrap method that takes a Lookup as its first of at least two parameters,
         * then passes the result through an identity handle of the type at init[2].
         */
        static Object constant(MethodHandle bsm, Object... init) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) init[2]).invoke(bsm.invokeWithArguments(init));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * otherwise the exception type picks the subclass, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolves the call site in slot 0 on first use, then calls its target with the index and
     * seed.
     */
    private static String decryptString1(int encArg, long encSeed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(AbstractLoginHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginHandler2.stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long)String, which the (String)
            // cast and the argument types give and which site has checked against stringSiteType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encArg, encSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves, once, a static method of this class whose type is bootstrapType, the same type as
     * bootstrap, caching it or its failure in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractLoginHandler2.class, "", AbstractLoginHandler2.bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective exceptions are turned into LinkageErrors here, so callers only ever
                // see errors.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * Every string call site must have this exact type, since the decryptStringN methods call
     * invokeExact with an int and a long and cast to String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] paramTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same as decryptString1 but with its own slot 2, so each site links on its own.
     */
    private static String decryptString2(int encArg, long encSeed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(AbstractLoginHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginHandler2.stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encArg, encSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same again with slot 3; an error cached in one slot does not affect the other sites.
     */
    private static String decryptString3(int encArg, long encSeed) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(AbstractLoginHandler2.bootstrapHandle(), MethodHandles.lookup(), "", AbstractLoginHandler2.stringSiteType()), null);
            } catch (LinkageError ex) {
                cell = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(encArg, encSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
