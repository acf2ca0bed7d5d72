/*
 * Installs two event listeners, one for command preprocessing and one for async chat, each placed
 * ahead of every LOWEST priority listener already registered for its event. register looks up each
 * event's static HandlerList, and injectListener rewrites that list's priority map through
 * reflection. The field name and the error message are strings fetched at run time through lazily
 * built call sites, which are cached in the three slots of CallSiteCache. The static initializer
 * must fill the constants table before any other static field is computed, because every derived
 * value reads from it.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.RegisteredListener;

public abstract class CommandChatGuard implements EventExecutor, Listener {
    /**
     * Shared lookup table that the static initializer and initDecodedStrings index into, so it
     * must be filled before either reads it.
     */
    private static int[] constants;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int maskInt;
    private static int secondaryMask;
    private static long maskLong;
    private static long fieldHashB;
    /**
     * Integer.reverse(-2147483648) moves the lone top bit to bit 0, so this is 1, which sizes the
     * single-parameter constructor lookup in injectListener.
     */
    private static int ctorParamCount;
    private static int zeroIndexA;
    private static int ctorArgCount;
    private static int zeroIndexB;
    /**
     * Passed as the ignoreCancelled argument of each RegisteredListener, as the boolean value !=
     * 0.
     */
    private static int ignoreCancelledFlag;
    private static int encodedSlots;
    private static long keySeed;
    /**
     * Computed as Integer.reverse(-2147483648), which is 1, so register turns enabled on only
     * after both listeners are installed.
     */
    private static int flagValue;

    // Puts a new listener instance in front of all LOWEST priority listeners of the handler list.
    private static void injectListener(BukkitLoginBootstrap core, HandlerList handlers, Class<? extends Event> event, Class<? extends ListenerInjector> listener) {
        try {
            EventPriority priority = EventPriority.LOWEST;
            // The field read here is expected to hold the EnumMap from priority to listener lists;
            // the unchecked cast below fails only when an element is used, not at this line.
            Field field = ReflectionHelper2.getDeclaredField(HandlerList.class, resolveFieldName(ListenerInjector.fieldHashA, ListenerInjector.fieldHashB));
            EnumMap<EventPriority, ArrayList<RegisteredListener>> map = (EnumMap<EventPriority, ArrayList<RegisteredListener>>) field.get(handlers);
            ArrayList<RegisteredListener> old = map.get(priority);
            ArrayList<RegisteredListener> newList = new ArrayList<RegisteredListener>();
            // The array has room for one parameter type, set to nLogin, so the listener class must
            // declare a one-argument constructor taking nLogin.
            Class<?>[] parameterTypes = new Class[ListenerInjector.ctorParamCount];
            parameterTypes[ListenerInjector.zeroIndexA] = nLogin.class;
            Constructor<? extends ListenerInjector> constructor = ReflectionHelper2.getDeclaredConstructor(listener, parameterTypes);
            Object[] arguments = new Object[ListenerInjector.ctorArgCount];
            // core fills the one constructor argument slot, so it must be an instance the nLogin
            // parameter accepts.
            arguments[ListenerInjector.zeroIndexB] = core;
            ListenerInjector injector = constructor.newInstance(arguments);
            // The injector is passed both as the Listener and as the EventExecutor of the
            // RegisteredListener, so the listener class must implement both.
            newList.add(new RegisteredListener(injector, injector, priority, core.getPlugin(), ListenerInjector.ignoreCancelledFlag != 0));
            // Adding the old entries after the new one puts the injected listener first within
            // LOWEST, while the existing entries keep their order behind it.
            newList.addAll(old);
            map.put(priority, newList);
            field.set(handlers, map);
            // Emptying the old list comes after addAll has copied its entries, because clearing
            // first would drop them. Any code still holding the old list then sees it empty.
            old.clear();
        } catch (Throwable throwable) {
            // Every failure, checked or not, escapes as-is without being wrapped, because
            // rethrowUnchecked throws the original throwable.
            throw CommandChatGuard.rethrowUnchecked(throwable);
        }
    }

    private static void registerListener(BukkitLoginBootstrap core, Class<? extends Event> event, Class<? extends ListenerInjector> listener) throws IllegalAccessException {
        // The field is read with get(null) below, so it must be a static field of the event class
        // holding its HandlerList.
        Field field = ReflectionHelper2.getStaticField(event, HandlerList.class, ListenerInjector.handlerListId);
        HandlerList handlers = (HandlerList)field.get(null);
        ListenerInjector.injectListener(core, handlers, event, listener);
    }

    public static void register(BukkitLoginBootstrap core) {
        try {
            // Command preprocessing is installed first. If it throws, the chat listener is never
            // installed and the flag below is not set.
            ListenerInjector.registerListener(core, PlayerCommandPreprocessEvent.class, CommandPreprocessListener.class);
            ListenerInjector.registerListener(core, AsyncPlayerChatEvent.class, BukkitChatFilterListener.class);
            // Reached only when both registrations succeed, which is what makes isEnabled report
            // success.
            ListenerInjector.enabled = ListenerInjector.flagValue != 0;
        } catch (Throwable throwable) {
            // Failures are logged rather than rethrown, so plugin startup goes on with enabled
            // left at its prior value. The stack trace is printed only in debug mode.
            if (LoginLogger.isDebugMode()) {
                throwable.printStackTrace();
            }
            LoginLogger.logTagged(CommandChatGuard.resolveErrorMessage(ListenerInjector.maskInt & ListenerInjector.secondaryMask, ListenerInjector.maskLong));
        }
    }

    // Bootstrap method of the call sites below, looked up by its name.
    private static Object _152511686(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The call site's target is a static method of ListenerInjector whose name and
            // descriptor come from decoded strings. asType adapts that method to the type the
            // caller asked for, and throws if it cannot.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(ListenerInjector.class, StringDecoder7.A("\u014e\u0157\u0158\u0158\u0151\u0153\u0158\u015b\u0157\u0159", (byte)79, 65), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d", (byte)79, 65), ListenerInjector.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Wraps any lookup failure together with the requested name and type, so the caller
            // can tell which call site failed to bind.
            throw new RuntimeException(StringDecoder7.decode("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08d6\u08b0\u08c4\u08dc\u08da\u08e8\u08d4\u08d7\u055e", (byte)79, 69) + name + StringDecoder7.D("\u04dc", (byte)79, 68) + type.toString(), e);
        }
    }

    public static boolean isEnabled() {
        // Reads the flag that register sets after both listeners are installed.
        return ListenerInjector.enabled;
    }

    private static void initDecodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        ListenerInjector.keySeed = 4438161652161510623L;
        // The key is the seed XORed with a fixed mask. The loop below spreads its bytes into the
        // DES key material.
        long key = ListenerInjector.keySeed ^ 0xF4137761189AF5CFL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04a7\u04a9\u04b8\u0495\u04aa\u04aa\u04ac\u0499\u04bb\u04b7\u04b0\u04c1\u04a4\u04c0\u04d2\u04d6\u04d7\u04dd\u04e3\u04dd", (byte)58, 67));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04a7\u04a9\u04b8", (byte)58, 68));
        byte[] seedBytes = new byte[ListenerInjector.constants[10]];
        // The first key byte is taken directly from the key, and each later index i shifts the key
        // left by i times the table step before the same right shift.
        seedBytes[ListenerInjector.constants[0]] = (byte)(key >>> ListenerInjector.constants[11]);
        int i = ListenerInjector.constants[3];
        while (i < ListenerInjector.constants[10]) {
            seedBytes[i] = (byte)(key << i * ListenerInjector.constants[10] >>> ListenerInjector.constants[11]);
            ++i;
            if (-StringDecoder7.F("\u0516", (byte)58, 70).length() > 0) {
                return;
            }
        }
        // The IV is an all-zero array with the same length as the key material.
        cipher.init(ListenerInjector.constants[12], factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[ListenerInjector.constants[10]]));
        int count = ListenerInjector.constants[3];
        // The loop runs from constants[0] to the count taken from constants[3], and each index
        // picks which entries of encodedStrings it fills.
        for (int i2 = ListenerInjector.constants[0]; i2 < count; ++i2) {
            switch (i2) {
                case 0: {
                    ListenerInjector.encodedStrings[ListenerInjector.constants[0]] = StringDecoder7.D("\u04aa\u0493\u04cb\u04a7\u049e\u04c2\u04ca\u049d\u04af\u04b9\u04a0\u04e2\u04a0\u04a4\u04c3\u04ca\u04db\u04c6\u04e0\u04e1\u04c6\u04ef\u04e7\u04de\u04ae\u04e2\u04c5\u04c6\u04b2\u04b0\u04b1\u04f8\u04cb\u04d6\u04cb\u04e8\u04cc\u04ee\u04f6\u04d1\u04cc\u0502\u04c1\u04d5\u04f5\u04c0\u050b\u04e9\u04de\u0500\u04db\u04ee\u0503\u04ca\u0509\u04cf\u04e4\u04ea\u0509\u04e3\u04ea\u0516\u0510\u04e6", (byte)58, 68);
                    ListenerInjector.encodedStrings[ListenerInjector.constants[3]] = StringDecoder7.D("\u04c7\u04b7\u04b9\u04de\u04d0\u04d4\u04cc\u04b0\u04d1\u04bd\u04b9\u04d6\u04e7\u04dd\u04b2\u04c9\u04b7\u04cd\u04c6\u04bc\u04e2\u04b9\u04b6\u04b7", (byte)58, 68);
                    if (StringDecoder7.D("\u0483", (byte)58, 68).length() == ((0x71 ^ 0x75) & ~(0x2e ^ 0x2a))) {
                        return;
                    }
                    break;
                }
                case 1: {
                    ListenerInjector.encodedStrings[ListenerInjector.constants[0]] = StringDecoder7.D("\u04aa\u0493\u04cb\u04a7\u049e\u04c2\u04ca\u049d\u04af\u04b9\u04a0\u04e2\u04a0\u04a4\u04c3\u04ca\u04db\u04c6\u04e0\u04e1\u04c6\u04ef\u04e7\u04de\u04ae\u04e2\u04c5\u04c6\u04b2\u04b0\u04b1\u04f8\u04cb\u04d6\u04cb\u04e8\u04cc\u04ee\u04f6\u04d1\u04cc\u0502\u04c1\u04d5\u04f5\u04c0\u050b\u04e9\u04de\u0500\u04db\u04ee\u0503\u0512\u04e2\u04c5\u04ce\u0503\u04e4\u0517\u04e2\u04f7\u04d4\u04f2", (byte)58, 68);
                    ListenerInjector.encodedStrings[ListenerInjector.constants[3]] = StringDecoder7.C("\u04c7\u04b7\u04b9\u04de\u04d0\u04d4\u04cc\u04b0\u04d1\u04bd\u04b9\u04a5\u04c1\u04b5\u04c7\u04ab\u04a4\u04ca\u04e8\u04a8\u04e4\u04ce\u04ee\u04c0\u04df\u04c7\u04d0\u04c9\u04cf\u04f2\u04e8\u04c4", (byte)58, 67);
                    if ((0xf ^ 0xb) != (0xa1 ^ 0xa5)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    ListenerInjector.encodedStrings[ListenerInjector.constants[0]] = StringDecoder7.C("\u04cc\u04db\u04cd\u04a7\u04ac\u0498\u04cd\u049d\u04a0\u04d1\u04e7\u04b2\u04a3\u04a4\u04b9\u04b9\u04a9\u04d5\u04c5\u04e9\u04c4\u04df\u04b6\u04b7", (byte)58, 67);
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4: {
                    ListenerInjector.encodedStrings[ListenerInjector.constants[0]] = StringDecoder7.E("\u0570\u054b\u056d\u052c\u053b\u054c\u052f\u0540\u052d\u0537\u0553\u056b\u0546\u057c\u0547\u0539\u0572\u055e\u053e\u054f\u0551\u053a\u053e\u0579\u0564\u0577\u0587\u0558\u0560\u0586\u0548\u0582", (byte)58, 69);
                    break;
                }
                default:
                    break;
            }
            if (StringDecoder7.B("\u0113\u0114", (byte)58, 66).length() >= (80 + 41 - 27 + 65 ^ 37 + 75 - 106 + 149)) {
                return;
            }
        }
        if (null != null) {
            return;
        }
    }

    /**
     * Casting to the generic type T is erased at run time, so a checked throwable passes through
     * without being declared. Callers write "throw" only so the compiler accepts that the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Must come first, because every statement below reads from the constants table.
        ListenerInjector.initConstants();
        ListenerInjector.flagValue = Integer.reverse(-2147483648);
        ListenerInjector.maskInt = (ListenerInjector.constants[0] >>> ListenerInjector.constants[1] | ListenerInjector.constants[0] << (ListenerInjector.constants[1] ^ ListenerInjector.constants[2]) + ListenerInjector.constants[3]) & ListenerInjector.constants[2];
        ListenerInjector.secondaryMask = ListenerInjector.constants[2] >>> ListenerInjector.constants[4] | ListenerInjector.constants[2] << -ListenerInjector.constants[4];
        ListenerInjector.maskLong = Long.reverse(-1495446622838855236L);
        ListenerInjector.handlerListId = Integer.reverse(ListenerInjector.constants[0]);
        ListenerInjector.fieldHashA = (ListenerInjector.constants[5] >>> ListenerInjector.constants[6] | ListenerInjector.constants[5] << -ListenerInjector.constants[6]) & ListenerInjector.constants[2];
        ListenerInjector.fieldHashB = Long.reverse(-1495446622838855236L);
        ListenerInjector.ctorParamCount = Integer.reverse(-2147483648);
        ListenerInjector.zeroIndexA = Integer.reverse(ListenerInjector.constants[0]);
        ListenerInjector.ctorArgCount = Integer.reverse(-2147483648);
        ListenerInjector.zeroIndexB = (ListenerInjector.constants[0] >>> ListenerInjector.constants[7] | ListenerInjector.constants[0] << -ListenerInjector.constants[7]) & ListenerInjector.constants[2];
        ListenerInjector.ignoreCancelledFlag = (ListenerInjector.constants[0] >>> ListenerInjector.constants[8] | ListenerInjector.constants[0] << -ListenerInjector.constants[8]) & ListenerInjector.constants[2];
        ListenerInjector.decodedSlots = Integer.reverse(ListenerInjector.constants[9]);
        ListenerInjector.encodedSlots = Integer.reverse(ListenerInjector.constants[9]);
        // Both arrays are sized from the same table entry before initTables runs, so initTables
        // can index into them.
        ListenerInjector.decodedStrings = new String[ListenerInjector.decodedSlots];
        ListenerInjector.encodedStrings = new String[ListenerInjector.encodedSlots];
        ListenerInjector.initTables();
    }

    private static String resolveFieldName(int off, long key) {
        // Slot 0 holds this call site, or the linkage failure from building it, so the bootstrap
        // is tried only once.
        CallSiteCache pair = CallSiteCache.cells.get(0);
        if (pair == null) {
            try {
                // The bootstrap gets the lookup, a name and the (int, long) to String type.
                // CallSiteCache.site checks that the returned site's target has exactly that type.
                pair = CallSiteCache.keep(0, CallSiteCache.site(CommandChatGuard.bootstrapHandle(), MethodHandles.lookup(), "-444684655", CommandChatGuard.decodeType()), null);
            } catch (LinkageError failure) {
                // The failure is stored instead of thrown here, and get() rethrows it on this call
                // and on every later call.
                pair = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call-site type to match exactly, so off must stay an int, key
            // a long, and the result is cast to String.
            return (String)((CallSite)pair.get()).getTarget().invokeExact(off, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap method, which resolveFieldName and
        // resolveErrorMessage share.
        CallSiteCache pair = CallSiteCache.cells.get(1);
        if (pair == null) {
            try {
                pair = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ListenerInjector.class, "_152511686", CommandChatGuard.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective exceptions are turned into the matching LinkageError, so the cache
                // stores only one kind of failure.
                pair = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                pair = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)pair.get();
    }

    private static MethodType bootstrapType() {
        // The types match the parameters of the bootstrap method: lookup, name and requested type.
        Class<?>[] argumentTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, argumentTypes);
    }

    private static MethodType decodeType() {
        Class<?>[] argumentTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, argumentTypes);
    }

    private static String resolveErrorMessage(int off, long key) {
        // Slot 2 works like slot 0 but uses its own call-site name. Failing to build one slot
        // leaves the other free to succeed.
        CallSiteCache pair = CallSiteCache.cells.get(2);
        if (pair == null) {
            try {
                pair = CallSiteCache.keep(2, CallSiteCache.site(CommandChatGuard.bootstrapHandle(), MethodHandles.lookup(), "1007083088", CommandChatGuard.decodeType()), null);
            } catch (LinkageError failure) {
                pair = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)pair.get()).getTarget().invokeExact(off, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Each instance holds either a resolved value or the LinkageError from resolving it, and get()
     * yields the first or throws the second.
     */
    private final static class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer of a slot store its result. Threads that
            // lose the race read back the winner, so every caller sees the same value or error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller requested, so a site whose target has
                // any other type is rejected.
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError that is already the cause is returned as-is, without a new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)((Object)exception.getCause());
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            // The instanceof checks run in order and each match replaces the error. An exception
            // that matches none keeps the IncompatibleClassChangeError.
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // Three slots: 0 for the field-name site, 1 for the bootstrap handle, 2 for the
            // error-message site.
            cells = new AtomicReferenceArray(3);
        }
    }
}
