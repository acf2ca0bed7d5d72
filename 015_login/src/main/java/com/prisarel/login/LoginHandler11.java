/*
 * Implements a login sub-task that decides from runtime state and the player's cached account
 * whether the player may use it. When run, it either reports a missing account or asks the player
 * for input and answers with a styled message. The static initializer must run in order: it fills
 * the integer table, derives the flag and size fields from it with bit reversals and rotations,
 * sizes the two string arrays, then loads the encrypted string table. The reply text comes from
 * linkSite, which builds and caches a call site through the nested CallSiteLinker and invokes it
 * with siteIndex & siteMask and siteKey.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Each instance holds only its id; everything else is static state shared by all instances, so
 * creating instances never changes what isAllowed or handle return.
 */
public class LoginHandler11 implements SubTaskSource {
    final int id;
    static int external;
    /**
     * inline holds Base64 ciphertext and decrypt caches the decrypted text at the same index;
     * decrypt gets time entries and inline gets source entries.
     */
    static String[] decrypt, inline;
    static long siteKey;
    /**
     * Seed written by initStrings and XORed with a fixed mask to get the 64-bit value the key
     * bytes are sliced from.
     */
    static long array;
    static int time;
    static int source;
    /**
     * Twelve-entry table filled by initConstants; every static field below reads it, so
     * initConstants must run before any of them.
     */
    static int[] constants;

    static int access;
    static int callbackArgCount;
    static int location;
    static int host;
    static int search;
    static int primitiveAccess;
    /**
     * siteIndex & siteMask is the int argument sendSite passes to linkSite together with siteKey.
     */
    static int siteIndex;
    static int siteMask;

    @Override
    public boolean isAllowed(nLogin object, PlayerSender playerSender, Player player2, PlayerCache playerCache) {
        // && binds tighter than ||, so external is returned when the runtime state is inactive, or
        // when the player is authenticated and the config flag is set.
        if (!LoginRuntime.state.isActive() || LoginConstants2.isAuthenticated() && Config2.flags.isActive()) {
            return external != 0;
        }
        FloodgateBridge runtimeHelper = object.getRuntimeHelper().getFloodgate();
        if (runtimeHelper != null && runtimeHelper.isFloodgatePlayer(playerSender.getUniqueId())) {
            // Floodgate players are answered from location before any account lookup.
            return location != 0;
        }
        SessionEntry saveResult = playerCache.getAccount();
        if (saveResult == null) {
            // No cached account means the answer comes from host.
            return host != 0;
        }
        int size = saveResult.getState().getProfile().getEntries().size();
        int i;
        // The limit branch needs a nonzero entry count, so an empty profile always takes the else
        // branch even if the limit is 0.
        if (size != 0 && LoginRuntime.limits.getLimit() <= size) {
            i = primitiveAccess;
        } else {
            // search is Integer.reverse(Integer.MIN_VALUE), which is 1, so this branch normally
            // yields true.
            i = search;
            "".length();
            if (((120 + 167 - 195 + 79 ^ 106 + 26 - -9 + 44) & (126 + 41 - -12 + 10 ^ 145 + 171 - 259 + 118
                    ^ -StringDecoder7.D("", (byte) 39, 68).length())) != 0) {
                return ((0x7a ^ 0x15 ^ (0x5f ^ 3)) & (StringDecoder7.B("", (byte) 39, 66).length() ^ (0xb7 ^ 0x86)
                        ^ -StringDecoder7.A("", (byte) 39, 65).length())
                        & ((0xb5 ^ 0x82 ^ (0xa9 ^ 0x82)) & (0xc5 ^ 0x99 ^ (0x62 ^ 0x22)
                        ^ -StringDecoder7.F("", (byte) 39, 70).length())
                        ^ -StringDecoder7.B("", (byte) 39, 66).length()) & 1) != 0;
            }
        }
        // Only the lowest bit of the chosen field decides the result; for example, 1 gives true
        // and 2 gives false.
        return (i & 1) != 0;
    }


    public LoginHandler11(int n) {
        super();
        // getId returns this value unchanged.
        this.id = n;
    }

