/*
 * Bridges lockable login events to the Velocity platform, and decodes its own message strings from
 * an encrypted table. For event type 0, lockableEvent uses the step byte to choose its action: it
 * either fires the login request event through the platform, or passes the adapted player and the
 * event's cancelled flag to the login handler. lockableNewAction fires its event straight through
 * the platform. Static initialization fills the encrypted table. The plaintext comes from a call
 * site that is built once by bootstrap method c and kept in an atomic two-slot table. Each entry
 * is decrypted on first use and then cached by index.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.api.event.velocity.auth.request.LoginRequestEvent;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.proxy.Player;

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

public class InternalApiImpl extends AbstractEventListener {

    /**
     * Integer.reverse of MIN_VALUE (0x80000000) moves its single set bit to bit 0, so the
     * plaintext cache holds 1 slot.
     */
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Shift distances are taken mod 32: 262144 is 2^18, so >>> 82 acts as >>> 18 and gives 1,
     * while << -82 acts as << 14 and pushes the bit out to 0; 1 | 0 masked with ~0 leaves 1 slot.
     */
    private static int decryptSize = (262144 >>> 82 | 262144 << -82) & ~0;
    private static String[] decryptedStrings = new String[cacheSize];
    private static String[] encryptedStrings = new String[decryptSize];
    /**
     * Integer.reverse(0) is 0, the only valid index into both one-slot arrays.
     */
    private static int stringIndex = Integer.reverse(0);
    static {
        // Runs after the array initializers above because static initializers run in textual
        // order; initStrings writes into encryptedStrings, which must already exist.
        initStrings();
    }
    private static long cipherKey;
    /**
     * Passed as the key argument when the error message in lockableEvent is decoded.
     */
    private static long siteKey = Long.reverse(7402310562912296781L);
    /**
     * Supplies the core, from which the platform, services and player adapter are read on each
     * call.
     */
    final NLoginApiImpl plugin;

    public InternalApiImpl(NLoginApiImpl plugin) {
        this.plugin = plugin;
    }

    // Decrypts the string at the given index once and caches it; linked by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the eight bytes of the result become the
        // cipher key.
        long derivedKey = key ^ 0x42L ^ 0x54DDA4B2DE49003AL;
        // A null slot means the entry has not been decrypted yet, so the cipher work is done once
        // per index and later calls only read the cache.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and algorithm names are assembled from byte sums and handed
                // to the JCA lookups.
                byte[] transformation = new byte[20];
                transformation[0] = (byte) (37 + 31);
                transformation[1] = (byte) (62 + 7);
                transformation[2] = (byte) (48 + 35);
                transformation[3] = (byte) (5 + 42);
                transformation[4] = (byte) (32 + 35);
                transformation[5] = (byte) (50 + 16);
                transformation[6] = (byte) (45 + 22);
                transformation[7] = (byte) (6 + 41);
                transformation[8] = (byte) (36 + 44);
                transformation[9] = (byte) (70 + 5);
                transformation[10] = (byte) (55 + 12);
                transformation[11] = (byte) (8 + 75);
                transformation[12] = (byte) (49 + 4);
                transformation[13] = (byte) (33 + 47);
                transformation[14] = (byte) 97;
                transformation[15] = (byte) (14 + 86);
                transformation[16] = (byte) (18 + 82);
                transformation[17] = (byte) (82 + 23);
                transformation[18] = (byte) (31 + 79);
                transformation[19] = (byte) 103;
                cipher = Cipher.getInstance(new String(transformation, StandardCharsets.UTF_8));
                byte[] algorithm = new byte[3];
                algorithm[0] = (byte) (48 + 20);
                algorithm[1] = (byte) 69;
                algorithm[2] = (byte) (22 + 61);
                secretKeyFactory = SecretKeyFactory.getInstance(new String(algorithm, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // with a decoded message.
                throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u082f\u0834\u0826\u080f\u083e\u0836\u082c\u0818\u0842\u082d\u083b\u0843", (byte) 57, 67));
            }
            byte[] keyBytes = new byte[8];
            // Packs derivedKey big-endian: byte j is (derivedKey << 8j) >>> 56, so
            // 0x0102030405060708 yields {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (derivedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec and the factory,
            // with an 8-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and read back as
            // UTF-8 before caching.
            InternalApiImpl.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void lockableEvent(LockableEvent lockableEvent, byte eventType, byte step) {
        dispatch: {
            // The cast throws ClassCastException if the core's platform is not the Velocity one.
            nLoginVelocity velocity = (nLoginVelocity) plugin.core.getPlatform();
            // Only event type 0 is handled; any other type leaves the labelled block without
            // acting or throwing.
            switch (eventType) {
                case 0: {
                    LoginRequestEvent loginRequestEvent = (LoginRequestEvent) lockableEvent;
                    Player player = loginRequestEvent.getPlayer();
                    switch (step) {
                        case 1: {
                            // Step 1 lets platform listeners see, and possibly cancel, the login
                            // request.
                            velocity.callEvent(loginRequestEvent);
                            break dispatch;
                        }
                        case 2: {
                            // Step 2 reads isCancelled after the listeners have run, so the
                            // handler sees whether one of them cancelled the request.
                            plugin.core.getServices().getLoginHandler().handleRequest(plugin.core.getPlayerAdapter().adapt(player), loginRequestEvent.isCancelled());
                            break dispatch;
                        }
                    }
                    // Any step other than 1 or 2 for type 0 throws, with the decoded message
                    // followed by the event type.
                    throw new IllegalArgumentException(InternalApiImpl.decodeString(InternalApiImpl.stringIndex, siteKey) + eventType);
                }
            }
        }
    }

    /**
     * Fires the event through the Velocity platform; like lockableEvent, it needs that platform.
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginVelocity) plugin.core.getPlatform()).callEvent(event);
    }

    // Bootstrap for the string call site; looked up by name and bound to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named by the runtime-built name and descriptor, then adapts
            // it with asType to the requested type; site() checks that type, and decodeString's
            // invokeExact needs it.
            return new MutableCallSite(lookup.findStatic(InternalApiImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04d3\u04f5\u04f7\u04d7\u04fb\u051a\u0512\u0528\u0514\u04e3\u0521\u0517\u0525\u051f\u04e8\u050d\u052f\u052e\u0526\u052c\u0526\u04fb",
                    (byte) 82, 67), InternalApiImpl.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The lookup failure is rethrown with the requested name and type appended.
            throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u087a\u087f\u0871\u085a\u0889\u0881\u0877\u0863\u088d\u0878\u0886\u088e\u0502",
                    (byte) 82, 68) + name + StringDecoder7.B("\u015d", (byte) 82, 66) + type.toString(),
                    e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -5550051266814386908L;
            // Uses the same constant that a() mixes in, but without the extra 0x42 term.
            long key = cipherKey ^ 0x54dda4b2de49003aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), 69, (byte) (66 + 17),
                    (byte) (46 + 1), (byte) (7 + 60), (byte) (60 + 6), (byte) (13 + 54), (byte) (8 + 39),
                    (byte) (27 + 53), (byte) (15 + 60), (byte) (29 + 38), (byte) (74 + 9), (byte) (27 + 26),
                    (byte) (26 + 54), (byte) (24 + 73), 100, (byte) (16 + 84), (byte) (62 + 43), (byte) (87 + 23),
                    (byte) (2 + 101)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only index 0 runs and case 0 supplies the table's single entry.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0118\u0134\u013e\u013c\u0143\u0139\u013a\u0139\u0143\u013f\u0104\u0116\u0125\u0125\u014c\u014c\u0149\u010d\u014a\u014e\u014d\u0153\u011a\u011b",
                                (byte) 36, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0472\u048e\u0498\u0496\u049d\u0493\u0494\u0493\u049d\u0499\u045d\u049d\u048e\u047d\u0471\u0487\u04a8\u047a\u04a3\u0485\u048d\u0478\u047b\u04a3\u04a5\u048e\u0480\u046d\u0489\u0474\u0484\u0496",
                                (byte) 36, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u046f\u049b\u048a\u0471\u0456\u046a\u049f\u045c\u0454\u0475\u0494\u045c\u0493\u0466\u0496\u04a1\u0485\u0475\u0484\u0498\u048c\u049d\u0474\u0475",
                                (byte) 36, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0489\u0485\u0491\u0469\u0456\u04a0\u0495\u047b\u046d\u0473\u0482\u0479\u0479\u04a3\u047d\u0487\u0498\u0468\u0496\u0465\u046d\u04af\u047d\u04a9\u04a5\u0492\u04a5\u04b0\u0480\u04ac\u0472\u048b",
                                (byte) 36, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchecked, so class initialization fails with the original
            // exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so checked exceptions escape undeclared; the return type lets
     * callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString(int index, long key) {
        // Slot 0 caches the linked call site, or the LinkageError from the first attempt to link
        // it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string reaches c, which uses it only in its error message.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // Storing the error makes every later call rethrow the same LinkageError instead
                // of retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which the int and long
            // arguments and the String cast provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's exception unchanged, checked or not.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap method c.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(InternalApiImpl.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to LinkageError so that both failure
                // paths can be stored the same way.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() rethrows a stored error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError that replaced it, and exposes both through
     * get().
     */
    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the decode call site, slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null means the first writer wins; reading the slot back makes
            // racing threads share one result.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then requires a CallSite whose target
         * type equals the type argument.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object t = methodHandle.invokeWithArguments(objectArray);
                if (!(t instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) t).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return t;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with Lookup first, and passes
         * its result through an identity handle of the class in the third argument.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause if it is already a LinkageError; otherwise the error type follows the
         * exception type, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the original cause, or the exception itself when it has none.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
