/*
 * Builds and sends a login reminder, then keeps watching the player once a second until a decoded
 * action matches or the session stops qualifying. Strings for the checks and messages come from
 * five decode methods. Each decode method links its own CallSite once through a shared bootstrap
 * handle and then calls the static DES decryptor a(int, long), which caches each decrypted entry
 * of encodedStrings in decodedStrings. The static blocks must run in order: constants first, then
 * both string arrays, then initStrings. CallSiteCache keeps one result per cell, success or
 * LinkageError, so linking is attempted once per cell.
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking only the final field, so the PluginContext passed at
 * construction is what getType returns.
 */
@RequiredArgsConstructor
public class LoginReminderTask implements Reminder {

    private final PluginContext type;

    @Override
    public PluginContext getType() {
        return type;
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is set in the second static block; any nonzero value counts as enabled.
        return enabledFlag != 0;
    }

    @Override
    public boolean canLogin(AuthContext context, AuthPlayer player, AuthSession session) {
        // The ternary binds looser than &&, so the whole condition picks the branch: when the
        // config is enabled and the player does not match the decoded action, the low bit of
        // trueBits decides; otherwise the low bit of falseBits does.
        return context.getConfig().isEnabled() && !player.matchesAction(decodeFirst(argBase, seedA ^ seedC))
                ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    /**
     * Every event is ignored; the reminder acts only through buildMessages and the task it
     * schedules.
     */
    @Override
    public void onEvent(AuthContext context, AuthPlayer player, AuthSession session, ChatMessenger chat, ActionType type) {
    }

    @Override
    public ReminderComponent[] buildMessages(AuthContext context, AuthPlayer player, AuthSession session, ChatMessenger chat) {
        Language language = session.getLanguage();
        // A missing or UNKNOWN session language falls back to the messenger default, so later
        // calls always get a concrete language.
        if (language == null || language == Language.UNKNOWN) {
            language = Messenger2.defaultLanguage();
        }

        // Stores the chosen language on the context before a builder is fetched for that same
        // language.
        Messenger2.setLanguage(context, language);

        MessageBuilder builder = Messenger2.builderFor(language);
        BootstrapHolder key = BootstrapHolder.descriptor;
        // Only the slot at argIndex is filled; every other slot in the argCount-long array stays
        // null when passed to build.
        Object[] args = new Object[argCount];
        args[argIndex] = decodeSecond(argSeedA, keyA ^ keyC);
        List<String> lines = builder.build(key, args);
        // All built lines go out as one chat message, joined by a decoded separator, with a
        // decoded placeholder replaced by the player's name.
        chat.send(String.join(decodeFourth(argSeedC, keyB), lines)
                .replace(decodeThird(argSeedB & maskB, seedB), player.getName()));

        // An AtomicInteger gives the lambda a mutable counter it may capture, and stays consistent
        // if scheduler ticks run on other threads.
        AtomicInteger count = new AtomicInteger();
        // asyncFlag chooses the scheduler; the task first runs after one second and then once
        // every second.
        context.getScheduler(asyncFlag != 0).schedule(task -> {
            // The task stops for good once the player is no longer authenticated or the session
            // fails isValid.
            if (!player.isAuthenticated() || !isValid(session)) {
                task.cancel();
                return;
            }

            // A session entry of another type would throw ClassCastException here and end this
            // tick.
            EncryptedTextCursor source = (EncryptedTextCursor) session.get(CacheKind.SESSION);
            if (source == null) {
                task.cancel();
            } else if (player.matchesAction(decodeFifth(checkTag, keyD ^ keyE))) {
                session.put(CacheKind.SESSION, source.copy());
                task.cancel();

                Messenger2.playSound(player, SoundEffect.CHIME, delayA, periodA);
                refresh(context, player, session);
            } else if (count.incrementAndGet() >= threshold) {
                count.set(resetValue);

                builder.select(EmptyStrings.REMINDER).dispatch(player, new Object[noArgCount]);
            }
        }, 1L, 1L, TimeUnit.SECONDS);
        // Messages were already sent through chat above, so the returned array, sized by
        // emptyIndex, carries none.
        return new ReminderComponent[emptyIndex];
    }

    /**
     * Finds the decrypting static method by name and a decoded descriptor, then adapts it with
     * asType to the requested site type; asType throws if the types cannot be converted, and any
     * failure becomes a RuntimeException naming the site and type.
     */
    private static Object bootstrapCallSite(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(LoginReminderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 33, 69), LoginReminderTask.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70) + name + StringDecoder7.B("", (byte) 33, 66) + type.toString(), e);
        }
    }

    static {
        // Static initializers and field initializers run top to bottom, so these assignments
        // happen before argBase is set and before the second block. The later declarations of
        // seedA and seedC have no initializer; giving them one would overwrite these values.
        seedA = Long.reverse(-4746998393717079028L);

        seedC = Long.reverse(-7782220156096217088L);
    }

    /**
     * argBase is set after the first static block and before the second, since field initializers
     * run in textual order.
     */
    private static int argBase = Integer.reverse(0);
    private static int trueBits, falseBits, argCount, argIndex, argSeedA;
    private static long seedA, keyA, keyC;
    private static int argSeedC;
    private static long keyB;
    private static int argSeedB;
    private static int maskB;
    private static long seedB;
    private static int asyncFlag, emptyIndex, enabledFlag;
    private static int checkTag;

    private static long keyD, keyE;

    private static float delayA, periodA;
    private static int threshold;
    private static int resetValue, noArgCount;
    private static int decodedCount, encodedCount;

    static {
        // Every constant used by the instance methods and the array sizes is computed here, before
        // initStrings runs.
        trueBits = 8 >>> 163 | 8 << -163;

        falseBits = 0 >>> 135 | 0 << ~135 + 1;

        argCount = 536870912 >>> 125 | 536870912 << -125;

        argIndex = Integer.reverse(0);

        argSeedA = Integer.reverse(Integer.MIN_VALUE);

        keyA = Long.reverse(-4746998393717079028L);

        keyC = Long.reverse(-7782220156096217088L);

        argSeedC = (16 >>> 163 | 16 << -163) & ~0;

        keyB = Long.reverse(3035221762379138060L);

        argSeedB = Integer.reverse(-1073741824);

        maskB = -1 >>> 252 | -1 << ~252 + 1;

        seedB = Long.reverse(3035221762379138060L);

        asyncFlag = Integer.reverse(Integer.MIN_VALUE);

        emptyIndex = 0 >>> 52 | 0 << -52;

        enabledFlag = (0 >>> 187 | 0 << -187) & ~0;

        checkTag = Integer.reverse(536870912);

        keyD = Long.reverse(-4746998393717079028L);

        keyE = Long.reverse(-7782220156096217088L);

        delayA = Float.intBitsToFloat(-1207959520 >>> 167 | -1207959520 << -167);

        periodA = Float.intBitsToFloat((-2147483520 >>> 41 | -2147483520 << ~41 + 1) & ~0);

        threshold = 1280 >>> 6 | 1280 << ~6 + 1;

        resetValue = (0 >>> 149 | 0 << -149) & ~0;

        noArgCount = 0 >>> 157 | 0 << ~157 + 1;

        decodedCount = 335544320 >>> 186 | 335544320 << -186;

        encodedCount = 2560 >>> 233 | 2560 << -233;

        // Any index passed to a(int, long) must be below both decodedCount and encodedCount.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        // initStrings can only run after both arrays exist, so this call must stay after the
        // allocations above.
        initStrings();
    }

    /**
     * Declared without initializers, so the arrays created in the static block above are not reset
     * when these declarations are reached.
     */
    private static String[] encodedStrings, decodedStrings;
    private static long desSeed;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            desSeed = 3468656309780543613L;
            // The XOR gives the 64-bit key value; the lines below split it most significant byte
            // first, so byte i holds bits 63-8i down to 56-8i.
            final long actual = desSeed ^ 0x285e31cccbbddc56L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (actual >>> 56);
            bytes[1] = (byte) (actual << 8 >>> 56);
            bytes[2] = (byte) (actual << 16 >>> 56);
            bytes[3] = (byte) (actual << 24 >>> 56);
            bytes[4] = (byte) (actual << 32 >>> 56);
            bytes[5] = (byte) (actual << 40 >>> 56);
            bytes[6] = (byte) (actual << 48 >>> 56);
            bytes[7] = (byte) (actual << 56 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            des.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0, limit = 1; index < limit; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 20, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 20, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A failure inside a static initializer surfaces to class users as
            // ExceptionInInitializerError unless it is already an Error.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
    private static String a(int index, long tag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the tag, so each caller's tag must match the key its entry in
        // encodedStrings was encrypted with; a wrong tag typically fails with BadPaddingException.
        final long actual = tag ^ 0x29L ^ 0x285e31cccbbddc56L;
        // A null slot means the entry has not been decrypted yet; without a lock, two threads may
        // both decrypt it and store equal strings.
        String result = decodedStrings[index];
        if (result == null) {
            Cipher des = null;
            SecretKeyFactory skf = null;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception th) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception,
                // and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 76, 69));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (actual >>> 56);
            bytes[1] = (byte) (actual << 8 >>> 56);
            bytes[2] = (byte) (actual << 16 >>> 56);
            bytes[3] = (byte) (actual << 24 >>> 56);
            bytes[4] = (byte) (actual << 32 >>> 56);
            bytes[5] = (byte) (actual << 40 >>> 56);
            bytes[6] = (byte) (actual << 48 >>> 56);
            bytes[7] = (byte) (actual << 56 >>> 56);
            des.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64-decoded, decrypted, read as UTF-8, and cached before returning.
            result = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedStrings[index] = result;
        }
        return result;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable propagates unchanged
        // while callers need no throws clause; the RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Holds lazily linked results in six cells: cell 1 holds the bootstrap handle and cells 0 and
     * 2 to 5 hold one call site per decode method.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

        final Object value;

        /**
         * A non-null error marks the cell as failed, and get rethrows that same error on every
         * later call.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first writer stores an entry; every racing caller then reads that same
            // entry, so a cell never changes once set.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then requires a CallSite whose target type
         * equals the requested type in args[2]. Errors pass through as they are; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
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
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError, reusing the cause if it already
         * is one. For example, a NoSuchMethodException becomes a NoSuchMethodError with the same
         * message; any type not listed becomes IncompatibleClassChangeError.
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Uses cell 0. The first call links the site and records either the site or the LinkageError,
     * so a failed link throws the same error on every later call. invokeExact needs the cast and
     * the (int, long) arguments to match decodeSiteType exactly.
     */
    private static String decodeFirst(int arg, long tag) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg, tag);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Cell 1 is shared by all five decode methods, so the bootstrap method is looked up at most
     * once, and a failed lookup is replayed as the same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginReminderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of bootstrapCallSite: a Lookup, a name and a MethodType,
        // returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeSiteType() {
        // The (int, long) to String shape that every decode site is checked against and invoked
        // with.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking and invocation as decodeFirst, but cell 2 gives this method its own call site.
     */
    private static String decodeSecond(int arg, long tag) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg, tag);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same as decodeFirst, using its own call site in cell 3.
     */
    private static String decodeThird(int arg, long tag) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg, tag);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same as decodeFirst, using its own call site in cell 4.
     */
    private static String decodeFourth(int arg, long tag) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg, tag);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Same as decodeFirst, using its own call site in cell 5.
     */
    private static String decodeFifth(int arg, long tag) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg, tag);
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }
}
