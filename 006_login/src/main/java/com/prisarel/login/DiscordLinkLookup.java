/*
 * Looks up the Discord account id that DiscordSRV has linked to a player UUID, and returns null
 * after logging an error when the lookup throws. The log message comes from a lazily linked
 * method-handle chain: siteCall asks handle() for the bootstrap method, runs it once to build a
 * call site whose target is the static method a, then invokes that target with offset and seed.
 * Method a turns the Base64 entry of encryptedStrings at that index into text, with a cipher keyed
 * through a DES key spec derived from the seed, and keeps the result in decryptedCache. The static
 * initializer must size both arrays before initStrings fills them.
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

public class DiscordLinkLookup {
    private static long seed;
    private static long key;
    /**
     * Indexed in step with encryptedStrings; a null slot means that entry has not been turned into
     * text yet.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedSize;
    /**
     * Both shifted operands are zero, so offset is 0 and getDiscordId2 always asks for slot 0.
     */
    private static int offset = 0 >>> 138 | 0 << -138;

    // Fills the table of encrypted string constants.
    private static void initStrings() {
        try {
            key = 79172268140749251L;
            // XOR with the same constant that a applies to its seed gives the 64-bit value whose
            // bytes form the key spec.
            long longKey = key ^ 0x564cfb2785152f4bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (longKey >>> 56);
            // Fills the key big-endian: byte i is shifted to the top and then down by 56, so with
            // i = 1 bits 55 to 48 of longKey land in byteKey[1].
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (longKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Slot 0 is the only slot, since both arrays have length 1.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any checked exception leave this helper unwrapped; because the exception
            // escapes the static initializer, it surfaces from class initialization.
            throw rethrow(thrown);
        }
    }

    static {
        seed = Long.reverse(2415874866967386240L);
        // Integer.MIN_VALUE has only its top bit set, so reversing its bits yields 1 and both
        // arrays hold one entry.
        cacheSize = Integer.reverse(-2147483648);
        encryptedSize = Integer.reverse(-2147483648);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // Runs after the arrays are allocated; calling it earlier would write into a null array.
        initStrings();
    }

    @Nullable
    public String getDiscordId2(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable x) {
            // Any throwable from the lookup is logged with the text for slot 0 and turned into a
            // null result; if building that text throws, that exception leaves this method
            // instead.
            Logger2.error(siteCall(offset, seed), x);
        }
        return null;
    }

    // Decrypts the string constant at the given index, caching the result; linked by the name "a".
    private static String a(
            int byteArrayIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key from the caller's seed, folding in 0x47 before the shared
        // constant.
        long longKey = seed ^ 0x47L ^ 0x564cfb2785152f4bL;
        // Once a slot is filled, later calls return it without building a cipher.
        if (decryptedCache[byteArrayIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 24, 67));
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte)(longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte)(longKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, run through the cipher, and
            // read back as UTF-8.
            decryptedCache[byteArrayIndex] = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[byteArrayIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[byteArrayIndex];
    }

    private static String siteCall(int index, long seedValue) {
        // Cell 0 holds the linked call site; the first caller links it and later callers reuse the
        // stored site or rethrow the stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handle(), java.lang.invoke.MethodHandles.lookup(), "", stringType()), null);
            } catch (java.lang.LinkageError error) {
                // A LinkageError is stored rather than retried, so each later call fails with the
                // same error.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact type (int, long)String; the String cast and the int
            // and long arguments supply it, and Linkage.site has already checked the target
            // against stringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle handle() {
        // Cell 1 caches the bootstrap method handle found with bootstrapType.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(DiscordLinkLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError through failure, so they
                // are cached and rethrown like the other linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (java.lang.LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    // Bootstrap that links a call site to the string decryptor.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        try {
            Class<?> clz = DiscordLinkLookup.class;
            // The static method is found with the type from the descriptor string, adapted by
            // asType to the type the call site asked for, and wrapped in a MutableCallSite.
            return new java.lang.invoke.MutableCallSite(caller.findStatic(clz, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 64, 65), clz.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure is reported with the requested name and type appended
            // to the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66) + name
                    + StringDecoder7.B("", (byte) 64, 66) + type.toString(), e);
        }
    }

    private static java.lang.invoke.MethodType stringType() {
        // Matches the parameters and result of a and the exact type that siteCall uses with
        // invokeExact.
        return java.lang.invoke.MethodType.methodType(String.class, int.class, long.class);
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches the signature of bootstrap, which handle() needs in order to find it.
        return java.lang.invoke.MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked, so the original throwable, checked or not, is thrown
        // unchanged; the return type only lets callers write throw rethrow(...).
        throw (T) t;
    }

    // Lazily linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cell 0 is the call site used by siteCall and cell 1 the bootstrap handle used by
         * handle().
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result stored in a cell; a thread that loses the
            // race gets the winner's value back, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on each access instead of returning null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; the site's target must have exactly
                // that type, or invokeExact on it would fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged; any other throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, becomes the cause
                // of a BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
            // A LinkageError already present as the cause is returned as is, not wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, missing-method and missing-field failures, so a NoSuchMethodException
            // becomes a NoSuchMethodError with the same message.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as rethrow, used to hand any throwable from the call site
            // target to siteCall's caller unchanged.
            throw (T) thrown;
        }
    }
}
