/*
 * Decides whether a Bukkit entity is a Citizens NPC, and answers false when the Citizens registry
 * cannot be used. isNpc calls the registry while a per-instance flag is set. The first failure
 * clears that flag and logs a warning or an error, whose text comes from resolveMissingClassText
 * or resolveErrorText. Those resolvers link a MutableCallSite through bootstrap on first use,
 * reaching method a, which decrypts and caches entries of a two-slot Base64 table filled during
 * class initialization. Linkage keeps each linked call site, the bootstrap handle and any linkage
 * error in three atomic cells, so the first stored result for a cell is reused by every later
 * call.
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

public class NpcDetector {
    private static int messageArgCount;
    private static int fallbackResult;
    private static long errorKeySeed;
    private static int missingClassKeyIndex;
    private static long errorKeyMask;
    private static String[] decodedStrings;
    private static int messageArgIndex;
    private static long missingClassKeySeed;
    private static int decodedStringCount;
    private static int errorArgCount;
    /**
     * Set per instance and starts true, because enabledFlag is 1 by the time instances are built;
     * isNpc clears it after the first failed registry call.
     */
    private boolean citizensAvailable = NpcDetector.enabledFlag != 0;
    private static int encodedStringCount;
    /**
     * Integer.reverse moves the sign bit of MIN_VALUE to bit 0, so this is 1.
     */
    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both operands are 0, so this is 0 whatever the shift counts; isNpc copies it into the
     * instance flag to switch lookups off.
     */
    private static int disabledFlag = 0 >>> 141 | 0 << ~141 + 1;
    private static int errorKeyIndex;
    private static String[] encodedStrings;
    private static long stringSeed;

    static {
        // Slot 0 of the string table holds the missing-class warning text.
        missingClassKeyIndex = Integer.reverse(0);
        missingClassKeySeed = Long.reverse(3802806126129736796L);
        // The pattern x >>> n | x << -n rotates x right by n mod 32: 231 mod 32 is 7, and 128
        // rotated right by 7 gives 1, so the warning gets a one-element argument array.
        messageArgCount = 128 >>> 231 | 128 << ~231 + 1;
        messageArgIndex = 0 >>> 140 | 0 << -140;
        // 2^18 rotated right by 178 mod 32 = 18 gives 1, the table slot of the error text.
        errorKeyIndex = 262144 >>> 178 | 262144 << -178;
        errorKeySeed = Long.reverse(9135068084936404060L);
        errorKeyMask = Long.reverse(5332261958806667264L);
        // Zero, so the error log receives an empty argument array.
        errorArgCount = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        // Zero, so isNpc answers false whenever the registry is skipped or fails.
        fallbackResult = (0 >>> 140 | 0 << -140) & ~0;
        // 2^20 rotated right by 147 mod 32 = 19 gives 2.
        decodedStringCount = (1048576 >>> 147 | 1048576 << ~147 + 1) & ~0;
        // Reversing bit 30 lands on bit 1, giving 2, so both tables hold slots 0 and 1.
        encodedStringCount = Integer.reverse(1073741824);
        // Both arrays must exist before loadEncodedStrings writes into them and before any call to
        // a reads them.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed as well as on fixed constants, but the cache is
        // keyed by index alone, so the first seed used for an index decides the cached text.
        long key = seed ^ 0x52L ^ 0xd8d0133ba96d65b2L;
        // A null slot means not yet decrypted; the cipher and key factory are obtained only on
        // that first call.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the factory is rethrown unchecked, without the
                // original exception attached.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 122, 70));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte i is (key <<
            // 8i) >>> 56, so for key 0x0102030405060708 the bytes are 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public boolean isNpc(Entity entity) {
        if (citizensAvailable) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable e) {
                // Clearing the flag means a failure is logged at most once per instance, and later
                // calls skip the registry.
                citizensAvailable = disabledFlag != 0;
                // A ClassNotFoundException cause gets a warning with the exception message as its
                // single argument; any other failure is logged as an error with the throwable
                // attached.
                if (e.getCause() instanceof ClassNotFoundException) {
                    String message = resolveMissingClassText(missingClassKeyIndex, missingClassKeySeed);
                    Object[] args = new Object[NpcDetector.messageArgCount];
                    args[messageArgIndex] = e.getMessage();
                    Logger2.warn(message, args);
                } else {
                    Logger2.error(resolveErrorText(errorKeyIndex, errorKeySeed ^ errorKeyMask), e, new Object[errorArgCount]);
                }
            }
        }
        return fallbackResult != 0;
    }

    // Bootstrap that links a call site to the string decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a byte-built name, with a descriptor
            // string resolved through this class's loader. It then adapts the method to the type
            // the call site asks for and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(NpcDetector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 107, 70), NpcDetector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the cause kept.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 107, 70) + name + StringDecoder7.A("", (byte) 107, 65)
                    + type.toString(), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            stringSeed = 4194581404959531902L;
            long key = stringSeed ^ 0xd8d0133ba96d65b2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop runs only step 0, which fills both table slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 53, 65);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 53, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 53, 70);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 53, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 53, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 53, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping or declaring it, so a failure here
            // makes static initialization of the class fail.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to the type variable lets a checked throwable escape undeclared; the
     * RuntimeException return type only lets callers write throw, since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveMissingClassText(int index, long seed) {
        // Cell 0 holds this resolver's call site, linked on first use by running the bootstrap
        // with an empty name and the (int, long) to String type. If linking fails, the
        // LinkageError is stored instead, so later calls rethrow the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which site checked the
            // target against when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches a handle to this class's static bootstrap method; failure converts
        // reflective lookup errors into the matching LinkageError before they are stored.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NpcDetector.class, "", bootstrapType()),
                        null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveErrorText(int index, long seed) {
        // Uses cell 2, so the error text gets a call site separate from cell 0, while both
        // resolvers share the bootstrap handle in cell 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError met while linking it; cells has one slot
     * each for the warning call site, the bootstrap handle and the error call site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when threads race the first stored
            // result wins and every caller returns that one.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must yield a CallSite whose target type equals the requested type
                // in arguments[2], or ClassCastException or WrongMethodTypeException is raised.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters; its result goes through an identity handle of the class in
                // arguments[2], which converts it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause if it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same undeclared rethrow as sneakyThrow, used by the resolvers to pass invocation
            // failures on unchanged.
            throw (T) thrown;
        }
    }
}
