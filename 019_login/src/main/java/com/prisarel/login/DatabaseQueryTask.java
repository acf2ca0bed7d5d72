/*
 * Runs a task that either performs a subclass action or, when a subclass sets a player name, runs
 * a database query built around that name and hands each row to onRow. process fixes the order:
 * handleQuery, then queryRows or execute, then finish. The query text and the error messages come
 * from Base64 entries in queries, which a decrypts once per slot and caches. Those entries are
 * reached through method-handle call sites that c links lazily and that are kept in CallSiteCache
 * cells. All static state is filled at class initialization, before any task runs.
 */
package com.prisarel.login;

import java.io.IOException;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DatabaseQueryTask extends LoginEventPublisher {
    /**
     * Integer.reverse(0) is 0, so the null-name message uses slot 0.
     */
    private static int nullMessageSeed = Integer.reverse(0);
    private static long messageSeed = Long.reverse(-7112728043437876344L);
    /**
     * Reversing the lone top bit gives 1, the slot for the empty-name message.
     */
    private static int emptyMessageSeed = Integer.reverse(Integer.MIN_VALUE);
    private static long messageSeedLong = Long.reverse(-7112728043437876344L);
    /**
     * Shift distances are taken mod 32: 65536>>>15 is 2 and 65536<<17 overflows to 0, so the query
     * prefix uses slot 2.
     */
    private static int queryPrefixSeed = (65536 >>> 79 | 65536 << ~79 + 1) & ~0;
    private static long keySeedHigh = Long.reverse(-4086309093844903032L);
    private static long keySeedLow = Long.reverse(6485183463413514240L);
    /**
     * Reversing 0xC0000000 moves its two top bits to the bottom, giving slot 3 for the query
     * suffix.
     */
    private static int querySuffixSeed = Integer.reverse(-1073741824);
    private static long suffixKeySeedHigh = Long.reverse(-4086309093844903032L);
    private static long suffixKeySeedLow = Long.reverse(6485183463413514240L);
    /**
     * Zero, so the query runs with an empty argument array.
     */
    private static int emptyQueryArgCount = Integer.reverse(0);
    /**
     * Reversing bit 29 gives bit 2, so cache has 4 slots, matching queries.
     */
    private static int cacheSize = Integer.reverse(536870912);
    /**
     * 227 mod 32 is 3 and -227 mod 32 is 29: 32>>>3 is 4 and 32<<29 overflows to 0, so queryCount
     * is 4.
     */
    private static int queryCount = 32 >>> 227 | 32 << ~227 + 1;
    /**
     * Static initializers run in textual order, so both arrays exist before the static block fills
     * queries; cache[i] later holds the decrypted text of queries[i].
     */
    private static String[] cache = new String[cacheSize];
    private static String[] queries = new String[queryCount];
    private static long keySeed;

    /**
     * Passed to a new SettingsSource, together with the config, on each process call.
     */
    private final String source;
    /**
     * Null unless a subclass sets it in handleQuery; a non-null value makes process run queryRows
     * instead of execute.
     */
    protected String playerName;

    public DatabaseQueryTask(ConnectionConfig connectionConfig, Mode mode, String source, boolean enabled) {
        super(connectionConfig, mode, enabled);
        this.source = source;
    }

    @Override
    protected void process(CommandSender2 sender) throws IOException, SQLException {
        SettingsSource settings = new SettingsSource(source, getConfig());
        handleQuery(settings);
        if (playerName != null){
            queryRows();
        } else {
            execute(settings);
        }
        finish(sender);
    }

    protected abstract void handleQuery(SettingsSource settings);
    protected abstract void execute(SettingsSource settings) throws IOException;

    private void queryRows() throws SQLException {
        // Guards direct calls; the message texts are read through the call sites for slots 0 and
        // 1.
        if (playerName == null) {
            throw new IllegalArgumentException(nullMessage(nullMessageSeed, messageSeed));
        }

        if (playerName.isEmpty()) {
            throw new IllegalArgumentException(emptyMessage(emptyMessageSeed, messageSeedLong));
        }

        prepare(playerName);
        // The statement is the prefix text, then the raw player name, then the suffix text;
        // try-with-resources closes the QueryResult even when onRow throws or the loop breaks.
        try (QueryResult queryResult = database.query(queryPrefix(queryPrefixSeed, keySeedHigh ^ keySeedLow) + playerName
                + querySuffix(querySuffixSeed, suffixKeySeedHigh ^ suffixKeySeedLow), new Object[emptyQueryArgCount])) {
            ResultSet resultSet = queryResult.getResultSet();
            while (resultSet.next()) {
                // Checked before each row, so a stopped state ends iteration early while keeping
                // the count of rows already handled.
                if (!state.isRunning()) {
                    break;
                }

                try {
                    onRow(resultSet);
                } finally {
                    // The finally block counts the row even when onRow throws, before the
                    // exception leaves the loop.
                    processedCount++;
                }
            }
        }
    }

    protected abstract void onRow(ResultSet resultSet);

    // Looked up by the name "a" when the string call sites are linked.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass a high^low pair; XOR with two fixed constants turns it into the 64-bit key
        // material.
        long KEY = key ^ 0x5aL ^ 0xb4213de4ea58c11dL;
        // There is no lock: two threads may both decrypt the same slot, but with the same key and
        // input they store equal text.
        if (cache[index] == null){
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e){
                throw new RuntimeException(StringDecoder7.B("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04de\u04f9\u04f3\u04d6\u04f1\u04f5\u0503\u0501\u04fb\u0500\u04dd", (byte) 84, 66));
            }
            byte[] keyBytes = new byte[8];
            // Big-endian split: for KEY 0x0102030405060708, shifting left by i*8 and then right by
            // 56 puts byte i on top, giving 01 through 08.
            keyBytes[0] = (byte) (KEY >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (KEY << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight key bytes built above.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is filled only when decryption succeeds, so after a failure it stays null
            // and the next call tries again.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(queries[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    /**
     * Called once from the static block to fill queries; any Throwable escapes unchecked and makes
     * class initialization fail.
     */
    private static void initStrings(){
        try {
            keySeed = 1285979187202577123L;
            // Builds and initializes a decrypting cipher the same way a does, from keySeed mixed
            // with the same constant.
            long key = keySeed ^ 0xb4213de4ea58c11dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 only step 0 runs, and case 0 fills all four slots of queries.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        queries[0] = StringDecoder7.B("\u0193\u016e\u0176\u0178\u0185\u0175\u0163\u01a4\u0171\u0175\u0160\u01a3\u01ac\u01a1\u0197\u0188\u019d\u019a\u01ab\u01a0\u0186\u01a7\u0181\u0196\u0190\u0190\u018c\u0197\u0173\u01aa\u0170\u01b0\u01b7\u0198\u01bf\u018f\u01ac\u017d\u01b2\u01a8\u019f\u01bf\u01a6\u018f", (byte) 84, 66);
                        queries[1] = StringDecoder7.F("\u057c\u0557\u055f\u0561\u056e\u055e\u054c\u058d\u055a\u055e\u0549\u058c\u0595\u058a\u0580\u0571\u0586\u0583\u0594\u0589\u056f\u058e\u056f\u058f\u0594\u0560\u057d\u055c\u0560\u0575\u0597\u059b\u0588\u057d\u05ac\u0581\u0582\u059f\u05a2\u05aa\u05a0\u05b2\u056e\u0578", (byte) 84, 70);
                        queries[2] = StringDecoder7.C("\u051e\u0515\u051d\u052a\u04e8\u052f\u050c\u04fc\u052d\u052c\u0500\u04ef\u052d\u04f0\u0516\u0530\u0537\u050e\u0519\u053a\u050f\u0517\u0504\u0505", (byte) 84, 67);
                        queries[3] = StringDecoder7.A("\u0158\u019c\u0183\u0191\u0199\u0190\u0176\u0193\u0182\u0161\u0176\u016f", (byte) 84, 65);
                        break;
                    case 1:
                        queries[0] = StringDecoder7.A("\u0193\u016e\u0176\u0178\u0185\u0175\u0163\u01a4\u0171\u0175\u0160\u01a3\u01ac\u01a1\u0197\u0188\u019d\u019a\u01ab\u01a0\u0186\u01a7\u0181\u0196\u0190\u0190\u018c\u0197\u0173\u01aa\u0170\u01b0\u01b9\u0198\u01bf\u0192\u018d\u0195\u01c4\u019e\u0198\u01c7\u01b4\u018f", (byte) 84, 65);
                        queries[1] = StringDecoder7.E("\u057c\u0557\u055f\u0561\u056e\u055e\u054c\u058d\u055a\u055e\u0549\u058c\u0595\u058a\u0580\u0571\u0586\u0583\u0594\u0589\u056f\u058e\u056f\u058f\u0594\u0560\u057d\u055c\u0560\u0575\u0597\u059b\u0563\u05a9\u0577\u05a9\u059e\u0566\u0565\u05b0\u0588\u05b1\u0572\u0578", (byte) 84, 69);
                        queries[2] = StringDecoder7.A("\u0194\u018b\u0193\u01a0\u015e\u01a5\u0182\u0172\u01a3\u01a2\u0178\u0173\u018d\u0166\u0197\u017e\u016e\u0189\u01a9\u0171\u0166\u0173\u0192\u0186\u0182\u018c\u016c\u0172\u0184\u019c\u0198\u01b5", (byte) 84, 65);
                        queries[3] = StringDecoder7.D("\u04e4\u0504\u04f7\u051c\u04eb\u04e6\u051d\u0520\u04eb\u0533\u052e\u04f9", (byte) 84, 68);
                        break;
                    case 2:
                        queries[0] = StringDecoder7.E("\u057b\u0581\u0545\u0577\u0549\u0588\u056e\u0562\u057e\u0561\u0593\u0588\u057e\u0590\u0595\u0575\u0593\u0564\u0590\u0593\u0597\u059c\u0563\u0564", (byte) 84, 69);
                        break;
                    case 4:
                        queries[0] = StringDecoder7.E("\u0588\u0547\u0560\u0555\u0579\u0576\u058c\u0562\u057c\u054f\u0562\u0572\u0570\u054f\u0596\u0592\u056d\u0598\u0554\u0590\u0590\u0566\u0563\u0564", (byte) 84, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites: it finds the static method a, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite. The name is used only in the
     * failure message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseQueryTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u010d\u012f\u0131\u0111\u0135\u0154\u014c\u0162\u014e\u011d\u015b\u0151\u015f\u0159\u0122\u0147\u0169\u0168\u0160\u0166\u0160\u0135", (byte) 51, 66), DatabaseQueryTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u049c\u04b7\u04b1\u0494\u04af\u04b3\u04c1\u04bf\u04b9\u04be\u049b\u013b", (byte) 51, 66) + name +
                    StringDecoder7.A("\u011f", (byte) 51, 65) + type.toString(), e);
        }
    }

    /**
     * Write-once cell holding either the linked value or the LinkageError from linking, so a
     * failed link fails the same way on every later call.
     */
    private static final class CallSiteCache {

        /**
         * Cells 0, 2, 3 and 4 hold the message and query call sites; cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored when threads race, and reading the cell
            // back makes every caller share that winner.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown instead of returning, so a cached failure repeats on each
            // use.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals that type; an Error passes through unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being Lookup; its
                // result then goes through identity for the class in arguments[2], which casts it
                // or throws.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise the exception type picks the error subclass, and the new error's cause is the
         * original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any Throwable, checked or not, leave a method that does not
         * declare it; the return type lets callers write throw at the call.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same rethrow as pass, used by initStrings.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use, then calls its target with invokeExact, which needs the exact
     * (int,long)String shape; that is why the result is cast to String.
     */
    private static String nullMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The single-character name reaches c only for its failure message.
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Handle to c, resolved once and cached in cell 1; a resolution failure is turned into a
     * LinkageError and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseQueryTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType)Object, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must have; link rejects any target whose type is not equal
     * to it.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as nullMessage, using cell 2.
     */
    private static String emptyMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; returns the text placed before the player name.
     */
    private static String queryPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; returns the text placed after the player name.
     */
    private static String querySuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // Must run before any lookup, because a decrypts queries entries that only initStrings
        // sets.
        initStrings();
    }
}
