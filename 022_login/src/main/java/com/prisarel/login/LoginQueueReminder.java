/*
 * Runs a repeating task for one queued player. While the player stays registered and listed in
 * LoginQueue.queued, each run shows a title with the count from LoginMainQueueTask, then kicks the
 * player with a message formatted from the performance metrics. The display text comes from
 * decryptSite methods. Each one links once through a CallSiteLinkage slot and then calls the call
 * site that bootstrap builds. The static initializer fills encryptedStrings before any text is
 * requested, and decrypted text is cached in decryptedStrings by index.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginQueueReminder implements Runnable {

    private final LoginPlayer player;
    private final CommandSourceAdapter messenger;
    /**
     * Handle returned by the scheduler; run resets it once the player leaves the queue or is no
     * longer registered.
     */
    private final LoginSession reminderTask;

    /**
     * Format string fixed at construction, holding one entry per metric that was enabled at that
     * moment; later changes to PerfMetric.isEnabled do not alter it.
     */
    private final String message;
    /**
     * Chooses compactFormat over longFormat when run fills in the metric values.
     */
    private final boolean compactTime;

    /**
     * All fields are assigned before schedule receives this, because run may fire once the initial
     * delay elapses and reads every field.
     */
    public LoginQueueReminder(PluginInstance instance, LoginPlayer player, boolean compactTime) {
        StringBuilder sb = new StringBuilder();
        // the separator is only placed between entries, not before the first one
        boolean firstEnabled = true;
        for (PerfMetric metric : PerfMetric.values()) {
            if (metric.isEnabled()) {
                if (!firstEnabled) {
                    sb.append(LoginQueueReminder.decryptSite0(0, Long.reverse(-6658249806488647206L)));
                } else {
                    firstEnabled = false;
                }
                // Each entry is a prefix piece, the metric label and a suffix piece; every
                // decryptSite call passes its own index plus a key computed inline.
                sb.append(LoginQueueReminder.decryptSite2(1, Long.reverse(-6658249806488647206L))).append(metric.label)
                        .append(LoginQueueReminder.decryptSite1(2, Long.reverse(8906190505703786970L) ^ Long.reverse(-2882303761517117440L)));
            }
        }
        this.message = sb.toString();
        this.player = player;
        this.compactTime = compactTime;
        this.messenger = instance.getMessenger();

        // The task first runs 1000 ms after scheduling and then every 50 ms until reminderTask is
        // reset.
        long initialDelay = 1000L;
        long period = 50L;
        boolean enabled = true;
        this.reminderTask = instance.getRegistry().schedule(enabled, this, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Stops when the player is unregistered or was taken off the queue elsewhere.
        if (!player.isRegistered() || !LoginQueue.queued.contains(player.getName())) {
            // Removing the name here clears the queue entry in the unregistered case, so a later
            // check no longer finds a stale name.
            LoginQueue.queued.remove(player.getName());
            reminderTask.reset();
            return;
        }

        int queueSize = LoginMainQueueTask.registeredCount();
        // The title is shown only for a positive count, but the kick below happens on every run
        // that passes the guard.
        if (queueSize > 0) {
            // The middle piece depends on the count: a count of 1 selects decryptSite6, and a
            // count of 3, for example, selects decryptSite7.
            player.showTitle(LoginQueueReminder.decryptSite3(3, Long.reverse(8906190505703786970L) ^ Long.reverse(-2882303761517117440L)),
                    LoginQueueReminder.decryptSite4(4, Long.reverse(8906190505703786970L) ^ Long.reverse(-2882303761517117440L)) + queueSize + LoginQueueReminder.decryptSite5(5, Long.reverse(-6658249806488647206L)) +
                            (queueSize == 1 ? LoginQueueReminder.decryptSite6(6, Long.reverse(8906190505703786970L) ^ Long.reverse(-2882303761517117440L)) : LoginQueueReminder.decryptSite7(7, Long.reverse(8906190505703786970L) ^ Long.reverse(-2882303761517117440L))) +
                            LoginQueueReminder.decryptSite8(8, Long.reverse(-6658249806488647206L)),
                    0,
                    40,
                    20);
        }
        PerfMetric[] metrics = PerfMetric.values();
        // One formatted value per metric, in values() order, whether or not it is enabled;
        // String.format ignores arguments the format string never references.
        String[] args = new String[metrics.length];
        for (int i = 0; i < metrics.length; i++) {
            args[i] = compactTime ?
                    metrics[i].compactFormat(TimeUnit.MILLISECONDS, 2) :
                    metrics[i].longFormat(TimeUnit.MILLISECONDS, 2);
        }
        player.kick(String.format(message, args));
    }

    /**
     * Lazily links cell 0 on first use and then invokes the linked call site with (index, key).
     * Concurrent first callers agree on one result because keep stores only the first value.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the call site's target type equals stringType, which the
                // invokeExact below requires.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // Storing the error makes every later call rethrow the same LinkageError instead
                // of retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, so both the String cast and
            // the primitive argument types must stay as written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass throws the original throwable without wrapping, so checked exceptions from the
            // target reach the caller undeclared.
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * Same scheme as decryptSite0 but cached in cell 2. Cell 1 holds the bootstrap handle, so
     * cells 2 to 9 serve decryptSite1 to decryptSite8.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Nine slots, one per index 0 to 8 passed by the decryptSite calls; an entry is filled on
     * first request for that index.
     */
    private static String[] decryptedStrings = new String[9];
    private static String[] encryptedStrings = new String[9];

    static {
        // Both arrays are declared above this block, so they exist before initStrings writes into
        // them; moving the block above them would leave them null at that point.
        initStrings();
    }

    /**
     * Base value that initStrings and the key adjustment in a both combine with the same constant.
     */
    private static long desKey;
    private static void initStrings() {
        try {
            desKey = 6598466489091922398L;
            long key = LoginQueueReminder.desKey ^ 0x75ca54ac8867a0c3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // Splits the long into 8 big-endian bytes; for 0x0102030405060708 the array becomes
            // 01, 02, …, 08, since shifting left by 8j and then right by 56 isolates byte j from
            // the top.
            keyData[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, the loop runs once with i equal to 0.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Case 0 assigns all nine slots that a later reads by index.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0xA, (int) 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0xA, (int) 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0xA, (int) 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0xA, (int) 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0xA, (int) 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0xA, (int) 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0xA, (int) 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 0xA, (int) 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 0xA, (int) 65);

                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0xA, (int) 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 0xA, (int) 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0xA, (int) 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0xA, (int) 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 0xA, (int) 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0xA, (int) 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 0xA, (int) 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 0xA, (int) 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 0xA, (int) 66);

                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0xA, (int) 68);

                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0xA, (int) 66);

                        break;

                }
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged; a non-Error thrown from static initialization reaches callers as
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the cached text for index, decrypting it on first request. The key is adjusted by
     * two xors before it is split into DES key bytes.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x1bL ^ 0x75ca54ac8867a0c3L;
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers see no checked exception type from this step.
                throw new RuntimeException(StringDecoder7.C("", (byte) 0x79, (int) 67));
            }
            byte[] keyData = new byte[8];
            // Same big-endian split as in initStrings, applied here to the adjusted key.
            keyData[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored slot, decrypts it and reads the result as UTF-8; the
            // result is cached, so later calls skip the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // binds a call site to the string decryption method above
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The found static method is adapted with asType to the requested type, so the call
            // site's target matches what site checks.
            MutableCallSite mutableCallSite = new MutableCallSite(caller.findStatic(LoginQueueReminder.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0x22, (int) 67), LoginQueueReminder.class.getClassLoader())).asType(invokedType));
            return mutableCallSite;
        } catch (Exception e) {
            // Adds the requested name and type to the message, with the original exception as
            // cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x22, (int) 68) + invokedName + StringDecoder7.B("", (byte) 0x22, (int) 66) + invokedType.toString(), e);
        }
    }

    /**
     * The unchecked cast to the type variable erases at runtime, so any throwable leaves without a
     * throws clause; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches, per numbered slot, either a linked value or the LinkageError met while linking, so
     * each slot is linked once for the life of the class.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten slots: 0 and 2 to 9 for the decryptSite methods, and 1 for the bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(10);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot; the slot is then read back, so a losing
         * racer returns the winner's entry, not its own.
         */
        private static CallSiteLinkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new CallSiteLinkage(value, error));
            return cells.get(site);
        }

        /**
         * A stored failure is thrown on every access, so callers cannot tell a first failure from
         * a repeated one.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in args[2].
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, then passes its result through
         * an identity handle of the class in args[2], which casts it to that class.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses the cause directly when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * errors, and defaults to IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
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
            // Keeps the deepest available cause, falling back to the exception itself when it has
            // none.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as the outer rethrow, kept inside the nested class for its
         * own callers.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up the bootstrap method once and caches either the handle or a LinkageError in cell 1;
     * a ReflectiveOperationException is converted by failure first.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginQueueReminder.class, "", LoginQueueReminder.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e2) {
                cached = CallSiteLinkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape bootstrap has and that
     * findStatic must match.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Signature (int, long) returning String, the exact shape every decryptSite method invokes.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}
