/*
 * Answers whether a Bukkit entity is a Citizens NPC, and once the Citizens call throws it logs the
 * failure, stops asking for that instance and answers false. The two log messages come from call
 * sites linked on first use: bootstrapHandle finds a bootstrap method, BootstrapLinkage.site runs
 * it and checks the result, and the shared cells array keeps the first outcome, value or error,
 * for each slot. The static block sets counters and array sizes before initStrings fills
 * encryptedStrings, which decryptString decrypts on demand into decryptCache.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker {
    private static int siteMask;
    private static int argCount;
    /**
     * Reversing the lone top bit moves it to bit 0, giving 1, so npcApiEnabled starts true.
     */
    private static int initialFlag = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encryptedStrings;
    private static int siteFlags;
    private static long decryptKey;
    private static int messageIndex;
    private static int encryptedCount;
    private static String[] decryptCache;
    private static long siteSeedB;
    private static long siteSeedA;
    private static int decryptCacheSize;
    private static int siteFilter;
    private static int pendingArgCount;
    /**
     * Zero shifted either way stays 0, so assigning this to npcApiEnabled turns the check off.
     */
    private static int disabledFlag = 0 >>> 230 | 0 << ~230 + 1;
    private static int defaultResult;
    /**
     * Per instance; within this class it is only ever set to false afterwards, so once disabled
     * every later isNpc call skips Citizens.
     */
    private boolean npcApiEnabled = initialFlag != 0;

    static {
        siteFlags = Integer.reverse(0);
        siteSeedA = Long.reverse(-674828543824789674L);
        // 67108864 >>> 26 is 1 and 67108864 << 6 overflows to 0, so argCount is 1: one argument
        // slot for the exception message.
        argCount = 67108864 >>> 26 | 67108864 << -26;
        messageIndex = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        // 2048 >>> 11 is 1 and 2048 << 21 overflows to 0, so siteMask is 1; siteFilter below is
        // all ones, so siteMask & siteFilter stays 1.
        siteMask = 2048 >>> 43 | 2048 << -43;
        siteFilter = (-1 >>> 67 | -1 << -67) & ~0;
        siteSeedB = Long.reverse(-674828543824789674L);
        pendingArgCount = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        defaultResult = 0 >>> 180 | 0 << -180;
        // 536870912 >>> 28 is 2 and 536870912 << 4 overflows to 0, so the cache and the table
        // below both get two slots.
        decryptCacheSize = (536870912 >>> 92 | 536870912 << -92) & ~0;
        encryptedCount = (536870912 >>> 188 | 536870912 << -188) & ~0;
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xbL ^ 0xd8f10b23068300ceL;
        // Each slot is decrypted at most once; later calls with the same index return the cached
        // text whatever seed they pass.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException rather than one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }

            // split the key into eight big-endian bytes
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            // Byte i is moved to the top and then down: for i = 1, << 8 drops byte 0 and >>> 56
            // leaves byte 1 alone in the low eight bits.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded before doFinal, and the decrypted bytes are read
            // as UTF-8.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    private static void initStrings() {
        try {
            decryptKey = 7709846537305671012L;
            long key = decryptKey ^ 0xd8f10b23068300ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with step 0, which fills both slots of the
            // two-element table.
            int count = 1;

            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 60, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                }
            }
        } catch (Throwable thrown) {
            // The caught Throwable leaves as is, neither wrapped nor declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Looks up a static method of this class, adapts it with asType to the requested type and
     * wraps it in a MutableCallSite; a failure becomes a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(NpcChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 96, 69), NpcChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 96, 67) + name + StringDecoder7.F("", (byte) 96, 70) + type.toString(), e);
        }
    }

    /**
     * Returns the registry's answer while Citizens works; otherwise it falls through to
     * defaultResult, which is 0, so the result is false.
     */
    public boolean isNpc(Entity entity) {
        if (this.npcApiEnabled) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable e) {
                // Citizens is unusable, so stop asking it
                this.npcApiEnabled = disabledFlag != 0;
                // When the cause is a ClassNotFoundException, only a message is logged, with the
                // exception message as args[0], the single slot, since argCount is 1 and
                // messageIndex is 0; any other failure is logged with the Throwable and an empty
                // argument array.
                if (e.getCause() instanceof ClassNotFoundException) {
                    String message = lookupNotFoundMessage(siteFlags, siteSeedA);
                    Object[] args = new Object[argCount];
                    args[messageIndex] = e.getMessage();
                    ErrorLogger.logMessage(message, args);
                } else {
                    // siteMask & siteFilter is 1 here, while the not-found branch passes
                    // siteFlags, which is 0.
                    ErrorLogger.logError(lookupFailureMessage(siteMask & siteFilter, siteSeedB), e, new Object[pendingArgCount]);
                }
            }
        }

        return defaultResult != 0;
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable escapes unchanged; the
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees that
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds this call site; the first call links it, and a LinkageError is stored in its
     * place so later calls rethrow that same error instead of linking again.
     */
    private static String lookupNotFoundMessage(int flags, long seed) {
        NpcChecker.BootstrapLinkage linked = NpcChecker.BootstrapLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = NpcChecker.BootstrapLinkage.keep(0, NpcChecker.BootstrapLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", siteType()}), (LinkageError) null);
            } catch (LinkageError error) {
                linked = NpcChecker.BootstrapLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String type that siteType describes; the
            // String cast and the argument types supply it, and anything thrown is passed on
            // unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flags, seed);
        } catch (Throwable thrown) {
            throw NpcChecker.BootstrapLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle; a reflective lookup failure is turned into a
     * LinkageError by failure, so the callers' LinkageError handler stores it in their own slot
     * too.
     */
    private static MethodHandle bootstrapHandle() {
        NpcChecker.BootstrapLinkage bootstrapLinkage = NpcChecker.BootstrapLinkage.cells.get(1);
        if (bootstrapLinkage == null) {
            try {
                bootstrapLinkage = NpcChecker.BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(NpcChecker.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                bootstrapLinkage = NpcChecker.BootstrapLinkage.keep(1, null, NpcChecker.BootstrapLinkage.failure(error));
            } catch (LinkageError error) {
                bootstrapLinkage = NpcChecker.BootstrapLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) bootstrapLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        // Every call site's target must have exactly this type, since site compares against it.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same scheme as lookupNotFoundMessage but on slot 2, so the two messages link and fail
     * independently.
     */
    private static String lookupFailureMessage(int flags, long seed) {
        NpcChecker.BootstrapLinkage linked = NpcChecker.BootstrapLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = NpcChecker.BootstrapLinkage.keep(2, NpcChecker.BootstrapLinkage.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", siteType()}), (LinkageError) null);
            } catch (LinkageError error) {
                linked = NpcChecker.BootstrapLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flags, seed);
        } catch (Throwable thrown) {
            throw NpcChecker.BootstrapLinkage.pass(thrown);
        }
    }

    // Call sites linked once and cached together with any linkage failure
    private static final class BootstrapLinkage {
        /**
         * Slots 0 and 2 hold the two message call sites and slot 1 the bootstrap handle; each
         * starts null and is filled at most once.
         */
        static final AtomicReferenceArray<NpcChecker.BootstrapLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static NpcChecker.BootstrapLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty slot, so if threads race the first entry
            // wins and every caller gets the stored entry back, not necessarily its own.
            cells.compareAndSet(index, null, new NpcChecker.BootstrapLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Every entry stored with an error carries a null value, so this either returns the linked
         * object or throws the saved error again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals args[2]; Errors pass through and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the result
         * through an identity handle for the class in args[2], which converts it to that type or
         * throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by kind, or
         * IncompatibleClassChangeError for any other, with its cause set to the original's cause
         * or, lacking one, the original.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause((Throwable) (thrown.getCause() == null ? thrown : thrown.getCause()));
                return (LinkageError) error;
            }
        }

        /**
         * Same unchecked rethrow as NpcChecker.rethrow, letting the lookup methods pass invocation
         * failures on unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
