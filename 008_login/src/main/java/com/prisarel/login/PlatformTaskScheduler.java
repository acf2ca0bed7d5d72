/*
 * Runs login tasks on one of two scheduling backends and picks which one once per instance, by
 * checking whether Bukkit has a certain no-argument method. Each submit or schedule call wraps the
 * work in a new DeferredTask or ScheduledPluginTask, and every task shares the same PendingWaiter
 * and loader. The method name for that check comes from a string table. Its entries are Base64
 * text, decrypted on first use and cached. The lookup is reached through a lazily built call site
 * whose handle and link errors are kept in CallSiteLinkage.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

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

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;

/**
 * Lombok's generated constructor takes only the loader, because useFolia and helper are both
 * initialized where they are declared.
 */
@RequiredArgsConstructor
public class PlatformTaskScheduler implements TaskExecutor {

    /**
     * This is resolved at construction, after class initialization has filled the static key and
     * flag fields. The empty Class array asks for a no-parameter method. Bit 0 of flagsIfPresent
     * or flagsIfAbsent then sets the flag, depending on whether the method was found.
     */
    private final boolean useFolia =
            ReflectionHelper.findMethodOrNull(Bukkit.class, linkDecrypt(siteIndex, siteKey ^ xorMask), new Class<?>[noParamCount]) != null
                    ? (flagsIfPresent & 1) != 0 : (flagsIfAbsent & 1) != 0;
    private final BukkitLoader loader;
    /**
     * One waiter is shared by every task this scheduler creates, and getExecutor exposes the same
     * instance.
     */
    private final PendingWaiter helper = new PendingWaiter();
    private static long keySeed;
    private static int noParamCount = Integer.reverse(0);
    private static long xorMask = Long.reverse(4611686018427387904L);
    private static int siteIndex = Integer.reverse(0);
    private static long siteKey = Long.reverse(-1114382096996703441L);
    private static int flagsIfPresent = (67108864 >>> 250 | 67108864 << -250) & ~0;
    private static int flagsIfAbsent = (0 >>> 32 | 0 << ~32 + 1) & ~0;
    /**
     * Encrypted entries are indexed like decryptedStrings. A null slot in decryptedStrings means
     * that entry has not been decrypted yet.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int stringCount = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
    private static int encryptedCount = (33554432 >>> 153 | 33554432 << ~153 + 1) & ~0;

    // Prepares the encrypted string table
    static {
        // These array allocations depend on stringCount and encryptedCount, which are declared
        // above this block. Static initializers run in textual order, so those counts must stay
        // ahead of it.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        try {
            keySeed = -808626855420161777L;
            // Key setup mirrors a(), which XORs its key argument with the same constant.
            long key = keySeed ^ 0x17C8F19F0340FDAEL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(58 + 10), (byte)(67 + 2), (byte)(36 + 47), 47, (byte)(25 + 42), (byte)(66 + 0), (byte)(35 + 32), (byte)(12 + 35), (byte)(41 + 39), (byte)(34 + 41), 67, (byte)(33 + 50), (byte)(4 + 49), (byte)(74 + 6), (byte)(32 + 65), (byte)(89 + 11), (byte)(10 + 90), (byte)(104 + 1), (byte)(11 + 99), (byte)(40 * 1 + 63)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(74 + 9)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives bytes 01, 02, through 08.
            keyBytes[0] = (byte)(key >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                // Shifting left by 8·i drops the higher bytes and >>> 56 keeps the next one. With
                // i = 2 on the example above, this yields 03.
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;
            // Slots are filled by index. Because count is 1, this pass sets only
            // encryptedStrings[0].
            while (index < count) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0570\u057e\u055c\u0571\u0584\u056e\u055a\u053a\u0560\u058a\u0577\u055b\u055b\u0540\u057b\u0560\u058b\u0581\u0573\u0584\u0592\u0571\u0574\u0588\u0551\u0588\u0586\u056d\u0556\u059e\u057d\u059d\u056e\u0558\u056d\u055c\u05a2\u0579\u0598\u0564\u0595\u056a\u0566\u0570", (byte)(20 + 56), 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0501\u050f\u04ed\u0502\u0515\u04ff\u04eb\u04cb\u04f1\u051b\u0508\u04ec\u04ec\u04d1\u050c\u04f1\u051c\u0512\u0504\u0515\u0523\u0502\u0505\u0519\u04e2\u0519\u0517\u04fe\u04e7\u052f\u050e\u052e\u051e\u04ed\u0529\u0509\u0509\u04f2\u052f\u0517\u0503\u0523\u052a\u0501", (byte)(20 + 56), 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u053a\u057d\u0553\u0570\u056e\u0545\u0539\u057c\u057d\u056b\u056b\u0550", (byte)(20 + 56), 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0572\u0555\u0571\u056f\u055a\u056f\u0582\u0588\u0579\u0569\u0581\u057a\u0576\u0560\u054b\u0563\u056e\u058c\u056f\u0580\u057f\u056a\u0598\u056b\u0553\u0593\u0558\u0599\u0574\u0557\u056a\u058b", (byte)(20 + 56), 70);
                        break;
                    default:
                        break;
                }
                ++index;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, escapes class initialization unchanged instead of being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links a call site to the string lookup method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlatformTaskScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte)(29 + 53), 70), PlatformTaskScheduler.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The error message includes the requested name and type so that a failed link can be
            // traced.
            throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04f4\u04e7\u04d1\u04fd\u04e0\u04df\u0500\u04ef\u04ed\u04d1\u04f5\u04ff\u0507\u0503\u017c", (byte)(18 + 64), 65) + name + StringDecoder7.F("\u0548", (byte)82, 70) + type.toString(), e);
        }
    }

    @Override
    public LoginSession4 submit(boolean async, Runnable task) {
        // Each call builds a fresh task object. The flag only selects which class does the
        // scheduling and which of its methods starts the work.
        return this.useFolia ? new DeferredTask(this.helper, async, task).start(this.loader) : new ScheduledPluginTask(this.helper, async, task).runSoon(this.loader);
    }

    @Override
    public LoginSession4 submit(boolean async, Consumer<LoginSession4> task, long delay, long period, TimeUnit unit) {
        // Delay and period are passed through unconverted, and each backend interprets them with
        // the given TimeUnit.
        return this.useFolia ? new DeferredTask(this.helper, async, task).scheduleAtRate(this.loader, delay, period, unit) : new ScheduledPluginTask(this.helper, async, task).scheduleRepeating(this.loader, delay, period, unit);
    }

    @Override
    public LoginSession4 scheduleDelayed(boolean async, Consumer<LoginSession4> task, long delay, TimeUnit unit) {
        return this.useFolia ? new DeferredTask(this.helper, async, task).scheduleAfter(this.loader, delay, unit) : new ScheduledPluginTask(this.helper, async, task).runLater(this.loader, delay, unit);
    }

    @Override
    public LoginSession4 scheduleDelayed(boolean async, Runnable task, long delay, TimeUnit unit) {
        return this.useFolia ? new DeferredTask(this.helper, async, task).scheduleAfter(this.loader, delay, unit) : new ScheduledPluginTask(this.helper, async, task).runLater(this.loader, delay, unit);
    }

    @Override
    public LoginSession4 submit(boolean async, Consumer<LoginSession4> task) {
        return this.useFolia ? new DeferredTask(this.helper, async, task).start(this.loader) : new ScheduledPluginTask(this.helper, async, task).runSoon(this.loader);
    }

    @Override
    public void shutdown() {
        if (this.useFolia) {
            // Teardown also splits on the backend flag. The non-flagged path cancels every task
            // registered for the loader.
            DeferredTask.registerHooks(this.loader);
        } else {
            ScheduledPluginTask.cancelAll(this.loader);
        }
    }

    @Override
    public LoginSession4 schedulePeriodic(boolean async, Runnable task, long delay, long period, TimeUnit unit) {
        return this.useFolia ? new DeferredTask(this.helper, async, task).scheduleAtRate(this.loader, delay, period, unit) : new ScheduledPluginTask(this.helper, async, task).scheduleRepeating(this.loader, delay, period, unit);
    }

    @Override
    public PendingWaiter getExecutor() {
        return this.helper;
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 2 and the class constant before the eight key bytes are
        // derived.
        key = key ^ 2L ^ 0x17C8F19F0340FDAEL;
        // The null check makes this a per-index cache. Only the first call for an index runs the
        // cipher, and later calls return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(58 + 10), (byte)(68 + 1), (byte)(36 + 47), 47, (byte)(25 + 42), (byte)(66 + 0), (byte)(35 + 32), (byte)(12 + 35), (byte)(41 + 39), (byte)(34 + 41), 67, (byte)(33 + 50), (byte)(4 + 49), (byte)(74 + 6), (byte)(32 + 65), (byte)(89 + 11), (byte)(10 + 90), (byte)(104 + 1), (byte)(11 + 99), (byte)(40 * 1 + 63)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(74 + 9)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing cipher or key factory is reported as an unchecked exception with a
                // fixed message.
                throw new RuntimeException(StringDecoder7.C("\u043c\u0449\u0448\u040b\u044b\u0447\u0442\u044b\u0456\u0445\u0412\u0450\u0454\u044d\u0450\u0456\u0418\u07aa\u079d\u0787\u07b3\u0796\u0795\u07b6\u07a5\u07a3\u0787\u07ab\u07b5\u07bd\u07b9", (byte)12, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64-decoded first, then decrypted, and the resulting bytes are read
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Lazily links the string lookup call site and invokes it
    private static String linkDecrypt(int n, long l) {
        // Cell 0 caches the linked call site, or the LinkageError from linking it, so linking is
        // attempted only once.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) try {
            // The bootstrap is called with a lookup, a name and decryptType(). site() rejects any
            // result whose target type differs from that type.
            callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PlatformTaskScheduler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PlatformTaskScheduler.decryptType()), null);
        } catch (LinkageError linkageError) {
            // A failed link is stored, so each later call rethrows the same error through get().
            callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. The arguments and the
            // String cast must keep matching decryptType(), or a WrongMethodTypeException follows.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the original throwable, including checked ones, without wrapping it.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to bootstrap c. It is looked up once and shared by all later
        // linkDecrypt calls.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) try {
            callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlatformTaskScheduler.class, "c", PlatformTaskScheduler.bootstrapType()), null);
        } catch (LinkageError linkageError) {
            callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
        } catch (ReflectiveOperationException reflectiveOperationException) {
            // A reflective failure is converted into an equivalent LinkageError so it can be
            // cached like any other link error.
            callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * This matches the signature of c: a Lookup, a String and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The unchecked generic cast lets checked throwables escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each cell holds either a value or a LinkageError. Once a cell is set it never changes.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first stored result when threads race. Reading the cell
            // back ensures every caller uses that winner.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... object) {
            try {
                Object made = methodHandle.invokeWithArguments(object);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // object[2] is the MethodType that was handed to the bootstrap, so the created
                // site must target exactly that type.
                if (!((CallSite)made).getTarget().type().equals(object[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged. Any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... object) {
            try {
                // The handle must take at least two parameters, with a Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in object[2] applies a runtime
                // type check before it is returned.
                return MethodHandles.identity((Class<?>)object[2]).invoke(methodHandle.invokeWithArguments(object));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is. Otherwise the exception is mapped to the
            // matching error type.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the underlying cause if there is one, or else the exception itself. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with the
            // same message, whose cause is that exception.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
