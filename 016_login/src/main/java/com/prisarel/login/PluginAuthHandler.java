/*
 * Lets a player through this login step only while a flag is missing from the login context's data
 * store, and otherwise shows a two-choice prompt whose accept or decline answer is saved back to
 * that store as a boolean. Every message and store key comes from a table of Base64 ciphertexts
 * that the static initializer fills once and that is decrypted lazily, one index at a time. Each
 * lookup goes through decrypted, which links a MutableCallSite per index on first use through a
 * cached bootstrap handle, then invokes it with the index and a long key. Linkage results and
 * linkage failures are kept in one shared atomic array, so later lookups reuse them.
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

public class PluginAuthHandler implements Stateful, LogFilterRule2 {

    /**
     * Passed as the long argument to string lookups; each call site fixes which of the two keys it
     * uses.
     */
    private static final long PRIMARY_KEY = Long.reverse(-7781647054199082049L);
    /**
     * Computed once at class initialization from two reversed constants combined with XOR.
     */
    private static final long SECONDARY_KEY = Long.reverse(-3458191411923405889L) ^ Long.reverse(4899916394579099648L);

    /**
     * Per-index cache of plaintexts; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by loadStrings, read by a when a cache slot is empty.
     */
    private static String[] encryptedStrings;
    /**
     * Read only inside loadStrings to derive the table key.
     */
    private static long stringSeed;

    /**
     * Returned unchanged by getConfig; assigned only in the constructor.
     */
    private final Config context;

    static {
        // Both tables hold 21 slots for indices 0 to 20, the range the instance methods request;
        // Linkage reserves a 22nd cell for the bootstrap handle.
        decryptedStrings = new String[21];
        encryptedStrings = new String[21];
        loadStrings();
    }

    public PluginAuthHandler(Config context) {
        this.context = context;
    }

    @Override
    public boolean canLogin(IndyTextLinks loginContext, AuthPlayer player, SessionStore session) {
        // Returns true only while the store lacks the key at index 0; once that key is present,
        // this step blocks login.
        return !loginContext.getStorage().getDataStore().contains(decrypted(0, PRIMARY_KEY));
    }

    // Decrypts the string stored at the given index and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before it becomes DES key bytes, using the
        // same last constant that loadStrings applies to its seed.
        long mixed = key ^ 0x22L ^ 0xe7ce8404d06efb40L;
        // The check-then-write is unsynchronized, so concurrent first calls may each decrypt the
        // same index and store the result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException that does not keep the original cause.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 31, 67));
            }
            // Splits the 64-bit value big-endian into eight bytes, for example 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}; for i = 1 the shift left by 8 then right by 56
            // leaves 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the eight-byte IV matches the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A wrong key or corrupt ciphertext surfaces as BadPaddingException or
            // IllegalBlockSizeException to the caller, and nothing is cached then.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap that links each string call site to the decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found static handle to the type requested at the call site; a
            // mismatch is thrown here and reported by the catch below.
            return new MutableCallSite(lookup.findStatic(PluginAuthHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 8, 68), PluginAuthHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error message combines the requested name and type and keeps the original
            // exception as its cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 8, 65) + name + StringDecoder7.C("", (byte) 8, 67) + type.toString(), e);
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Config getConfig() {
        return context;
    }

    @Override
    public SoundAction[] createActions(IndyTextLinks loginContext, AuthPlayer player, SessionStore session) {
        // This opening message is sent before the branch, so the player gets it whatever the
        // session state.
        player.sendMessage(decrypted(1, PRIMARY_KEY));
        String title, subtitle, title2, subtitle2;
        // Both branches assign all four texts and send two messages; only the indices differ with
        // the session state.
        if (session.isActive()) {
            title = decrypted(2, PRIMARY_KEY);
            subtitle = decrypted(3, PRIMARY_KEY);
            title2 = decrypted(4, PRIMARY_KEY);
            subtitle2 = decrypted(5, PRIMARY_KEY);
            player.sendMessage(decrypted(6, PRIMARY_KEY));
            player.sendMessage(decrypted(7, PRIMARY_KEY));
        } else {
            title = decrypted(8, PRIMARY_KEY);
            subtitle = decrypted(9, SECONDARY_KEY);
            title2 = decrypted(10, SECONDARY_KEY);
            subtitle2 = decrypted(11, SECONDARY_KEY);
            player.sendMessage(decrypted(12, PRIMARY_KEY));
            player.sendMessage(decrypted(13, PRIMARY_KEY));
        }
        // Sent last, after the branch-specific messages.
        player.sendMessage(decrypted(14, SECONDARY_KEY));
        SoundAction[] actions = new SoundAction[2];
        // Slot 0 pairs ACCEPT with the first title and subtitle, slot 1 pairs DECLINE with the
        // second pair.
        actions[0] = new SoundAction(ActionType.ACCEPT, new TextPair(title, subtitle));
        actions[1] = new SoundAction(ActionType.DECLINE, new TextPair(title2, subtitle2));
        return actions;
    }

    @Override
    public void handleJoinWithCallback(IndyTextLinks loginContext, AuthPlayer player, SessionStore session,
            ActionType action) {
        // Only ACCEPT and DECLINE touch the store or call the interface default; any other action
        // does nothing.
        switch (action) {
            case ACCEPT:
                {
                    player.sendMessage(session.isActive()
                            ? decrypted(15, PRIMARY_KEY) : decrypted(16, PRIMARY_KEY));
                    DataStore dataStore = loginContext.getStorage().getDataStore();
                    // Writes true and saves before the interface default runs, so the flag is
                    // persisted first.
                    dataStore.putBoolean(decrypted(17, PRIMARY_KEY), true);
                    dataStore.save();
                    LogFilterRule2.super.handleJoinWithCallback(loginContext, player, session, action);
                    break;
                }
            case DECLINE:
                {
                    player.sendMessage(session.isActive()
                            ? decrypted(18, SECONDARY_KEY) : decrypted(19, SECONDARY_KEY));
                    DataStore dataStore = loginContext.getStorage().getDataStore();
                    // Stores false under the decline key, again saving before the interface
                    // default runs.
                    dataStore.putBoolean(decrypted(20, SECONDARY_KEY), false);
                    dataStore.save();
                    LogFilterRule2.super.handleJoinWithCallback(loginContext, player, session, action);
                    break;
                }
            default:
                break;
        }
    }

    // Fills the encrypted string table; only the first stage runs.
    private static void loadStrings() {
        try {
            stringSeed = -158189530211401717L;
            // Derived from the seed the same way a mixes its key, by XOR with the same constant.
            long seed = stringSeed ^ 0xe7ce8404d06efb40L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each of indices 0 to 20 gets a value here, from the StringDecoder7
                        // helper named on that line, with the same byte argument each time.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 106, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[11] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[18] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 106, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 106, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Throws whatever was caught without wrapping it, so class initialization fails with
            // that exception as the cause of the JVM's initializer error.
            throw rethrow(undeclared);
        }
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, leaves without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves an encrypted string through a lazily linked call site, one per index.
    private static String decrypted(int index, long key) {
        // One cell per string index, so linking happens at most once for each index.
        Linkage linked = Linkage.cells.get(index);
        if (linked == null) {
            try {
                // keep stores with compareAndSet, so when threads race, the first stored result
                // wins and every thread uses it.
                linked = Linkage.keep(index, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so later lookups for this index rethrow the
                // same error instead of trying again.
                linked = Linkage.keep(index, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which the String cast and
            // primitive arguments supply; site has already checked that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from decryption, such as BadPaddingException, reach the caller
            // unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        // Cell 21 caches the bootstrap handle that every string index shares.
        Linkage linked = Linkage.cells.get(Linkage.BOOTSTRAP_CELL);
        if (linked == null) {
            try {
                linked = Linkage.keep(Linkage.BOOTSTRAP_CELL,
                        MethodHandles.lookup()
                        .findStatic(PluginAuthHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageError so they fit the cell's error
                // slot.
                linked = Linkage.keep(Linkage.BOOTSTRAP_CELL, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(Linkage.BOOTSTRAP_CELL, null, error);
            }
        }
        // Rethrows the cached error on each call if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final int BOOTSTRAP_CELL = 21;
        /**
         * Holds 22 cells: indices 0 to 20 for string call sites and 21 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Never replaces a filled cell; it returns whatever the cell holds after the attempt.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The same error instance is thrown on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type, arguments[2]; otherwise the exception is wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageError, pass through unwrapped, and decrypted then
                // caches them.
                throw error;
            } catch (Throwable thrown) {
                // Other throwables become BootstrapMethodError, which is a LinkageError, so
                // decrypted's catch caches it.
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, and later checks override the IncompatibleClassChangeError default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause becomes the original cause when there is one, else the exception itself;
            // for example, a NoSuchMethodException with no cause gives a NoSuchMethodError caused
            // by that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as in the outer class, so checked exceptions from invokeExact
            // leave decrypted undeclared.
            throw (T) thrown;
        }
    }
}
