/*
 * Defines a command whose label, detail text and two reply messages come from a four-entry table
 * of Base64 strings, which a(int, long) decrypts with a DES key and caches. Each text accessor
 * links a MutableCallSite through bootstrap the first time it runs. It stores that site, or the
 * LinkageError that linking raised, in a shared AtomicReferenceArray slot, then invokes the site
 * exactly with (int, long). The static initializer has to fill values before any accessor runs,
 * and the constructor's super call relies on that. When run, the command either hands off to
 * PluginAccess.process or replies with the async or sync message.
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

public class SecureStringHolder extends AbstractCommand {

    /**
     * Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, so o_key & o_mask passes index 0 to
     * labelText.
     */
    private static final int o_key = Integer.reverse(0);
    private static final int o_mask = Integer.reverse(-1);
    private static final long o_value = Long.reverse(8689633732790226600L);

    /**
     * Reversing Integer.MIN_VALUE moves its single high bit to bit 0, giving index 1 for
     * detailText; the two long masks are XORed together to form its seed.
     */
    private static final int cred_key = Integer.reverse(Integer.MIN_VALUE);
    private static final long cred_mask_1 = Long.reverse(-5001309134416081240L);
    private static final long cred_mask_2 = Long.reverse(-4467570830351532032L);

    /**
     * Both shifts act on 0, so perm_key is 0; with perm_mask also 0, the constructor passes false
     * for both boolean flags.
     */
    private static final int perm_key = 0 >>> 127 | 0 << ~127 + 1;
    private static final int perm_mask = Integer.reverse(0);

    /**
     * Zero, so the constructor passes an empty String array.
     */
    private static final int arrayLength = Integer.reverse(0);
    /**
     * Java keeps only the low five bits of an int shift count: 53 becomes 21 and -53 becomes 11.
     * So 4194304 (2^22) >>> 21 is 2, and 2^22 << 11 overflows to 0, giving index 2 for
     * asyncMessage.
     */
    private static final int executor_mask = 4194304 >>> 53 | 4194304 << -53 & ~0;
    private static final long executor_value = Long.reverse(8689633732790226600L);

    /**
     * -1073741824 is 0xC0000000; reversed it is 3, the index that syncMessage uses.
     */
    private static final int executor_async_key = Integer.reverse(-1073741824);
    private static final long executor_async_mask_1 = Long.reverse(-5001309134416081240L);
    private static final long executor_async_mask_2 = Long.reverse(-4467570830351532032L);

    /**
     * The shift counts reduce to 15 and 17, so 131072 >>> 15 is 4 and the left shift overflows to
     * 0. The cache therefore has 4 slots, matching indices 0 through 3.
     */
    private static final int harmony_key = 131072 >>> 175 | 131072 << -175;
    /**
     * Same pattern with counts 5 and 27: 128 >>> 5 is 4 and the left shift overflows to 0, so
     * values also holds 4 entries.
     */
    private static final int values_key = 128 >>> 165 | 128 << -165 & ~0;

    private static long keySeed;

    /**
     * Slot i stays null until a(i, seed) first decrypts values[i].
     */
    private static String[] cachedValues = new String[harmony_key];
    private static String[] values = new String[values_key];
    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    static {
        try {
            keySeed = 1545135963530062173L;
            long generatedKey = keySeed ^ 0xCDD3EB05910B4C8EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (generatedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (generatedKey << 8 * i >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(ks);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The loop runs with i = 0, whose case fills all four entries of values, indices 0 to
            // 3, that a(int, long) reads.
            for (int i = 0, length = 1; i < length; i++) {
                switch (i) {
                    case 0:
                        values[0] = StringDecoder7.C("", (byte) 46, 67);
                        values[1] = StringDecoder7.C("", (byte) 46, 67);
                        values[2] = StringDecoder7.E("", (byte) 46, 69);
                        values[3] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 1:
                        values[0] = StringDecoder7.D("", (byte) 46, 68);
                        values[1] = StringDecoder7.B("", (byte) 46, 66);
                        values[2] = StringDecoder7.F("", (byte) 46, 70);
                        values[3] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 2:
                        values[0] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    case 4:
                        values[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged, checked or not, so class
            // initialization fails instead of continuing with empty tables. The JVM wraps a
            // non-Error in ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed, not from keySeed. Each call site passes constant
        // seeds, so a given index is decrypted with the same key every time.
        final long res = seed ^ 0x43l ^ 0xCDD3EB05910B4C8EL;
        // Only the first request for an index pays for key setup and decryption; later calls
        // return the cached string.
        if (cachedValues[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, unlike the checked key and padding exceptions that the
                // signature declares.
                throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit value into 8 bytes, most significant first. For byte i, shifting
            // left 8*i bits drops the higher bytes, and the unsigned shift right by 56 keeps the
            // next one; for example, i = 1 yields bits 55 to 48.
            keyBytes[0] = (byte) (int) (res >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (res << 8 * pos >>> 56);
            }
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(ks);
            // The IV is eight zero bytes, the same as in the static initializer.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // values[i] must be valid Base64. An index outside 0 to 3 has already thrown
            // ArrayIndexOutOfBoundsException at the cache check above.
            cachedValues[i] = new String(cipher.doFinal(Base64.getDecoder().decode(values[i])), StandardCharsets.UTF_8);
        }
        return cachedValues[i];
    }

    public SecureStringHolder(AuthServer plugin) {
        // The label uses index 0 and the detail text index 1. Both are resolved during
        // construction, so their call sites are linked before the super constructor receives the
        // strings.
        super(plugin, SecureStringHolder.labelText(o_key & o_mask, o_value), SecureStringHolder.detailText(cred_key, cred_mask_1 ^ cred_mask_2), perm_key != 0, perm_mask != 0, new String[arrayLength]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // When PluginAccess.isBlocked() is false, processing is handed off with the current async
        // state and no reply is sent here.
        if (!PluginAccess.isBlocked()) {
            PluginAccess.process(plugin, sender, isAsyncState());
            return;
        }
        // Otherwise the reply text is index 2 when isAsyncState() is true and index 3 when it is
        // false.
        sender.sendMessage(isAsyncState() ?
                SecureStringHolder.asyncMessage(executor_mask, executor_value) :
                SecureStringHolder.syncMessage(executor_async_key, executor_async_mask_1 ^ executor_async_mask_2));
    }

    /**
     * Each text accessor follows this pattern with its own cell: 0 here, 2 for syncMessage, 3 for
     * labelText, 4 for detailText; cell 1 holds the shared bootstrap handle. A linking error is
     * stored in place of a site, so later calls rethrow that same error rather than retrying.
     */
    private static String asyncMessage(int i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The argument types and the
            // String cast must match textSiteType, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Looked up once and cached in cell 1. failure turns a ReflectiveOperationException into the
     * matching LinkageError, so it can be cached and rethrown by get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SecureStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the bootstrap method's (Lookup, String, MethodType) parameters with an Object
     * return, the signature that findStatic has to find.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type that every text accessor invokes: an int index and a long seed in, a
     * String out.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String syncMessage(int i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String labelText(int i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String detailText(int i, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The unchecked cast to T lets checked throwables escape without a throws clause. The method
     * never returns; its RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    // Links a call site to the static string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the target's type from a descriptor using this class's loader. asType then
            // adapts the handle to the requested type, and site later checks that the target type
            // equals that requested type.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69), SecureStringHolder.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(SecureStringHolder.class, new String(new byte[] {110-13}, StandardCharsets.UTF_8), methodType);
            // A MutableCallSite allows its target to be replaced later without relinking.
            CallSite callSite = new MutableCallSite(handle.asType(type));
            return callSite;
        } catch (Exception e) {
            // Any lookup failure is wrapped, with the requested name and type appended to the
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 49, 65) + name + StringDecoder7.A("", (byte) 49, 65) + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots, indexed 0 to 4 as listed on the accessors. The atomic array publishes each
         * stored entry to all threads without locking.
         */
        static final AtomicReferenceArray<SecureStringHolder.CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static SecureStringHolder.CallSiteLinkage keep(int key, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot. When threads race, the first entry
            // wins, and every caller gets that stored entry back rather than its own.
            cells.compareAndSet(key, null, new SecureStringHolder.CallSiteLinkage(value, error));
            return cells.get(key);
        }
        Object get() {
            // A cached linking failure is thrown again on every access.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object linked = factory.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, so the bootstrap result must be a CallSite
                // whose target has exactly that type.
                if (!((CallSite) linked).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // subclass, with IncompatibleClassChangeError as the default. For example,
            // NoSuchMethodException becomes NoSuchMethodError with the same message, and its cause
            // is the original exception when that has no cause of its own.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError new_error = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) new_error = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) new_error = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) new_error = new NoSuchFieldError(error.getMessage());
            new_error.initCause(error.getCause() != null ? error.getCause() : error);
            return new_error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
