/*
 * Wraps a Runnable or a Consumer into a task that registers itself with a WaiterGroup while it
 * runs and always unregisters afterwards. The wrapped task can be handed once to the proxy
 * scheduler: run async, delayed, or repeating. A second scheduling attempt is refused with an
 * IllegalStateException. clear cancels the scheduled run and sets the flag that isValid reports.
 * getSecret returns the stack frame captured when the task was built. Those exception messages
 * come from a table of Base64, DES-encrypted strings filled in the static initializer and
 * decrypted lazily through method-handle call sites cached per slot in an AtomicReferenceArray.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class ScheduledStringTask implements CredentialStore {

    /**
     * Base64 ciphertexts written by initStringTable; a reads an entry by index and decrypts it.
     */
    private static String[] encryptedStrings;
    private static long messageKeyA;
    private static long messageKeyB;
    /**
     * Plaintexts by index, filled on first request in a and reused afterwards; an index must be
     * below cacheSize.
     */
    private static java.lang.String[] decryptedCache;
    private static int flagMask;
    private static int cacheSize;
    private static long stringKey;
    /**
     * Depth into the constructor's stack trace whose frame becomes creationSite; it must be
     * smaller than the trace length, or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private static int stackFrameIndex;
    private static int failCodeA;
    private static long failCodeB;
    private final Runnable task;
    /**
     * Stays false until clear runs, and is then set from activeFlag being non-zero.
     */
    private boolean done;
    private static int activeFlag;
    private static int stringCount;
    private static int stackFrameIndexAlt;
    private static int errorCodeC;
    private static int errorCodeD;
    private static long stateKeyB;
    private final String creationSite;
    /**
     * Null until one scheduling method succeeds; once set it is never reset, so the instance can
     * be scheduled at most once, even after clear.
     */
    private ScheduledTask scheduledTask;
    private static long stateKeyA;

    @Override
    public boolean isValid() {
        return done;
    }

    /**
     * Captures the caller's stack frame, then builds a task that registers this instance before
     * calling the consumer. The unregister step sits in finally, so the group is released even
     * when the consumer throws.
     */
    ScheduledStringTask(final WaiterGroup taskLifecycleHelper, final Consumer<CredentialStore> consumer) {
        creationSite = new Exception().getStackTrace()[stackFrameIndex].toString();
        task = () -> {
            try {
                taskLifecycleHelper.register(this);
                consumer.accept(this);
            } finally {
                taskLifecycleHelper.unregister(this);
            }
        };
    }

    @Override
    public void clear() {
        if (scheduledTask != null) {
            // Cancelling has no effect before scheduling, because the reference is still null.
            scheduledTask.cancel();
        }
        done = (activeFlag != (0));
    }

    public ScheduledStringTask runAsync2(final Plugin plugin) {
        // The message is fetched through the call site in slot 0, with index errorCodeC and a key
        // combined by XOR from two static longs.
        if (scheduledTask != null) {
            throw new IllegalStateException(stringSite0(errorCodeC, stateKeyA ^ messageKeyA));
        }
        // Runs the wrapped task once on the proxy's async scheduler and keeps the handle so that
        // clear can cancel it.
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    @Override
    public <T> T getScheduledTask() {
        return (T) scheduledTask;
    }

    /**
     * Schedules the task to run first after delay and then every repeatDelay, both in timeUnit.
     * The same single-use guard applies.
     */
    public ScheduledStringTask scheduleRepeating(final Plugin plugin, final long delay, final long repeatDelay, final TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(stringSite1(errorCodeD, stateKeyB ^ messageKeyB));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, repeatDelay, timeUnit);
        return this;
    }

    /**
     * Schedules one run after delay in timeUnit; the guard message comes from call-site slot 3,
     * using failCodeA masked by flagMask.
     */
    public ScheduledStringTask scheduleDelayed(final Plugin plugin, long delay, final TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(stringSite2(failCodeA & flagMask, failCodeB));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, timeUnit);
        return this;
    }

    /**
     * Same as the consumer constructor, but the task runs a plain Runnable, and the captured frame
     * depth comes from stackFrameIndexAlt.
     */
    ScheduledStringTask(final WaiterGroup taskLifecycleHelper, final Runnable runnable) {
        creationSite = new Exception().getStackTrace()[stackFrameIndexAlt].toString();
        task = () -> {
            try {
                taskLifecycleHelper.register(this);
                runnable.run();
            } finally {
                taskLifecycleHelper.unregister(this);
            }
        };
    }

    // Bootstrap that links the message call sites to the string decryption method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final java.lang.String name, final MethodType methodType) {
        try {
            // Finds a static method of this class by a name built from a byte array and a
            // descriptor from the decoder, and adapts its handle with asType to the requested
            // call-site type. A MutableCallSite then wraps the adapted handle.
            return new MutableCallSite(lookup.findStatic(ScheduledStringTask.class, new java.lang.String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.ExceptionDecoder.decode("", (byte) 35, 70), ScheduledStringTask.class.getClassLoader())).asType(methodType));
        } catch (final Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type
            // appended, keeping the original cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69) + name + StringDecoder7.D("", (byte) 35, 68) + methodType.toString(), e);
        }
    }

    // Decrypts and caches the string table entry at the given index; resolved by name from the bootstrap method.
    private static java.lang.String a(final int i, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key arrives pre-mixed, and XOR with the same two constants recovers the 64-bit DES
        // key material; decryption happens only on the first request for each index.
        long l = key ^ 0x18L ^ 0x7944692a6f68cae1L;
        if (decryptedCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new java.lang.String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers never see those checked exceptions.
                throw new RuntimeException(com.prisarel.login.ByteStrings.decode("", (byte) 122, 65));
            }
            final byte[] bytes = new byte[8];
            // Splits the 64-bit value into eight bytes, most significant first: for
            // 0x0102030405060708 the loop yields bytes 01 through 08. For each index, shifting
            // left by index*8 and then right by 56 isolates one byte.
            bytes[0] = (byte) (l >>> 56);
            for (int index = 1; index < 8; ++index) {
                bytes[index] = (byte) (l << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is Base64-decoded, decrypted, read as UTF-8 and stored in the cache
            // before being returned.
            decryptedCache[i] = new java.lang.String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    @Override
    public java.lang.String getSecret() {
        return creationSite;
    }

    /**
     * Fills encryptedStrings in place, so the static initializer must allocate that array before
     * calling this method.
     */
    private static void initStringTable() {
        try {
            int e;
            int i;
            Cipher instance;
            SecretKeyFactory instance2;
            byte[] bytes;
            // Key setup repeats the steps of a: XOR with the same constant, split into eight
            // bytes, then decrypt mode with a zero IV.
            stringKey = 1519053143154741669L;
            long key = stringKey ^ 0x7944692a6f68cae1L;
            instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            e = 1;
            while (e < 8) {
                bytes[e] = (byte) (key << e * 8 >>> 56);
                e += 1;
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, the loop body runs only for i equal to 0, so the three entries
            // come from the case 0 branch, and the array needs at least three slots.
            int count = 1;
            i = 0;
            while (i < count) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    default:
                        break;
                }
                i += 1;
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the cipher API escape unchecked through rethrow; the throw
            // keyword lets the compiler treat the catch block as exiting.
            throw rethrow(thrown);
        }
    }

    static {
        // Every size and code is assigned before the arrays are allocated, and the arrays exist
        // before initStringTable writes into them.
        stackFrameIndexAlt = 16 >>> 195 | 16 << -195;
        errorCodeC = Integer.reverse(0);
        stateKeyA = java.lang.Long.reverse(-6517916987253643096L);
        messageKeyA = java.lang.Long.reverse(1729382256910270464L);
        failCodeA = java.lang.Integer.reverse(java.lang.Integer.MIN_VALUE);
        flagMask = (-1 >>> 73 | -1 << (-73)) & -1;
        failCodeB = java.lang.Long.reverse(-4788534730343372632L);
        errorCodeD = java.lang.Integer.reverse(1073741824);
        stateKeyB = Long.reverse(-6517916987253643096L);
        messageKeyB = java.lang.Long.reverse(1729382256910270464L);
        stackFrameIndex = java.lang.Integer.reverse(1073741824);
        activeFlag = (32 >>> 101 | 32 << (-101));
        cacheSize = java.lang.Integer.reverse(-1073741824);
        stringCount = 24576 >>> 109 | 24576 << -109;
        decryptedCache = new java.lang.String[cacheSize];
        encryptedStrings = new java.lang.String[stringCount];
        initStringTable();
    }

    /**
     * T is inferred as an unchecked type at the call, so any Throwable is thrown without being
     * declared. The return type only serves a throw expression at the caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable it) throws T {
        throw (T) it;
    }

    // Lazily linked call site returning a decrypted message.
    private static String stringSite0(final int index, final long key) {
        // Slot 0 caches either the linked call site or the LinkageError from linking, so a failed
        // link fails the same way on every later call, without retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which is why stringSiteType
            // is used when linking and site checks the target against it.
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors and exceptions from the target propagate unchanged, without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle. Reflective lookup failures are converted to the
     * matching LinkageError and cached like a direct LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ScheduledStringTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: Lookup, name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by all three message call sites.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Same linking scheme as stringSite0, using slot 2; used by scheduleRepeating's guard.
     */
    private static String stringSite1(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking scheme, using slot 3; used by scheduleDelayed's guard.
     */
    private static String stringSite2(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking; the four slots are 0,
     * 2 and 3 for the call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int slot, final Object value, final LinkageError error) {
            // compareAndSet keeps only the first holder stored in a slot, and reading the slot
            // back makes racing threads share that winner.
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // A cached linkage failure is thrown again on each access.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals arguments[2], or a ClassCastException or WrongMethodTypeException is
         * raised. Errors pass through, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup. The result is converted through an identity handle
                // for the class in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class) arguments[2]).invoke(made);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError to match the exception. A NoSuchMethodException
         * with no cause becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used for failures from the call
         * sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
