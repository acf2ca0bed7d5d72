/*
 * Picks and starts the login step for a connecting target. The public resolve and isEnabled both
 * go through a private resolve that builds an ActionHandler, records it in the ActionContext, and
 * either applies the chosen LoginStepHandler at once or stores it in the context for a later
 * stage. The string given to target.check comes from invokeDecrypt, which gets a CallSite from a
 * bootstrap handle, caches it, and invokes its target with an index and key. The static method a
 * decrypts entries of encryptedStrings on demand into decodedStrings, and the static initializer
 * loads encryptedStrings first. CallSiteCache keeps linked handles, or the error raised while
 * linking them, in two shared atomic cells.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginHandlerResolver {

    /**
     * Passed to every ActionHandler, to each applied step and to the scheduler, so all the work
     * started here runs against the same plugin context.
     */
    private final PluginContext owner;

    private static int missingResult = Integer.reverse(0);
    private static int resolveSilent = Integer.reverse(0);
    private static int stringIndex = Integer.reverse(0);
    /**
     * Combined with stringKeyMask by XOR in resolve to form the key handed to invokeDecrypt
     * together with stringIndex.
     */
    private static long stringKey = Long.reverse(-4161756277208653583L);
    private static long stringKeyMask = Long.reverse(-8070450532247928832L);
    /**
     * Like the other int flags below, this is only tested as nonzero or by its low bit, never used
     * as a count, except where noted.
     */
    private static int handleFlag = 524288 >>> 211 | 524288 << -211;
    private static int flagValue = Integer.reverse(Integer.MIN_VALUE);
    private static int counterValue = 0 >>> 133 | 0 << -133;
    private static int schedulerFlag = 16 >>> 100 | 16 << -100;
    private static long reminderDelay = Long.reverse(2882303761517117440L);
    private static long reminderPeriod = Long.reverse(2882303761517117440L);
    /**
     * Used as the length of the argument array passed with the reminder notice.
     */
    private static int messageArgCount = Integer.reverse(0);
    private static int decodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = 268435456 >>> 60 | 268435456 << -60;
    private static int checkSilent = (268435456 >>> 60 | 268435456 << -60) & ~0;
    private static int foundResult = (16777216 >>> 248 | 16777216 << -248) & ~0;
    /**
     * Parallel to encryptedStrings by index: a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long stringSeed;

    static {
        // Runs after the array field initializers above, because static initializers run in
        // textual order, so encryptedStrings already exists when it is filled.
        initStrings();
    }

    // Lazily decrypts the string at the given index and caches the result.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed values before use, so the same idx with a
        // different key yields different key bytes.
        long derivedKey = key ^ 9L ^ 0xe3e27407a878cdddL;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is reported as an unchecked
                // exception, so callers see no checked lookup errors.
                throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
            }

            // The 64-bit key is spread big-endian over eight bytes: byte i is bits 63-8i down to
            // 56-8i, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56 & 255L));
            for (int index = 1; index < keyBytes.length; ++index) {
                keyBytes[index] = (byte) ((int) (derivedKey << index * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with a fixed IV of eight bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, read as UTF-8 and kept, so later
            // calls with this idx skip the cipher entirely.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    private static void initStrings() {
        try {
            stringSeed = -8140365191324992413L;
            long derivedKey = stringSeed ^ 0xe3e27407a878cdddL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56 & 255L));
            for (int index = 1; index < keyBytes.length; ++index) {
                keyBytes[index] = (byte) ((int) (derivedKey << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count set to 1 the loop runs a single pass, which fills slot 0 of
            // encryptedStrings from StringDecoder7.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged instead of wrapping it, so a failure here
            // surfaces as the real cause of the class initialization error.
            throw rethrow(thrown);
        }
    }

    public LoginHandlerResolver(PluginContext owner) {
        this.owner = owner;
    }

    private LoginStepHandler resolve(TargetServer target, ActionContext ctx, boolean silent) {
        // The string passed to target.check is fetched on every call, but a repeated index is
        // served from the cache in a.
        boolean topologyDecision = target.check(invokeDecrypt(stringIndex, stringKey ^ stringKeyMask));
        // The previous selector is removed before any new one is chosen, so when select returns
        // null no stale selector stays in the context.
        ctx.remove(ChatChannelKeys.SELECTOR);
        boolean currentAuth = ctx.has(ChatChannelKeys.CURRENT_AUTH);

        ActionHandler selector = new ActionHandler(this.owner, currentAuth, silent, topologyDecision);
        LoginStepHandler loginTask = selector.select(target, ctx);
        if (loginTask == null) {
            return null;
        }

        // The selector is stored only when a step was found, which keeps it paired with the
        // handler applied or stored below.
        ctx.set(ChatChannelKeys.SELECTOR, selector);
        // Silent calls and ProtectionRule steps are applied now. Any other step is left in
        // LOGIN_HANDLER for a later stage to run.
        if (silent || loginTask instanceof ProtectionRule) {
            loginTask.apply(this.owner, target, ctx, handleFlag != 0);
            if (loginTask instanceof ProtectionRule) {
                ProtectionRule passProcessor = (ProtectionRule) loginTask;
                if (!silent) {
                    ctx.set(ChatChannelKeys.PROTECTION_FLAG, flagValue != 0);
                }

                if (passProcessor.isEnabled()) {
                    ctx.set(ChatChannelKeys.COUNTER, counterValue);
                }

                if (passProcessor.isAllowed()) {
                    // The repeating task sends a reminder on each run while the target is online
                    // and shouldRemind holds, and cancels itself the first time either is false,
                    // so it never outlives the session.
                    this.owner.scheduler(schedulerFlag != 0).scheduleRepeating((task) -> {
                        if (target.isOnline() && passProcessor.shouldRemind(ctx)) {
                            MessageService.send(target, Notice.REMINDER, new Object[messageArgCount]);
                        } else {
                            task.cancel();
                        }
                    }, reminderDelay, reminderPeriod, TimeUnit.SECONDS);
                }
            }
        } else {
            ctx.set(ChatChannelKeys.LOGIN_HANDLER, loginTask);
        }

        return loginTask;
    }

    /**
     * Resolution mode comes from resolveSilent, so apply-now versus store-for-later is fixed by
     * that field for every caller.
     */
    public LoginStepHandler resolve(TargetServer target, ActionContext ctx) {
        return this.resolve(target, ctx, resolveSilent != 0);
    }

    public boolean isEnabled(TargetServer target, ActionContext ctx) {
        // This is a full resolve with all its side effects on ctx and scheduling. Only whether a
        // step was found picks the low bit of foundResult or missingResult.
        return this.resolve(target, ctx, checkSilent != 0) != null ? (foundResult & 1) != 0 : (missingResult & 1) != 0;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7, adapts it to the requested type and wraps it in a
            // MutableCallSite. Its target can be swapped later without relinking.
            return new MutableCallSite(lookup.findStatic(LoginHandlerResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 58, 67), LoginHandlerResolver.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 58, 66) + name + StringDecoder7.C("", (byte) 58, 67) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(t); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeDecrypt(int index, long key) {
        // Cell 0 holds the linked call site. The bootstrap is invoked at most until one result, or
        // one LinkageError, has been stored.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // rather than retrying the link.
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call site type to match (int, long) to String exactly, which
            // site checks before the site is cached.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle of shape (Lookup, String, MethodType) to Object,
        // resolved once and then shared.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginHandlerResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup errors are turned into the matching LinkageError so they can
                // be cached in the same cell as direct linkage errors.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches linked call sites and the errors raised while linking them.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // The first writer wins: a thread that loses the race drops its own entry and returns
            // the one already stored, so all callers share a single value or error per cell.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A site whose target type differs is
                // rejected here instead of failing later in invokeExact.
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a Lookup first parameter and at least two parameters. Its result is
                // passed through an identity handle of class args[2], which converts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as is, without a new
            // wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The exception types checked below are
            // distinct, so at most one replaces it; for example, NoSuchMethodException becomes
            // NoSuchMethodError with the original exception as its cause.
            LinkageError bootstrapError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                bootstrapError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                bootstrapError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                bootstrapError = new NoSuchFieldError(e.getMessage());
            }
            bootstrapError.initCause(e.getCause() == null ? e : e.getCause());
            return bootstrapError;
        }

        /**
         * Same unchecked-cast throw as rethrow, used by invokeDecrypt so exceptions thrown by the
         * call site target reach the caller as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
