/*
 * Decides whether a Bukkit entity is a Citizens NPC by asking the Citizens registry, and on any
 * failure turns Citizens use off for this instance, logs the exception and answers with a fixed
 * fallback flag. The log message is built at runtime: siteCall links a call site once, through
 * handle and bootstrap, to the static method a. That method derives an eight-byte key from a
 * nonce, decrypts a Base64 entry of encryptedTable and caches the text in decryptedCache. The
 * static initializer must fill both tables before any lookup, and CallSiteLinker keeps each linked
 * result or linkage error in a shared two-cell array.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class CitizensNpcChecker {
    /**
     * The static initializer has already set flagOn to 1 before any instance exists, so this
     * starts as true.
     */
    private boolean useCitizens = flagOn != 0;

    private static String[] decryptedCache;
    private static int tableSize;
    private static long siteKey;
    private static long keyMask;
    private static String[] encryptedTable;
    private static long keySeed;
    private static int flagOn;
    private static int flagOff;
    private static int cacheSize;
    private static int siteIndex;
    private static int npcFallback;

    static {
        flagOn = 1;
        flagOff = 0;
        siteIndex = 0;
        siteKey = Long.reverse(-797433216539067281L);
        keyMask = Long.reverse(-7782220156096217088L);
        npcFallback = 0;
        cacheSize = 1;
        tableSize = 1;
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initStrings();
    }
    /**
     * Looks up a static method of this class whose name and descriptor are built at runtime,
     * adapts it with asType to the requested type, and wraps it in a MutableCallSite; any failure
     * is rethrown as a RuntimeException that carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(CitizensNpcChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)18, 70), CitizensNpcChecker.class.getClassLoader()));
            CallSite site = new MutableCallSite(handle.asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)18, 68) + name + StringDecoder7.D("", (byte)18, 68) + type.toString(), e);
        }
    }
    // Resolved by name through the bootstrap method, so the name must stay as is.
    private static String a(final int cell, final long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = 0x29L;
        // The caller's nonce is mixed with two constants, so the same cell decrypts correctly only
        // when the matching nonce is passed.
        long actualKey = nonce ^ xorKey ^ 0xa188d3917f2f314cL;
        // Each cell is decrypted at most once while its cache slot stays non-null; later calls
        // return the stored text without any cipher work.
        if (decryptedCache[cell] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)49, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: the top byte first, then for i = 1 the shift left by 8
            // and unsigned shift right by 56 leave bits 55 to 48, and so on down to the lowest
            // byte at i = 7.
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(spec);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedCache[cell] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[cell])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cell];
    }
    /**
     * Fills encryptedTable and must finish before a runs, since a reads encryptedTable[cell]; any
     * exception escapes unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = -702869167068448977L;
            long actualKey = keySeed ^ 0xa188d3917f2f314cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (actualKey << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(spec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // The loop runs only for i = 0, so only case 0 stores a value.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.C("", (byte)44, 67);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("", (byte)44, 70);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("", (byte)44, 65);
                        break;  
                    case 4:
                        encryptedTable[0] = StringDecoder7.E("", (byte)44, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean isNpc(Entity entity) {
        if (useCitizens) {
            try {
                // Any Throwable from Citizens, including a missing plugin class, is caught below
                // instead of reaching the caller.
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable e) {
                // flagOff is 0, so this sets useCitizens to false and later calls on this instance
                // skip Citizens entirely.
                useCitizens = flagOff != 0;
                // siteKey ^ keyMask is the nonce that a needs for cell siteIndex, which is 0.
                LoginLogger.logException(siteCall(siteIndex, siteKey ^ keyMask), e);
            }
        }

        // npcFallback is 0, so without Citizens every entity is reported as not an NPC.
        return npcFallback != 0;
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable, even a checked one, is thrown
     * as is without being declared; the RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked CallSite. Once linking fails, the stored LinkageError is thrown
     * again on every later call instead of retrying.
     */
    private static String siteCall(int cell, long key) {
        final AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(handle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checks against decryptType before the call site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cell, key);
        } catch (final Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method of the lookupType shape; a reflective
     * failure is turned into the matching LinkageError and stored.
     */
    private static MethodHandle handle() {
        final AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linked = cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CitizensNpcChecker.class, "", lookupType()), null);
            } catch (final ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (final LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Pairs a linked value with a linkage error so that one stored outcome, success or failure, is
     * replayed to every caller.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first stored result; a thread that loses the race
            // returns the winner's result, so all callers share one linker per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in args[2]; Errors pass through unchanged, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle for the class in args[2],
         * so a result of the wrong type fails there.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception kind, and
         * its cause is set to the original cause or to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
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
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Two cells: index 0 for the call site, index 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
}