    static {
        initConstants();
        // Integer.reverse mirrors all 32 bits, so reversing MIN_VALUE gives 1 and reversing 1
        // gives MIN_VALUE.
        location = Integer.reverse(constants[0]);
        host = Integer.reverse(constants[0]);
        search = Integer.reverse(Integer.MIN_VALUE);
        // x >>> k | x << -k rotates x right by k, because Java uses only the low five bits of a
        // shift count; for example, rotating 1 right by 1 gives MIN_VALUE. The & with constants[2]
        // then keeps only the masked bits.
        primitiveAccess = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        external = (constants[0] >>> constants[3] | constants[0] << -constants[3]) & constants[2];
        access = Integer.reverse(constants[0]);
        callbackArgCount = Integer.reverse(constants[0]);
        siteIndex = constants[0] >>> constants[4] | constants[0] << -constants[4];
        siteMask = constants[2] >>> constants[5] | constants[2] << -constants[5];

        siteKey = Long.reverse(-7426482377704691028L);
        time = Integer.reverse(Integer.MIN_VALUE);
        source = (constants[6] >>> constants[7] | constants[6] << -constants[7]) & constants[2];

        // time is 1, so decrypt has a single cache slot.
        decrypt = new String[time];
        inline = new String[source];

        // Must come after the arrays are created, because it writes into inline.
        initStrings();
    }

