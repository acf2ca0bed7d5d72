/*
 * A timer task that ends one player's pending entry in a TaskManager and, when that entry was
 * already gone but the same player is still the one registered, sets a message on that player. The
 * message text is stored as Base64 ciphertext and decrypted lazily through method a, which is
 * reached through a hand-built call site. CallSiteLinkage caches, in three atomic cells, two call
 * sites and the bootstrap handle they share, or the LinkageError that building them raised. The
 * static initializer must finish filling encodedStrings before run can ask for any text.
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

class ExpiryTask extends TimerTask {

    /**
     * Any shift of zero is zero, so this is 0, the slot index used by the legacy branch of run.
     */
    private static int seedInt = 0 >>> 142  |  0 << -142;
    private static long taskKey = Long.reverse(7589563222545796973L);
    private static long taskMask = Long.reverse(-5620492334958379008L);
    /**
     * Reversing the bits of Integer.MIN_VALUE moves its only set bit from position 31 to position
     * 0, giving 1, the slot index used by the non-legacy branch.
     */
    private static int siteIntKey = Integer.reverse(Integer.MIN_VALUE);
    private static long siteLongKey = Long.reverse(-2642615130839969939L);
    private static long stringKey;

    /**
     * Int shift distances use only their low five bits: 173 becomes 13 and -173 becomes 19, so
     * 16384 >>> 13 is 2 and 16384 << 19 overflows to 0, giving 2.
     */
    private static int decodedCacheSize = 16384 >>> 173  |  16384 << -173;
    /**
     * The same rule gives 4096 >>> 11 = 2 and 4096 << 21 = 0, so the size is 2; the mask with ~0
     * leaves it unchanged.
     */
    private static int encodedCacheSize = (4096 >>> 203  |  4096 << -203) & ~0;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initStrings();
    }

    private static void initStrings() {

        try {

            // Encoder quantity 1
            int count = 1;

            // Initialize the stringKey
            stringKey = -5264589129868260714L;
            // Generate the encryption/decryption key to start batch decoding
            long key = stringKey ^ 0x38b50fa083841569L;

            // Only the cipher set up here uses these objects, and it is not kept after the method
            // returns; method a builds its own.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] anchorLongB = new byte[Long.BYTES];
            // The eight bytes are taken big-endian: shifting left by k*8 and then right by 56
            // keeps byte k, so k = 1 keeps bits 55 to 48.
            anchorLongB[0] = (byte) (key >>> 56);
            for (int k = 1; k < anchorLongB.length; k++) {
                anchorLongB[k] = (byte) (key << (k * 8) >>> 56);
            }
            // Decryption uses a DES key built from those bytes and an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills both encoded slots, 0 and 1, which are the ids that run
                        // later passes to method a.
                        encodedStrings[0] = StringDecoder7.C("",(byte)32,67);
                        encodedStrings[1] = StringDecoder7.F("",(byte)32,70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",(byte)32,68);
                        encodedStrings[1] = StringDecoder7.D("",(byte)32,68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",(byte)32,65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",(byte)32,68);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable th) {
            // rethrow raises the original throwable unchanged, so a checked exception is not
            // wrapped, and the throw keyword here ends the method's control flow.
            throw rethrow(th);
        }
    }

    // Looked up by the name "a" in bootstrapCallSite
    private static String a(int encodeID, long keyMaterial) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // Create the key for the given input
        long key = keyMaterial ^ 0x4dL ^ 0x38b50fa083841569L;

        // A decrypted string is kept per id, so after the first call the cached value is returned
        // without touching the cipher again.
        if (decodedStrings[encodeID] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception,
                // while key, padding and block errors are passed on as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.B("",(byte)79,66));
            }

            byte[] anchorLongB = new byte[Long.BYTES];
            anchorLongB[0] = (byte) (key >>> 56);
            for (int i = 1; i < anchorLongB.length; i++) {
                anchorLongB[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(anchorLongB)), new IvParameterSpec(new byte[8]));
            decodedStrings[encodeID] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[encodeID])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[encodeID];
    }

    /**
     * The player this timer was scheduled for; run compares it by equals against the currently
     * stored player.
     */
    final Player2 task;
    final TaskManager registry;

    ExpiryTask(TaskManager registry, Player2 task) {
        super();
        this.registry = registry;
        this.task = task;
    }

    @Override
    public void run() {
        boolean tasks;
        // The removal runs under the collection's own monitor, so it does not interleave with
        // other code that locks the same object.
        synchronized (registry.tasks) {
            tasks = registry.tasks.remove(task);
        }

        // A false result means the entry had already been removed before this timer fired.
        if (!tasks) {
            // only notify if this player is still the one currently registered
            Player2 potentialPlayer = registry.playerRegistry.getStore().find(task.getUniqueId());
            if (task.equals(potentialPlayer)) {
                // Legacy mode decrypts slot 0 with taskKey ^ taskMask as key material, and
                // otherwise slot 1 with siteLongKey; each path links and caches its own call site.
                task.setMessage(Messenger2.isLegacyMode() ? decodeSiteA(ExpiryTask.seedInt, taskKey ^ taskMask) : decodeSiteB(siteIntKey, siteLongKey));
            }
        }
    }

    /**
     * Returning Object matches bootstrapType, and asType adapts the handle to the requested
     * MethodType, so the result later passes the exact type check in CallSiteLinkage.site.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ExpiryTask.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)77,69), ExpiryTask.class.getClassLoader())).asType(mt)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",(byte)77,65) + name + StringDecoder7.F("",(byte)77,70) + mt.toString(), e);
        }
    }

    /**
     * The type parameter T is inferred as an unchecked type at the call, which lets any throwable
     * escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Cell 0 holds either the linked call site or the LinkageError from linking it, so a failed
     * link is rethrown on every later call instead of being retried.
     */
    private static String decodeSiteA(int id, long keyMaterial) {

        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle dynamicInvoker = callSite.getTarget();
            // invokeExact needs exactly (int, long) String, which the asType adaptation in
            // bootstrapCallSite provides.
            return (String) dynamicInvoker.invokeExact(id, keyMaterial);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that both call sites share, and a reflective failure is
     * stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {

        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ExpiryTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decodeType() {
        Class<?>[] params = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Behaves like decodeSiteA but caches its call site in cell 2, so each branch of run links its
     * own site.
     */
    private static String decodeSiteB(int id, long keyMaterial) {

        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            MethodHandle dynamicInvoker = callSite.getTarget();
            return (String) dynamicInvoker.invokeExact(id, keyMaterial);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Cell 0 is the legacy call site, cell 1 the bootstrap handle and cell 2 the non-legacy
         * call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store an entry; a thread that loses the
            // race returns the entry already stored, so all callers share one value.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every call, so one linking failure keeps failing the
            // same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            Object callSite;
            try {
                // The arguments are the lookup, the name and the expected MethodType; args[2] is
                // that type, and the returned site's target must equal it.
                callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return callSite;
        }

        /**
         * The bootstrap handle must take at least two parameters with a Lookup first, and its
         * result is cast through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                value = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
            return value;
        }

        /**
         * A LinkageError cause is returned as is; otherwise, for example, a NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) return (LinkageError) source.getCause();

            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) error = new IllegalAccessError(source.getMessage());
            if (source instanceof NoSuchMethodException) error = new NoSuchMethodError(source.getMessage());
            if (source instanceof NoSuchFieldException) error = new NoSuchFieldError(source.getMessage());
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
