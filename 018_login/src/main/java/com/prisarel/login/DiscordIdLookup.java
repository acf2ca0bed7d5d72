/*
 * Looks up the Discord account linked to a player UUID through DiscordSRV's account link manager,
 * and returns null after logging if that lookup throws. The log message is not kept as plain text.
 * decryptString lazily links a MutableCallSite whose target is a static method of this class; that
 * method decrypts a Base64 entry of encodedStrings using a DES key spec and caches the text in
 * decodedStrings. The static initializer must run first, because it sizes both arrays and fills
 * encodedStrings through initStrings. Each linking result, failures included, is stored once per
 * slot in linkageCells.
 */
package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordIdLookup {

    private static long sitePrimaryKey;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long siteSecondaryKey;
    private static long stringKey;
    /**
     * Integer.reverse(0) is 0, so decryptString always asks for slot 0, the only slot in either
     * string array.
     */
    private static int siteIndexSeed = Integer.reverse(0);
    
    static {
        siteSecondaryKey = Long.reverse(5082307031761158362L);
        sitePrimaryKey = Long.reverse(8214565720323784704L);
        // A rotate by 125, which Java masks to 29: 2^29 >>> 29 gives 1, and << 3 overflows 2^29 to
        // 0, so decodedCount is 1.
        decodedCount = (536870912 >>> 125 | 536870912 << -125) & ~0;
        // The same rotate pattern with a masked shift of 31: MIN_VALUE >>> 31 is 1 and MIN_VALUE
        // << 1 is 0, so encodedCount is also 1.
        encodedCount = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must come after both arrays are created, because initStrings writes
        // encodedStrings[0].
        DiscordIdLookup.initStrings();
    }

    /**
     * Bootstrap for the call site. It finds a static method of this class named by the byte array
     * and adapts it with asType to the type the caller requested. Any lookup failure becomes a
     * RuntimeException that names the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordIdLookup.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 88, 67),
                            DiscordIdLookup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 88, 67) + name
                    + StringDecoder7.D("", (byte) 88, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        stringKey = 6557269432335327586L;
        // The key is built the same way as in a(): the stored long XORed with a fixed mask, then
        // split into eight bytes.
        long decKey = stringKey ^ 0x4a99b9bc28b3493bL;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] bArray = new byte[8];
            // Splits the long into bytes, most significant first. Byte i is (decKey << 8i) >>> 56,
            // so i = 1 takes bits 55..48.
            bArray[0] = (byte) (decKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArray[i] = (byte) (decKey << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes, and a() uses the same IV, so both decrypt under
            // identical parameters.
            cipher.init(Cipher.DECRYPT_MODE, secretFactory.generateSecret(new DESKeySpec(bArray)),
                    new IvParameterSpec(new byte[8]));
            // i only takes the value 0, so case 0 is the branch that fills encodedStrings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 0x2b, 0x0044);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 0x2b, 0x46);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 0x2b, 0x42);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 0x2b, 0x0042);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unchanged
            // instead of being wrapped here.
            throw rethrow(t);
        }
    }

    // Decrypts the stored string at the given index once and caches it.
    private static String a(final int id, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // Through decryptString the seed is siteSecondaryKey ^ sitePrimaryKey; here it is further
        // XORed with 0x4e and the fixed mask before the bytes are split.
        long decKey = seed ^ 0x4e ^ 0x4a99b9bc28b3493bL;

        // The text is decrypted only on first use. Later calls with the same id return the cached
        // String without touching the cipher.
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66));
            }

            byte[] bArray = new byte[8];
            bArray[0] = (byte) (decKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArray[i] = (byte) (decKey << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretFactory.generateSecret(new DESKeySpec(bArray)),
                    new IvParameterSpec(new byte[8]));

            // encodedStrings[id] is Base64-decoded first, then decrypted, and the resulting bytes
            // are read as UTF-8.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    @Nullable
    public String lookupDiscordId(UUID uuid) {
        try {
            // Returns whatever DiscordSRV has linked to the UUID. Failures such as the plugin not
            // being loaded are handled by the catch below.
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable t) {
            // Catching Throwable means even Errors from DiscordSRV are logged here and turned into
            // a null result.
            ErrorLogger.log(DiscordIdLookup.decryptString(siteIndexSeed, siteSecondaryKey ^ sitePrimaryKey), t);
            return null;
        }
    }

    /**
     * Runs a bootstrap handle with (lookup, name, type). The result is accepted only if it is a
     * CallSite whose target type equals args[2]. A wrong kind or type is wrapped in a
     * BootstrapMethodError, while Errors propagate unchanged.
     */
    private static Object site(final MethodHandle handle, final Object... args) {
        try {
            Object result = handle.invokeWithArguments(args);
            if (result instanceof CallSite) {
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            }
            throw new ClassCastException();
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Slot 0 holds the linked call site used by decryptString, and slot 1 holds the bootstrap
     * MethodHandle.
     */
    private static final AtomicReferenceArray<Linkage> linkageCells = new AtomicReferenceArray<>(2);

    /**
     * The unchecked cast to T is erased at runtime, so t is thrown as-is even when it is a checked
     * exception.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is resolved once. A failed lookup is stored as an error, so every
        // later call rethrows it instead of retrying.
        Linkage linked = linkageCells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DiscordIdLookup.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is converted to a LinkageError so that it fits the
                // single error slot in Linkage.
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptString(final int id, final long seed) {
        // If two threads race here, keep's compareAndSet makes both use whichever Linkage was
        // stored first.
        Linkage linked = linkageCells.get(0);
        if (linked == null)
            try {
                linked = Linkage.keep(0, site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType()), null);
            } catch (LinkageError e) {
                linked = Linkage.keep(0, null, e);
            }
        try {
            // invokeExact needs the call site's target to be exactly (int, long)String. site
            // already checked this against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodType siteType() {
        return MethodType
                .methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static final class Linkage {

        final Object object;
        final LinkageError le;

        Linkage(Object object, LinkageError le) {
            this.object = object;
            this.le = le;
        }

        /**
         * A LinkageError cause is returned as-is. Otherwise the most specific subtype wins,
         * because each later instanceof check overwrites err; for example, NoSuchMethodException
         * ends as NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static Linkage keep(int cell, Object object, LinkageError le) {
            Linkage linkage = new Linkage(object, le);
            // Only the first Linkage for a slot is kept. Reading the slot back returns the winner,
            // which may not be the linkage just built.
            linkageCells.compareAndSet(cell, null, linkage);
            return linkageCells.get(cell);
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Rejects handles with fewer than two parameters or whose first parameter is not a
                // Lookup. identity(args[2]) then casts the bootstrap result to the class in
                // args[2].
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        Object get() {
            // A stored linkage error is thrown again on every get, so one failed link makes every
            // later use of that slot fail.
            if (le != null)
                throw le;
            return object;
        }
    }
    
}