    // Derives the DES key from the seed and fills the table of encrypted strings.
    static void initStrings() {
        try {
            LoginHandler11.array = 3843096982137337616L;
            // The key is derived from this value and not from array directly.
            final long value = LoginHandler11.array ^ 0x8e8bfac5ae9a3910L;
            final Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte) 30, 68));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 30, 70));
            final byte[] array = new byte[constants[8]];
            // Key bytes come from successive slices of the 64-bit value: the first takes the top
            // bits, and each later one shifts left by i times constants[8] before the same right
            // shift.
            array[constants[0]] = (byte) (value >>> constants[9]);
            int i = constants[10];
            while (i < constants[8]) {
                array[i] = (byte) (value << i * constants[8] >>> constants[9]);
                ++i;
                "".length();
                if (StringDecoder7.C("", (byte) 30, 67).length() != StringDecoder7.B("", (byte) 30, 66).length()) {
                    return;
                }
            }
            // The cipher is initialized with the opmode in constants[11], a secret built through
            // DESKeySpec, and a zero-filled IV as long as the key.
            instance.init(constants[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constants[8]]));
            int n = constants[10];
            int j = constants[0];
            while (j < n) {
                switch (j) {
                    case 0: {
                        // Every case writes the slot at index constants[0], so a later iteration
                        // overwrites what an earlier one stored.
                        inline[constants[0]] = StringDecoder7.D("", (byte) 30, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        inline[constants[0]] = StringDecoder7.D("", (byte) 30, 68);
                        "".length();
                        if ((71 + 107 - 27 + 2 ^ 47 + 63 - 90 + 136) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        inline[constants[0]] = StringDecoder7.A("", (byte) 30, 65);
                        "".length();
                        if (-StringDecoder7.F("", (byte) 30, 70).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        inline[constants[0]] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    default:
                        break;
                }
                ++j;
                "".length();
                if (StringDecoder7.C("", (byte) 30, 67).length() >= StringDecoder7.B("", (byte) 30, 66).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.F("", (byte) 30, 70).length() > StringDecoder7.E("", (byte) 30, 69).length()) {
                return;
            }
        }
        catch (Throwable t) {
            // Rethrows any failure, including checked cipher exceptions, without declaring it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public int getId() {
        return this.id;
    }

    static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Looks up a static method of this class by a decoded name and descriptor, adapts it
            // with asType to the requested type, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginHandler11.class, StringDecoder7.E("", (byte) 67, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 67, 67), LoginHandler11.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            // The message includes the requested name and type, so the failing link can be
            // identified; the original exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("", (byte) 67, 66)).append(s).append(StringDecoder7.B("", (byte) 67, 66)).append(methodType.toString())), cause);
        }
    }

    /**
     * The unchecked cast to T is erased, so the throwable is rethrown as is; the return type only
     * lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public void handle(final nLogin loginSystem, final PlayerSender playerSender, final Player player, final PlayerCache playerCache) {
        // Players without an account get the NO_ACCOUNT message and no input prompt.
        if (playerCache.getAccount() == null) {
            DebugFlags.send(player, MessageKey.NO_ACCOUNT, new Object[access]);
            return;
        }
        final SessionMessenger forPlayer = SessionMessenger.of(player);
        // The lambda captures the messenger built for this player, so the reply goes to the same
        // player whose input triggered the callback.
        DebugFlags.sendCallback(player, MessageKey.INPUT_REQUEST, (message) -> sendSite(forPlayer, message), new Object[callbackArgCount]);
    }

    private static String decryptString(final int inline, final long time) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The second argument is mixed with 9 and the same mask as in initStrings to form the key
        // value. The parameters named inline and time shadow the static fields, which is why the
        // array is read through LoginHandler11.inline.
        final long value = time ^ 9L ^ 0x8e8bfac5ae9a3910L;
        // Decryption runs once per index; later calls return the cached text even if the second
        // argument differs.
        if (LoginHandler11.decrypt[inline] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.B("", (byte) 117, 66));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 117, 65));
            }
            catch (Exception cause) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            "".length();
            if (StringDecoder7.B("", (byte) 117, 66).length() <= 0) {
                return null;
            }
            final byte[] array = new byte[constants[8]];
            array[constants[0]] = (byte) (value >>> constants[9]);
            int j = constants[10];
            while (j < constants[8]) {
                array[j] = (byte) (value << j * constants[8] >>> constants[9]);
                ++j;
                "".length();
                if ((0x44 ^ 0x56 ^ (0xb5 ^ 0xa3)) == 0) {
                    return null;
                }
            }
            instance.init(constants[11], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constants[8]]));
            // The stored Base64 text is decoded, decrypted, and read as UTF-8 before it is cached.
            LoginHandler11.decrypt[inline] = new String(instance.doFinal(Base64.getDecoder().decode(LoginHandler11.inline[inline])), StandardCharsets.UTF_8);
        }
        return LoginHandler11.decrypt[inline];
    }

    static void sendSite(final SessionMessenger sessionMessenger, final String s) {
        // Sends the player's input with styling text obtained from the linked call site.
        sessionMessenger.sendStyled(s, linkSite(LoginHandler11.siteIndex & LoginHandler11.siteMask, LoginHandler11.siteKey));
    }

    static void initConstants() {
        // Twelve slots; any code that reads a higher index must grow this array.
        constants = new int[12];
        constants[0] = (0xfe ^ 0x9a ^ (0x41 ^ 9)) & (150 + 68 - 125 + 61 ^ 176 + 24 - 20 + 2
                ^ -StringDecoder7.A("", (byte) 76, 65).length());
        constants[1] = 0x64 ^ 0x33;
        constants[2] = -StringDecoder7.D("", (byte) 76, 68).length();
        constants[3] = 55 + 126 - -3 + 11 + (59 + 195 - 83 + 30) - (138 + 4 - 57 + 164) + (0x8d ^ 0xb4);
        constants[4] = 0x81 ^ 0x93 ^ (0x97 ^ 0x88);
        constants[5] = 54 + 30 - 67 + 181 ^ 22 + 47 - 57 + 116;
        constants[6] = -(~0x3400 & 0x7eb3) & (~0x1504 & 0x405fb6);
        constants[7] = (0x40 ^ 0x63) + (0x9e ^ 0xc3) - -(0x55 ^ 0x60)
                + StringDecoder7.F("", (byte) 76, 70).length();
        constants[8] = 0x7f ^ 0x77;
        constants[9] = 0x18 ^ 0x6a ^ (0x47 ^ 0xd);
        constants[10] = StringDecoder7.A("", (byte) 76, 65).length();
        constants[11] = StringDecoder7.A("", (byte) 76, 65).length();
    }

    private static String linkSite(final int n, final long l) {
        // Cell 0 caches the call site, so linking happens once and later calls reuse it.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            }
            catch (final LinkageError error2) {
                // A link failure is cached as well, so every later call rethrows the same error
                // instead of linking again.
                callSiteLinker = CallSiteLinker.keep(0, null, error2);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String; changing the cast or
            // the argument types throws WrongMethodTypeException.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the method handle used to create the call site.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginHandler11.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                // Reflective failures are turned into matching LinkageErrors before they are
                // cached.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (final LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, new Class[] { String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static final class CallSiteLinker
    {
        /**
         * Two slots: index 0 holds the call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError value) {
            // compareAndSet from null lets only the first writer win; racing callers all read back
            // and return that winner's entry.
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, value));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A cached error is thrown on every access, not just the first.
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... arguments) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(arguments);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The created site must already have the requested type in arguments[2]; otherwise
                // WrongMethodTypeException is thrown and wrapped as BootstrapMethodError.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged; any other throwable becomes a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters, with a Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in array[2] passes the result through, raising
                // ClassCastException if it is not of that class.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException limit) {
            LinkageError value;
            // A LinkageError cause is reused directly.
            if (limit.getCause() instanceof LinkageError) {
                value = (LinkageError)limit.getCause();
            }
            else {
                // The checks run in sequence with IncompatibleClassChangeError as the default; for
                // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
                // cause is the exception itself.
                value = new IncompatibleClassChangeError(limit.getMessage());
                if (limit instanceof IllegalAccessException) {
                    value = new IllegalAccessError(limit.getMessage());
                }
                if (limit instanceof NoSuchMethodException) {
                    value = new NoSuchMethodError(limit.getMessage());
                }
                if (limit instanceof NoSuchFieldException) {
                    value = new NoSuchFieldError(limit.getMessage());
                }
                value.initCause(limit.getCause() == null ? limit : limit.getCause());
            }
            return value;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Rethrows without declaring a checked exception, the same way sneakyThrow does.
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
}
