/*
 * Wraps a Runnable or an AccountHandle consumer so that each run reports to a TaskRegistry when it
 * starts and when it finishes. It schedules that action on the Velocity proxy scheduler, either
 * now, after a delay, or repeatedly. A DelayedTask can be scheduled only once. A second schedule
 * call throws IllegalStateException, and its message is fetched through a lazily linked call site
 * that decrypts a string by index and caches it. The static initializer sizes the string tables
 * and fills the encrypted one before any message is requested. refresh cancels the scheduled task
 * and marks the handle enabled, which isEnabled then reports.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class DelayedTask implements AccountHandle {

    /**
     * encryptedStrings holds Base64 text per message index, and decryptedStrings caches the
     * plaintext for the same index, so both arrays must have the same length (3 each, set in the
     * static block).
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private final Runnable action;
    private final String name;
    /**
     * Set by the first schedule call and never cleared, not even by refresh, so it also serves as
     * the guard that rejects a second scheduling.
     */
    private ScheduledTask task;
    /**
     * False until refresh runs; refresh sets it to true because eventIndex is 1.
     */
    private boolean enabled;

    private static long globalKey;
    private static long dbKey;
    private static int authIndex;
    private static int hudIndex;
    private static int cmdKey;
    private static int eventIndex;
    private static long nonceBig;
    private static long loginKey;
    private static int is;
    private static int registerKey;
    private static int hoverKey;

    /**
     * Shift distances are taken mod 32: 524288 is 2^19, so >>> 114 shifts by 18 and gives 2, while
     * << 14 pushes the bit out and gives 0, so flagTwo is 2.
     */
    private static int flagTwo = 524288 >>> 114 | 524288 << 14;
    /**
     * 2^30 >>> 29 is 2, and << -29 acts as << 3, which overflows to 0; and-ing with ~0 changes
     * nothing, so this is also 2.
     */
    private static int callerFrameIndex = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
    private static long keySeed;

    static {
        cmdKey = 0 >>> 91 | 0 << -91;
        globalKey = Long.reverse(4253580219334854020L);
        nonceBig = Long.reverse(4035225266123964416L);
        // Integer.reverse mirrors the bits, so MIN_VALUE (only bit 31 set) becomes 1, which makes
        // authIndex and eventIndex 1.
        authIndex = Integer.reverse(Integer.MIN_VALUE);
        loginKey = Long.reverse(218354953210889604L);
        // 1073741824 (bit 30) reverses to 2, -1 stays -1, and -1073741824 (bits 31 and 30)
        // reverses to 3.
        hoverKey = Integer.reverse(1073741824);
        registerKey = Integer.reverse(-1);
        dbKey = Long.reverse(218354953210889604L);
        eventIndex = Integer.reverse(Integer.MIN_VALUE);
        hudIndex = Integer.reverse(-1073741824);
        is = Integer.reverse(-1073741824);
        // Both tables get three slots, one for the message of each schedule method.
        decryptedStrings = new String[hudIndex];
        encryptedStrings = new String[is];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initStrings();
    }

    /**
     * Runs the action once after the delay, as a task owned by the given loader on Velocity's
     * scheduler.
     */
    public DelayedTask scheduleDelayed(VelocityLoader loader, long delay, TimeUnit timeUnit) {
        if (task != null) {
            // authIndex is 1, so this selects message slot 1.
            throw new IllegalStateException(decryptSite0(authIndex, loginKey));
        }
        task = loader.getServer()
                .getScheduler()
                .buildTask(loader, action)
                .delay(delay, timeUnit)
                .schedule();
        return this;
    }

    public DelayedTask scheduleRepeating(VelocityLoader loader, long delay, long repeat, TimeUnit timeUnit) {
        if (task != null) {
            // hoverKey & registerKey is 2 & -1 = 2, so this selects message slot 2.
            throw new IllegalStateException(decryptSite1(hoverKey & registerKey, dbKey));
        }
        task = loader.getServer()
                .getScheduler()
                .buildTask(loader, action)
                .delay(delay, timeUnit)
                .repeat(repeat, timeUnit)
                .schedule();
        return this;
    }

    @Override
    public void refresh() {
        if (task != null) {
            task.cancel();
        }
        enabled = eventIndex != 0;
    }

    /**
     * Hands the action to the scheduler with no delay or repeat, so it runs as soon as the
     * scheduler picks it up.
     */
    public DelayedTask scheduleNow(VelocityLoader loader) {
        if (task != null) {
            // cmdKey is 0, so this selects message slot 0.
            throw new IllegalStateException(decryptSite2(cmdKey, globalKey ^ nonceBig));
        }

        task = loader.getServer()
                .getScheduler()
                .buildTask(loader, action)
                .schedule();
        return this;
    }

    // The bootstrap method resolves this method by its name.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The call-site key is xor-ed with a fixed constant, and the result becomes the DES key
        // material.
        key ^= 0x1c ^ 0xcf2a812cd4268a5bL;
        // Decrypts at most once per index, and later calls return the cached string; two threads
        // on a first call may both decrypt and each store the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C(
                        "",
                        (byte) 121,
                        (byte) 67));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte 0 is bits 63 to
            // 56, and byte i is isolated by shifting left 8*i and then right 56.
            byte[] keyDes = new byte[8];
            keyDes[0] = (byte) (key >>> 56 * 1);
            for (int i = 1; i < 8; ++i) {
                keyDes[i] = (byte) (key << (8 * i) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2,
                    factory.generateSecret(new DESKeySpec(keyDes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, deciphered and read as UTF-8.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * This form passes the handle itself to the action, so the action can read its own name, task
     * or enabled state.
     */
    DelayedTask(TaskRegistry registry, Consumer<AccountHandle> action) {
        // Remember the frame that created this task.
        StackTraceElement element = new Exception().getStackTrace()[callerFrameIndex];
        // callerFrameIndex is 2, so this skips the constructor (frame 0) and its direct caller
        // (frame 1) and records the frame one level above.
        this.name = element.toString();
        this.action = () -> {
            try {
                // The finally block reports the finish even when the action throws, so started and
                // finished stay paired for each run.
                registry.taskStarted(this);
                action.accept(this);
            } finally {
                registry.taskFinished(this);
            }
        };
    }

    /**
     * Finds a static method of this class and returns a MutableCallSite whose target is adapted
     * with asType to the requested type. On any failure it throws RuntimeException naming the
     * requested name and type, with the cause chained.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            DelayedTask.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E(
                                            "",
                                            (byte) 66,
                                            (byte) 69),
                                    DelayedTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 66, (byte) 69) + name + StringDecoder7.D("",
                    (byte) 66,
                    (byte) 68) + type.toString(),
                    e);
        }
    }

    /**
     * Builds a DES decryption cipher from keySeed in the same way a() builds its key, then fills
     * encryptedStrings. Any failure is rethrown unwrapped, so it escapes the static initializer as
     * it is and the JVM reports it as an initializer failure.
     */
    private static void initStrings() {
        try {
            keySeed = 2423122082872418524L;
            long key = keySeed ^ 0xcf2a812cd4268a5bL;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyDes = new byte[8];
            keyDes[0] = (byte) (key >>> 56 * 1);
            for (int i = 1; i < 8; ++i) {
                keyDes[i] = (byte) (key << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyDes)),
                    new IvParameterSpec(new byte[8]));
            for (int switchKey = 1, pos = 0; pos < switchKey; pos++) {
                switch (pos) {
                    case 0 : {
                        // Slots 0, 1 and 2 are the ones read by scheduleNow, scheduleDelayed and
                        // scheduleRepeating.
                        encryptedStrings[0] =
                                StringDecoder7.E("",
                                        (byte) 61,
                                        (byte) 69);
                        encryptedStrings[1] =
                                StringDecoder7.D("",
                                        (byte) 61,
                                        (byte) 68);
                        encryptedStrings[2] =
                                StringDecoder7.C("",
                                        (byte) 61,
                                        (byte) 67);
                        break;
                    }
                    case 1 : {
                        encryptedStrings[0] =
                                StringDecoder7.E("",
                                        (byte) 61,
                                        (byte) 69);
                        encryptedStrings[1] =
                                StringDecoder7.E("",
                                        (byte) 61,
                                        (byte) 69);
                        encryptedStrings[2] =
                                StringDecoder7.A("",
                                        (byte) 61,
                                        (byte) 65);
                        break;
                    }
                    case 2 : {
                        encryptedStrings[0] =
                                StringDecoder7.A("",
                                        (byte) 61,
                                        (byte) 65);
                        break;
                    }
                    case 4 : {
                        encryptedStrings[0] =
                                StringDecoder7.E("",
                                        (byte) 61,
                                        (byte) 69);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same as the Consumer form, but the action takes no argument; flagTwo is also 2, so name
     * records the same frame depth.
     */
    DelayedTask(TaskRegistry registry, Runnable action) {
        // Remember the frame that created this task.
        StackTraceElement element = new Exception().getStackTrace()[flagTwo];
        this.name = element.toString();
        this.action = () -> {
            try {
                registry.taskStarted(this);
                action.run();
            } finally {
                registry.taskFinished(this);
            }
        };
    }

    /**
     * Erasure makes the cast to T unchecked, so t is thrown unchanged, checked or not, without
     * wrapping; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public <T> T getTask() {
        return (T) task;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Links call-site cell 0 on first use by invoking the bootstrap handle with this class's
     * lookup, a name and the (int, long) -> String type, then stores the call site or the
     * LinkageError once. Later calls reuse the cell, so a failed link rethrows the same error
     * every time. The target is invoked with exact types, and anything it throws passes through
     * unwrapped.
     */
    private static String decryptSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                new String(new byte[] {}, StandardCharsets.UTF_8),
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1; a reflective failure is
     * turned into the matching LinkageError and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                DelayedTask.class,
                                new String(new byte[] {}, StandardCharsets.UTF_8),
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature, (Lookup, String, MethodType) -> Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * The type each decrypting call site is linked to, and the exact type its target is invoked
     * with through invokeExact.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Same linking scheme as decryptSite0, cached in cell 2.
     */
    private static String decryptSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                new String(new byte[] {}, StandardCharsets.UTF_8),
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Same linking scheme as decryptSite0, cached in cell 3.
     */
    private static String decryptSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                new String(new byte[] {}, StandardCharsets.UTF_8),
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Holds one link result, either a value or a LinkageError, per slot of cells; slots 0, 2 and 3
     * hold call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first result for a slot win when threads race, and the
            // loser returns the winner's entry, so every caller sees the same outcome.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type in that order, so args[2] is the expected MethodType,
         * and the bootstrap's result must be a CallSite whose target has exactly that type. Errors
         * propagate as they are, and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle for the class in args[2], which casts the result
         * to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError of the matching kind. A LinkageError cause
         * is returned as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            // The chained cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, used by the decryptSite methods to pass target failures
         * through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
