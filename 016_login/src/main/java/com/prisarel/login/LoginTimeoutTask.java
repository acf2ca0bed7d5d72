/*
 * Runs as a timer job that kicks a player when it fires, unless the player is already in the
 * manager's cancelledKicks collection; in that case it removes the player from the collection and
 * does nothing. The kick message comes from a table of Base64 ciphertexts, decrypted on first use
 * and then cached per slot. Both message paths reach the decryptor through lazily linked call
 * sites held in the atomic cells of CallSiteLinkage: cell 1 holds the bootstrap handle, and cells
 * 0 and 2 hold one call site per path. The static initializer must finish first so that both
 * arrays exist before any slot is read.
 */
package com.prisarel.login;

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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Kicks the player when it runs, unless the manager cancelled the timeout for that player first.
 */
class LoginTimeoutTask extends TimerTask
{
    /**
     * Cache of plain texts indexed by slot; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed by slot, filled once by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static long keyLow;
    private static long keyHigh;
    /**
     * Key passed with textSlot on the primary message path.
     */
    private static long payloadKey = Long.reverse(-7004133505449535463L);
    /**
     * Slot read on the secondary message path, paired with the key keyHigh ^ keyLow.
     */
    private static int numberSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int textSlot = (0 >>> 103 | 0 << -103) & ~0;
    /**
     * Sizes encryptedStrings; every slot a caller passes must be below this.
     */
    private static int encryptedCount;
    /**
     * Sizes decryptedStrings, which is indexed by the same slots as encryptedStrings.
     */
    private static int decryptedCount;

    /**
     * Owner of the cancelledKicks collection that run checks and uses as its lock.
     */
    final AuthManager manager;

    final Player player;

    static {
        keyHigh = Long.reverse(7983846054439475225L);
        keyLow = Long.reverse(-1152921504606846976L);
        decryptedCount = Integer.reverse(1073741824);
        // The paired shifts form a rotation, because Java uses only the low five bits of an int
        // shift distance.
        encryptedCount = (65536 >>> 47 | 65536 << ~47 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, because it writes into encryptedStrings.
        LoginTimeoutTask.initEncryptedStrings();
    }

    /**
     * Bootstrap method: links a call site to {@link #a(int, long)}.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type requested at the call site, so a caller
            // can link with any compatible signature.
            return new MutableCallSite(lookup.findStatic(LoginTimeoutTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 20, 65), LoginTimeoutTask.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception e) {
            // Any lookup or type failure becomes an unchecked exception whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 20, 68) + name
                    + StringDecoder7.C("", (byte) 20, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Fills the table of encrypted strings that {@link #a(int, long)} decrypts on demand.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -7486352512223923338L;
            // Same mixing constant as in a, which XORs it with the caller's key.
            long key = cipherKey ^ 0x22f986d8e35618a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first; for example,
            // 0x0102030405060708 gives 01, 02 up to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i counted from the top.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, only case 0 runs.
            for (int i2 = 0; i2 < count; ++i2) {
                switch (i2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Passes the original throwable on unchanged, including checked exceptions, without
            // wrapping it.
            throw LoginTimeoutTask.rethrow(throwable);
        }
    }

    /**
     * Decrypts and caches the string in the given slot.
     */
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants before use, so the same slot decrypts
        // correctly only with its matching key.
        long derivedKey = key ^ 0xfL ^ 0x22f986d8e35618a5L;
        // Each slot is decrypted at most once per cache fill; later calls return the cached
        // string.
        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as unchecked, with a
                // cause-free message.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 116, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it and reads the bytes as UTF-8 before caching
            // them.
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    LoginTimeoutTask(AuthManager manager, Player player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void run() {
        // The collection is locked while it is checked, so a cancel and this check cannot overlap.
        Object lock = this.manager.cancelledKicks;
        synchronized (lock) {
            // remove both tests and consumes the mark, so one cancel suppresses exactly one kick.
            if (this.manager.cancelledKicks.remove(this.player)) {
                return;
            }
        }
        // Messenger2 chooses which path and slot to use; each path reaches the decryptor through
        // its own call-site cell.
        String msg = Messenger2.usePrimaryMessage() ? LoginTimeoutTask.decryptSiteA(textSlot, payloadKey) : LoginTimeoutTask.decryptSiteB(numberSlot, keyHigh ^ keyLow);
        BukkitCompat.kickPlayerSafely(this.player, msg);
    }

    /**
     * Generic sneaky throw: the unchecked cast lets any throwable leave without being declared;
     * the RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteA(int slot, long key) {
        // Cell 0 caches this path's call site, or the LinkageError raised while linking it.
        CallSiteLinkage bootstrapLookup = CallSiteLinkage.cells.get(0);
        if (bootstrapLookup == null) {
            try {
                Object callSite = CallSiteLinkage.site(LoginTimeoutTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginTimeoutTask.decryptType());
                // keep stores the result only if the cell is still empty, so when threads race
                // they all use the first stored result.
                bootstrapLookup = CallSiteLinkage.keep(0, callSite, null);
            }
            catch (LinkageError e) {
                bootstrapLookup = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String to match the target
            // exactly, as decryptType declares.
            return (String)((CallSite)bootstrapLookup.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both decrypt paths share.
        CallSiteLinkage lookup = CallSiteLinkage.cells.get(1);
        if (lookup == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", LoginTimeoutTask.bootstrapType());
                lookup = CallSiteLinkage.keep(1, bootstrap, null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError, so get reports
                // them the same way as other link failures.
                lookup = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                lookup = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)lookup.get();
    }

    private static MethodType bootstrapType() {
        // Standard bootstrap shape: a lookup, a name and a requested type, returning a call site.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same as decryptSiteA but uses cell 2, so each path links and caches on its own.
     */
    private static String decryptSiteB(int slot, long key) {
        CallSiteLinkage bootstrapLookup = CallSiteLinkage.cells.get(2);
        if (bootstrapLookup == null) {
            try {
                Object callSite = CallSiteLinkage.site(LoginTimeoutTask.bootstrapHandle(), MethodHandles.lookup(), "", LoginTimeoutTask.decryptType());
                bootstrapLookup = CallSiteLinkage.keep(2, callSite, null);
            }
            catch (LinkageError e) {
                bootstrapLookup = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)bootstrapLookup.get()).getTarget().invokeExact(slot, key);
        }
        catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that stopped linking; once a cell is set, it
     * is never replaced.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null makes the first writer win; a later value is dropped, and
            // get returns the stored one.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored failure is thrown again on every access, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite)callSite;
                MethodHandle target = cs.getTarget();
                // arguments[2] is the requested MethodType; a target of any other type is
                // rejected.
                if (!target.type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error e) {
                // Errors, including the two thrown above, pass through unchanged, while other
                // throwables are wrapped as BootstrapMethodError.
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Rejects a bootstrap that cannot take a Lookup as its first argument.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in arguments[2] casts the bootstrap result to that type
                // before returning it.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned directly rather than wrapped.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the specific error matching
            // the exception type.
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain keeps the underlying cause if there is one, and otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
