/*
 * Keeps the authentication session of each player connection in two concurrent maps: one keyed by
 * the connection object and one keyed by a list of name, UUID and host address, so a new
 * connection from the same player and address can pick up a registered session. A session's atomic
 * state drives its life: register moves it to 1, markFresh to -1, and a repeating asynchronous
 * sweep sets every non-registered session to -2 and drops it from both maps on a later pass.
 * Lookups go through findEntry, which falls back to the address-keyed map and copies a registered
 * match into the connection map. Error messages are read from a static table of Base64
 * DES-encrypted strings, decrypted on first use through call sites that are linked once and cached
 * in an atomic array.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthenticationService {

    /**
     * Primary lookup by connection object; register creates sessions here with computeIfAbsent,
     * and the sweep removes them through the values view.
     */
    private final Map<PlayerConnection, AuthSession> entries = new ConcurrentHashMap<>();
    /**
     * Handle of the repeating sweep task started in the constructor; close cancels it.
     */
    private final ScheduledTask2 scheduler;

    /**
     * The sweep runs off the caller's thread, first with no delay and then every FLAG_26 seconds,
     * until close is called. A session is set to -2 on one pass and removed on a later one, so a
     * non-registered session survives at least one full period.
     */
    public AuthenticationService(TaskScheduler taskScheduler) {
        // entries that are not registered (state 1) are marked -2 and dropped on the following pass
        scheduler = taskScheduler.async(true).scheduleRepeating(() -> {
            if (entries.isEmpty()) {
                return;
            }
            // removeIf on the values view deletes the session from entries; hashedEntries has to
            // be cleaned by hand inside the predicate.
            entries.values().removeIf(entry -> {
                if (entry.state.get() == 1) {
                    return false;
                }
                // getAndSet both marks the session and returns its earlier state, so a register
                // that slipped in after the check above is still seen as 1.
                switch (entry.state.getAndSet(-2)) {
                    case -2: {
                        PlayerConnection connection = entry.getConnection();
                        // This key must be built exactly as in register, from the stored
                        // HOST_ADDRESS, or the address-keyed copy would outlive the session.
                        hashedEntries.remove(Arrays.asList(connection.getName(), connection.getUniqueId(), entry.get(CacheKind.HOST_ADDRESS)));
                        return true;
                    }
                    // A concurrent register won the race; writing 1 back undoes the -2 just set,
                    // so the session stays registered.
                    case 1:
                        entry.state.set(1);
                        return false;
                    // Any other earlier state, such as -1 from markFresh, is now -2: the session
                    // is kept this pass and removed on the next.
                    default:
                        return false;
                }
            });
        }, 0L, FLAG_26, TimeUnit.SECONDS);
    }

    /**
     * Returns the session for a connection or throws IllegalStateException; callers that can cope
     * with a missing session should use findEntry instead.
     */
    public AuthSession requireEntry(PlayerConnection listener) {
        String name = listener.getName();
        // requireEntry always throws for reserved names, even if a session exists for them; the
        // message text comes from call site cell 0 with index 3.
        if (isReservedName(name, listener.getUniqueId())) throw new IllegalStateException(callSite0(3, FLAG_9) + name);

        AuthSession entry = findEntry(listener);
        if (entry == null) {
            throw new IllegalStateException(callSite1(4, CALL_SITE_KEY)
                    + name + callSite2(5, CALL_SITE_KEY));
        }
        return entry;
    }

    @Nullable
    public AuthSession findEntry(PlayerConnection listener) {
        // Tries the connection map first; on a miss, and only when the remote address is known, it
        // tries the name, UUID and host address key.
        AuthSession entry = entries.get(listener);
        if (entry == null) {
            InetSocketAddress address = listener.findRemoteAddress();
            if (address != null) {
                // The key depends on List equality, so the three elements must equal, in the same
                // order, those put by register.
                entry = hashedEntries.get(Arrays.asList(listener.getName(), listener.getUniqueId(), address.getAddress().getHostAddress()));
                // A match that is not registered is still returned but not copied into entries, so
                // the sweep can still drop it.
                if (entry != null) {
                    if (entry.state.get() == 1) entries.put(listener, entry); // migrate
                }
            }
        }
        return entry;
    }

    /**
     * Sets the session to -1, so a later register on it throws and the sweep marks it -2, then
     * removes it. Acts on whatever findEntry returns, including a match found only through the
     * address-keyed map; does nothing when there is none.
     */
    public void markFresh(PlayerConnection listener) {
        AuthSession entry = findEntry(listener);
        if (entry != null) {
            entry.state.set(-1);
        }
    }

    /**
     * Creates or reuses the connection's session, moves it to state 1, indexes it by name, UUID
     * and host address, and fills its cached values. Throws IllegalStateException when the session
     * is already registered or released.
     */
    public AuthSession register(PlayerConnection listener, @Nullable ClassFilter user, String ip, InetSocketAddress address, boolean suggestRegister, boolean suggestTotp, AuthMode initialMode) {
        // computeIfAbsent reuses an existing session for the same connection, so a second register
        // reaches the state check below instead of replacing it.
        AuthSession entry = entries.computeIfAbsent(listener, l -> new AuthSession(l, address));
        // 1 = registered; -1 and -2 = released and pending removal
        int i = entry.state.getAndSet(1);
        // getAndSet claims the session before checking; for -1 and -2 the old value is written
        // back so the failed call does not leave it marked registered. Any other earlier state
        // continues to the indexing below.
        switch (i) {
            case -1:
                entry.state.set(i);
                throw new IllegalStateException(callSite4(1, CALL_SITE_KEY));
            case -2:
                entry.state.set(i);
                throw new IllegalStateException(callSite3(2, CALL_SITE_KEY));
            // Already registered: the swap wrote 1 over 1, so nothing needs restoring.
            case 1:
                throw new IllegalStateException(callSite5(0, FLAG_9));
        }
        // Indexed only once the state is 1, so findEntry's fallback both finds it and copies it
        // into entries.
        hashedEntries.put(Arrays.asList(listener.getName(), listener.getUniqueId(), entry.get(CacheKind.HOST_ADDRESS)), entry);

        // A null user leaves USER unset instead of storing null; the other values are always
        // written, with FLAGS reset to INITIAL.
        if (user != null) entry.set(CacheKind.USER, user);
        entry.set(CacheKind.IP, (Object) ip);
        entry.set(CacheKind.SUGGEST_REGISTER, Boolean.valueOf(suggestRegister));
        entry.set(CacheKind.SUGGEST_TOTP, Boolean.valueOf(suggestTotp));
        entry.set(CacheKind.MODE, initialMode);
        entry.set(CacheKind.FLAGS, SessionFlags.INITIAL);
        return entry;
    }

    /**
     * True when the name is wrapped in brackets, such as "[x]" (a lone "[" fails because the
     * length must exceed 1), or when any configured reserved entry equals the name or the UUID
     * text, ignoring case. && binds tighter than ||, so the bracket test stands alone, and a null
     * uuid skips only the UUID comparison.
     */
    public boolean isReservedName(String name, @Nullable UUID uuid) {
        int nameLength = name.length();
        return nameLength > 1 && name.charAt(0) == '[' && name.charAt(nameLength - 1) == ']' || PasswordPolicy.RESERVED_NAMES.asStringList(new Object[0]).stream()
                .anyMatch(entry -> entry.equalsIgnoreCase(name) || uuid != null && entry.equalsIgnoreCase(uuid.toString()));
    }

    /**
     * Outside reserved names, the answer is the ALLOWED flag of the session; no session means
     * false.
     */
    public boolean isAllowed(PlayerConnection listener) {
        if (isReservedName(listener.getName(), listener.getUniqueId())) {
            // always allow operations for reserved names
            return true;
        }

        AuthSession entry = findEntry(listener);
        if (entry == null) {
            return false;
        }

        return entry.getFlags().has(SessionFlags.ALLOWED);
    }

    /**
     * Stops only the sweep; sessions already in both maps stay where they are.
     */
    public void close() {
        scheduler.cancel();
    }

    static {
        // Both tables have six slots; the decrypted one starts empty and is filled lazily by a.
        decryptedStrings = new String[6];
        encryptedStrings = new String[6];
        decodeStringTable();
    }

    /**
     * Resolves the static method a with the type built from a descriptor string from
     * StringDecoder7, adapts it to the requested type with asType and wraps it in a
     * MutableCallSite. Any failure becomes a RuntimeException carrying the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AuthenticationService.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 93, 68), AuthenticationService.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68) + name
                    + StringDecoder7.B("", (byte) 93, 66) + type.toString(), ex);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 and prepares a DES cipher keyed from decodeSeed;
     * any failure, checked or not, leaves the static initializer unchanged through rethrow.
     */
    private static void decodeStringTable() {
        try {
            decodeSeed = 940104764385915327L;

            long key = decodeSeed ^ STRING_DECODE_MASK;
            Cipher decrypt = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            // Unpacks the 64-bit key big-endian into eight bytes: byte 0 is bits 63..56, for i = 1
            // the shift left by 8 then right by 56 gives bits 55..48, and so on down to bits 7..0
            // at i = 7.
            for (int i = 1; i < 8; i++) keySpec[i] = (byte) (key << i * 8 >>> 56);
            decrypt.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // With tableCount at 1 the loop runs once, so only case 0 assigns the slots.
            int tableCount = 1;
            for (int i = 0; i < tableCount; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Throws the given throwable as is: T is erased, so a checked exception escapes without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // resolved by name from bootstrapCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 0x4c and the shared mask before the DES key is derived
        // from it, using the same byte layout as decodeStringTable.
        key ^= 0x4cL ^ STRING_DECODE_MASK;
        // Each slot is decrypted once and cached; later calls with the same index return the
        // cached string whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 71, 69));
            }

            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keySpec[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keySpec)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with a zero IV and reads the bytes as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Secondary index keyed by Arrays.asList(name, UUID, host address) that lets a new connection
     * object find a registered session; only the sweep removes keys from it.
     */
    private final Map<List<Object>, AuthSession> hashedEntries = new ConcurrentHashMap<>();

    /**
     * XOR mask shared by decodeStringTable and a.
     */
    private static final long STRING_DECODE_MASK = 0xFC5D9B25D4D2AC78L;
    private static long decodeSeed;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    private static final long FLAG_9 = Long.reverse(-3490295042571513680L);
    /**
     * Repeat period of the sweep, in seconds.
     */
    private static final long FLAG_26 = Long.reverse(-1152921504606846976L);
    private static final long CALL_SITE_KEY = Long.reverse(-175645716826828624L) ^ Long.reverse(3602879701896396800L);

    private static final class CallSiteTable {

        /**
         * Seven cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 6 each hold one
         * linked call site. keep sets each cell once.
         */
        private static final AtomicReferenceArray<ConstructedCallSite> cells = new AtomicReferenceArray<>(7);
    }

    /**
     * Links cell 0 on first call, then invokes its target with index and key and returns the
     * resulting String.
     */
    private static String callSite0(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(0);
        if (linked == null) {
            try {
                // Bootstraps with this class's lookup, an empty name and the (int, long) String
                // type. A LinkageError is stored in the cell instead, so later calls fail the same
                // way without relinking.
                linked = ConstructedCallSite.keep(0, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checks when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Cell 1 caches a handle of shape (Lookup, String, MethodType) Object; reflective failures
     * become the matching LinkageError and are cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        ConstructedCallSite linked = CallSiteTable.cells.get(1);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(1, MethodHandles.lookup().findStatic(AuthenticationService.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = ConstructedCallSite.keep(1, null, ConstructedCallSite.failure(e));
            } catch (LinkageError ise) {
                linked = ConstructedCallSite.keep(1, null, ise);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] supplier = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class
        };

        return MethodType.methodType(Object.class, supplier);
    }

    private static MethodType decodeType() {
        Class<?>[] supplier = new Class<?>[]{
                int.class, long.class
        };

        return MethodType.methodType(String.class, supplier);
    }

    /**
     * Same as callSite0 but on cell 2; requireEntry puts its result before the name.
     */
    private static String callSite1(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(2);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(2, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Cell 3; requireEntry appends its result after the name.
     */
    private static String callSite2(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(3);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(3, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies register's message for a session in state -2.
     */
    private static String callSite3(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(4);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(4, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies register's message for a session in state -1.
     */
    private static String callSite4(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(5);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(5, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies register's message for a session already in state 1.
     */
    private static String callSite5(int index, long key) {
        ConstructedCallSite linked = CallSiteTable.cells.get(6);
        if (linked == null) {
            try {
                linked = ConstructedCallSite.keep(6, ConstructedCallSite.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = ConstructedCallSite.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw ConstructedCallSite.pass(throwable);
        }
    }

    /**
     * Value of one cell: either the linked object or the LinkageError from linking. A stored error
     * is never retried.
     */
    private static final class ConstructedCallSite {

        final Object value;
        final LinkageError error;

        ConstructedCallSite(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first value stored in a cell; every caller, including one
         * that lost the race, gets back that stored value.
         */
        static ConstructedCallSite keep(int cell, Object value, LinkageError error) {
            CallSiteTable.cells.compareAndSet(cell, null, new ConstructedCallSite(value, error));
            return CallSiteTable.cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with args and checks that the result is a CallSite whose
         * target type equals args[2], the requested type. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object object = handle.invokeWithArguments(args);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return object;
            } catch (Error ignored) {
                throw ignored;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle taking at least two parameters with Lookup first, invokes it, then
         * passes the result through an identity handle for the class in args[2], so a value of the
         * wrong class fails and surfaces as BootstrapMethodError.
         */
        static Object constant(MethodHandle elementRef, Object... args) {
            try {
                if (elementRef.type().parameterCount() < 2 || elementRef.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(elementRef.invokeWithArguments(args));
            } catch (Error ignored) {
                throw ignored;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError; for example,
         * NoSuchMethodException becomes NoSuchMethodError. A cause that is already a LinkageError
         * is returned as is, and anything unmatched becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError ncdfe = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) ncdfe = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) ncdfe = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) ncdfe = new NoSuchFieldError(e.getMessage());
            ncdfe.initCause(e.getCause() == null ? e : e.getCause());
            return ncdfe;
        }

        /**
         * Same unchecked rethrow as rethrow, used for failures raised through invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
