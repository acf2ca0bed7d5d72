/*
 * Sends JSON messages to players over a plugin channel and reads their JSON messages back,
 * answering a setup request (id 0) and remote calls (id 6). Outgoing calls go through sendOrQueue.
 * Immediate messages are written at once by sendJson. Queued ones collect in pendingQueue, where a
 * repeating task started in the constructor groups them per player and hands them to flushPending,
 * which packs them into batch objects capped at 2048 length units. While a player's endpoint name
 * is missing or offline, messages are parked in that player's session store, and flushStored later
 * sends or requeues them. Field names and log text come from a static table, resolved through
 * per-site cells in CallSiteLinkage and cached after first use.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance keeps its own per-player queue state. The static tables and cells are shared by
 * all instances and are set up in the class initializer before any instance exists.
 */
public class ServerMessenger {

    /**
     * Interval passed with TimeUnit.MILLISECONDS to the batching task set up in the constructor.
     */
    private static final long TICK_MILLIS = 200L;
    private static final int maxBatch = 2048;

    /**
     * Cache of resolved text, indexed by the same slot numbers as encodedStrings. A slot stays
     * null until a() fills it on first request.
     */
    private static String[] decryptedStrings = new String[44];
    /**
     * Base64 source text for each of the 44 slots, filled by the static initializer. a() decodes
     * and decrypts a slot only when it is first asked for.
     */
    private static String[] encodedStrings = new String[44];
    /**
     * Seed assigned in the static initializer, from which the initializer derives its DES key.
     */
    private static long fileDefaultFlag;

    /**
     * Supplies the channel, scheduler, task manager and sender used throughout. Every use of its
     * channel in this class casts it to LoginHandler.
     */
    private final IndyTextLinks host;
    /**
     * Passed through unchanged to the sender on every delivery in enqueue.
     */
    private final Object owner;
    /**
     * Messages waiting for the next tick, kept in insertion order. Every change to it is made
     * while holding its own monitor, and the tick task drains it completely on each run.
     */
    private final Set<PendingEntry> pendingQueue = new LinkedHashSet<>();

    /**
     * Starts the repeating flush task at construction, so messages queued by dispatch begin
     * leaving once the scheduler runs it.
     */
    public ServerMessenger(IndyTextLinks host, Object owner) {
        this.host = host;
        this.owner = owner;

        host.getScheduler().schedule(true, () -> {
            // Cheap exit for empty ticks before taking the lock. An entry added just after this
            // check waits for the next tick.
            if (pendingQueue.isEmpty()) return;
            PendingEntry[] entries;
            // Snapshot and clear happen under one lock, so an entry added by another thread lands
            // either in this snapshot or in a later one, never between the copy and the clear.
            synchronized (pendingQueue) {
                entries = pendingQueue.toArray(new PendingEntry[0]);
                pendingQueue.clear();
            }
            if (entries.length > 0) {
                // Grouping relies on AuthPlayer equality. Collecting targets in a set means each
                // player is flushed once per tick, however many entries it has.
                Set<AuthPlayer> targets = new HashSet<>();
                for (PendingEntry entry : entries) targets.add(entry.target);
                for (AuthPlayer target : targets) {
                    // Filtering the ordered snapshot keeps each player's entries in their original
                    // queue order. Example: a snapshot A1, B1, A2 gives A1, A2 for player A and B1
                    // for player B.
                    PendingEntry[] filtered = Arrays.stream(entries)
                            .filter(e -> e.target.equals(target))
                            .toArray(PendingEntry[]::new);
                    // Starting at index 0 means the whole group is considered; flushPending splits
                    // it further when the combined length passes 2048.
                    flushPending(target, filtered, 0);
                }
            }
        }, 0L, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a message to a player directly instead of in a batch.
     */
    public void sendMessage(AuthPlayer player, int id, Object... args) {
        // Same path as dispatch but with immediate set. The packet skips pendingQueue when the
        // endpoint is online, but is still parked in the session store when it is not.
        sendOrQueue(player, true, id, args);
    }

    /**
     * Sends entries pending[index..] to one player. A single-entry array, or the last element of a
     * longer one, is sent as its own payload. Otherwise entries are packed into a JSON array under
     * one field until their combined length would pass 2048, and the remainder goes to a recursive
     * call. Nothing is sent when the player is not registered on the channel.
     */
    private void flushPending(AuthPlayer player, PendingEntry[] pending, int index) {
        // Checked on every call, including each recursive call made for an overflow remainder.
        if (!((LoginHandler) host.getChannel()).isRegistered(player)) return;
        JSONObject pkt;
        // A lone entry goes out unwrapped, without the batch field, whatever index is.
        if (pending.length == 1) {
            pkt = pending[0].payload;
        } else if (pending.length != index + 1) {
            pkt = new JSONObject();
            JSONArray batch = new JSONArray();
            int batchSize = 0;
            for (int i = index; i < pending.length; i++) {
                PendingEntry entry = pending[i];
                // Every entry must belong to this player. The tick task ensures this by filtering;
                // any other caller gets an exception instead of a send to the wrong player.
                if (!entry.target.equals(player)) {
                    throw new IllegalArgumentException(linkString0(36, 0xC506A9786728AC5EL) + entry.target + linkString1(37, 0xCB26C9786728AC5EL) + player);
                }
                // A single entry over 2048 could never fit. Without this check, an entry at the
                // starting index would overflow at once and recurse from that same index without
                // end.
                if (entry.length > 2048) {
                    throw new IllegalArgumentException(linkString2(38, 0xCB26C9786728AC5EL) + entry.length + linkString3(39, 0xCB26C9786728AC5EL) + 2048);
                }
                // Example: lengths 1000, 900 and 300 from index 0 give running sizes 1000 and
                // 1900. The third entry makes 2200, which passes 2048.
                int newBatchSize = batchSize + entry.length;
                if (newBatchSize > 2048) {
                    // The warning reports the size that overflowed. The remainder from i is then
                    // flushed by the recursive call before this call sends its own batch. In the
                    // example above, entry three goes out first, alone as the last element, ahead
                    // of the batch holding entries one and two.
                    Logger2.warning(linkString4(40, 0xCB26C9786728AC5EL) + newBatchSize + linkString5(41, 0xC506A9786728AC5EL) + 2048 + linkString6(42, 0xCB26C9786728AC5EL));
                    flushPending(player, pending, i);
                    break;
                }
                batchSize = newBatchSize;
                batch.put(entry.payload);
            }
            // Prevents sending an empty batch object when no entry was added.
            if (batch.length() == 0) return;
            // The batch goes under a single field of a fresh object, so the receiver gets one
            // wrapper instead of the separate payloads.
            pkt.put(linkString7(43, 0xC506A9786728AC5EL), batch);
        } else {
            // Last element of a multi-entry array, reached either directly or through the overflow
            // recursion.
            pkt = pending[index].payload;
        }
        // Every branch that gets here sends exactly one JSON object at once.
        sendJson(player, pkt);
    }

    // Decrypts and caches string number index; bound by name from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed values. The result is the 64-bit value whose bytes
        // form the DES key, so a caller must pass the key that belongs to its slot.
        long mixed = key ^ 9L ^ 0x5853fd15f1be4572L;
        // Each slot is resolved once, and later calls return the cached text. Two threads racing
        // on an empty slot each compute the text and store it.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 77, 69));
            }
            // Splits the mixed value into 8 bytes, most significant first. Byte i is taken by
            // shifting left i*8 bits and then right 56; for example, 0x0102030405060708 gives
            // bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. Cipher failures
            // surface as the checked exceptions declared on this method, and the linkString
            // wrappers pass them on unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings
    static {
        // Any failure here, checked or not, leaves through rethrow without being wrapped, so class
        // initialization fails and the class cannot be used.
        try {
            fileDefaultFlag = -4249522863785595817L;
            long key = fileDefaultFlag ^ 0x5853fd15f1be4572L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in a().
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Prepares a decrypting cipher. The table entries below are stored as StringDecoder7
            // returns them, and each slot is decrypted only later, in a().
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The single pass, step 0, fills slots 0 through 43: one entry for each slot of the
            // two 44-slot tables.
            int count = 1;

            for(int step = 0; step < count; ++step) {
                switch(step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[37] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[38] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[39] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[41] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[42] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 53, 65);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 53, 66);
                        encodedStrings[36] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[39] = StringDecoder7.C("", (byte) 53, 67);
                        encodedStrings[40] = StringDecoder7.F("", (byte) 53, 70);
                        encodedStrings[41] = StringDecoder7.E("", (byte) 53, 69);
                        encodedStrings[42] = StringDecoder7.D("", (byte) 53, 68);
                        encodedStrings[43] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through rethrow without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws t as it is. Java does not check the cast to T at run time, so a checked exception can
     * leave without being declared. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Holds one link outcome per call site: either the resolved value or the LinkageError from the
     * attempt, stored once per cell.
     */
    private static final class CallSiteLinkage {
        /**
         * 45 cells. Cell 1 holds the bootstrap handle from linkHandle, cell 0 serves linkString0,
         * and linkStringN for N from 1 to 43 uses cell N+1.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(45);
        /**
         * Each shown caller of keep passes one of value and error as null, so a record holds
         * either a result or a failure.
         */
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet from null means the first stored outcome wins permanently. A losing thread
         * reads back the winner's record, so all callers of a cell see the same site or the same
         * error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }
        Object get() {
            // A cached failure is thrown again on every use, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs the bootstrap with (lookup, name, type) and requires it to return a CallSite.
         * Errors pass through as they are; any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] must be the requested MethodType. MethodType compares by value, so a
                // stringType() built fresh on each call still matches.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Like site, but for a bootstrap that returns a plain value. The bootstrap must take at
         * least two parameters with a Lookup first. Its result goes through an identity handle for
         * the class in args[2], which casts it to that class or throws.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned directly.
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the original cause, or the exception itself when it has none, for diagnosis.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        /**
         * Same undeclared rethrow as rethrow. The linkString wrappers use it to pass on whatever
         * their call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
    // Links each string call site to the decrypting method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Builds a MutableCallSite around a static method of this class, found by name and descriptor
    // and adapted with asType to the caller's type. Any lookup failure becomes a RuntimeException
    // naming the requested name and type.
    try { return new MutableCallSite(lookup.findStatic(ServerMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 66, 70),ServerMessenger.class.getClassLoader()))
    .asType(type)); } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65) + name + StringDecoder7.D("", (byte) 66, 68) + type.toString(), e); } }
    /**
     * Resolves a static method of this class with the bootstrapType shape and caches it in cell 1.
     * failure turns reflective errors into LinkageErrors, so they are cached and rethrown the same
     * way as other link failures.
     */
    private static MethodHandle linkHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    // Two threads may resolve at the same time; keep makes them settle on one stored result.
    if (linked == null) try {
    MethodHandle handle = MethodHandles.lookup().findStatic(ServerMessenger.class, "", bootstrapType());
    linked = CallSiteLinkage.keep(1, handle, null); } catch(ReflectiveOperationException error) {
    linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(1, null, error); }
    return (MethodHandle) linked.get();
    }
    /**
     * (int, long) to String, the type every linkString call site must have. site() rejects a
     * target of any other type, and the invokeExact calls in the wrappers need exactly this shape.
     */
    private static MethodType stringType() {
    return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }
    /**
     * (Lookup, String, MethodType) to Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    /**
     * Resolves slot text through a call site cached in cell 17, linking it on first use with the
     * handle from linkHandle. A LinkageError from linking is cached, so later calls fail the same
     * way. handleJson uses it to test for the optional protocol field.
     */
    private static String linkString16(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(17, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(17, null, error); }
    try {
    // invokeExact needs the exact (int, long)String shape, which the String cast and the primitive
    // arguments supply. Any exception from the target, checked or not, is passed on unchanged.
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 38. Supplies the closing piece of onMessage's malformed-JSON log line.
     */
    private static String linkString37(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(38, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(38, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 33. Field name for the call id in handleJson's success reply.
     */
    private static String linkString32(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(33, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(33, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 4. Text placed after the entry length in flushPending's oversize exception.
     */
    private static String linkString3(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(4, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(4, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 32. Text between the handler and the call id in the failed-call log.
     */
    private static String linkString31(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(32, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(32, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 30. Fallback error text for a reply when the thrown exception has no message.
     */
    private static String linkString29(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(30, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(30, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 35. Opening piece of onMessage's malformed-JSON log line.
     */
    private static String linkString34(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(35, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(35, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 42. Field name for the message id that sendOrQueue puts in every packet.
     */
    private static String linkString41(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(42, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(42, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 14. Opening text of handleJson's name-mismatch exception.
     */
    private static String linkString13(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(14, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(14, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 0, the only wrapper whose cell number equals its suffix. Opening text of flushPending's
     * wrong-target exception.
     */
    private static String linkString0(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(0, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(0, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 26. Last text piece, before the repeated call id, in the missing-handler log.
     */
    private static String linkString25(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(26, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(26, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 40. Log message paired with any exception caught in onMessage.
     */
    private static String linkString39(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(40, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(40, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 25. Text between the call id and the handler id in the missing-handler log.
     */
    private static String linkString24(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(25, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(25, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 2. Text between the entry's target and the flushed player in the wrong-target
     * exception.
     */
    private static String linkString1(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(2, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(2, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 7. Closing text of the batch-overflow warning.
     */
    private static String linkString6(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(7, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(7, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 9. Name of the field set to -1 in sendStatus.
     */
    private static String linkString8(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(9, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(9, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 12. Name of the online-flag field in sendStatus.
     */
    private static String linkString11(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(12, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(12, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 39. Log message for data that does not start with '{' and end with '}'.
     */
    private static String linkString38(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(39, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(39, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 3. Opening text of flushPending's oversize-entry exception.
     */
    private static String linkString2(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(3, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(3, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 28. Field name for the call id in the queued error reply.
     */
    private static String linkString27(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(28, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(28, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 22. Field read as the long call id of an incoming remote call.
     */
    private static String linkString21(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(22, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(22, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 41. Message of the exception thrown for an odd number of key/value arguments.
     */
    private static String linkString40(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(41, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(41, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 29. Field name that carries the error text in the error reply.
     */
    private static String linkString28(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(29, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(29, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 15. Text between the player's name and the received name in the mismatch exception.
     */
    private static String linkString14(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(15, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(15, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 18. Field read as the protocol number once the linkString16 check finds it.
     */
    private static String linkString17(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(18, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(18, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 21. Field name for the Base64 key bytes in the protocol 0 reply.
     */
    private static String linkString20(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(21, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(21, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 31. Opening text of the failed-call log line.
     */
    private static String linkString30(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(31, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(31, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 6. Text after the overflowing size in the batch warning.
     */
    private static String linkString5(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(6, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(6, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 34. Field name for the encoded result in the success reply.
     */
    private static String linkString33(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(34, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(34, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 44, the highest of the 45 cells. Opening text of the non-string key exception.
     */
    private static String linkString43(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(44, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(44, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 16. Field read as the incoming message id that selects the case in handleJson.
     */
    private static String linkString15(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(16, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(16, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 27. Field read as the JSON array of call arguments handed to the handler's toArgs.
     */
    private static String linkString26(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(27, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(27, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 8. Name of the field that holds the batch array in flushPending.
     */
    private static String linkString7(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(8, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(8, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 43. Field name for the player name that sendOrQueue adds to every packet.
     */
    private static String linkString42(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(43, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(43, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 10. Field name for the player's own name in sendStatus.
     */
    private static String linkString9(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(10, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(10, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 24. Opening text of the missing-handler log.
     */
    private static String linkString23(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(24, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(24, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 37. Replacement text used in the malformed-JSON log.
     */
    private static String linkString36(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(37, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(37, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 13. Field whose value must equal the sending player's name.
     */
    private static String linkString12(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(13, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(13, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 11. Field name for the endpoint name in sendStatus.
     */
    private static String linkString10(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(11, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(11, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 19. First field name in the protocol 0 reply, paired with the value 1.
     */
    private static String linkString18(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(19, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(19, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 5. Opening text of the batch-overflow warning.
     */
    private static String linkString4(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(5, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(5, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 23. Field read as the integer handler id for MessageHandler.find.
     */
    private static String linkString22(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(23, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(23, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 20. Field name paired with LoginSettings2.getBy() in the protocol 0 reply.
     */
    private static String linkString19(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(20, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(20, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Cell 36. Text searched for and replaced in the malformed-JSON log.
     */
    private static String linkString35(int index, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
    if (linked == null) try {
    CallSite site = (CallSite) CallSiteLinkage.site(ServerMessenger.linkHandle(), MethodHandles.lookup(), "", ServerMessenger.stringType());
    linked = CallSiteLinkage.keep(36, site, null); } catch(LinkageError error) {
    linked = CallSiteLinkage.keep(36, null, error); }
    try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch(Throwable thrown) {
    throw CallSiteLinkage.pass(thrown);
    }
    }
    /**
     * Sends a status object at once, outside any batch, with four fields: -1, the player's name,
     * the endpoint name from the channel, and whether that name is online. Unregistered players
     * get nothing. Unlike sendOrQueue, nothing is parked when the endpoint is offline, so a sent
     * packet can carry a false online flag.
     */
    public void sendStatus(AuthPlayer target) {
        LoginHandler channel = (LoginHandler) host.getChannel();
        if (!channel.isRegistered(target)) return;
        String epName = channel.getName(target);
        JSONObject pkt = new JSONObject();
        pkt.put(linkString8(28, 0xCB26C9786728AC5EL), -1);
        pkt.put(linkString9(29, 0xCB26C9786728AC5EL), target.getName());
        pkt.put(linkString10(30, 0xC506A9786728AC5EL), epName);
        pkt.put(linkString11(31, 0xC506A9786728AC5EL), channel.isNameOnline(epName));
        sendJson(target, pkt);
    }

    /**
     * Queues a message for the next batch.
     */
    public void dispatch(AuthPlayer target, int id, Object... args) {
        // Queued path. When the endpoint is online, the packet waits in pendingQueue for the next
        // tick and may be batched with others for the same player.
        sendOrQueue(target, false, id, args);
    }

    /**
     * Replays messages parked by sendOrQueue while the endpoint was unavailable. Queued ones go
     * back into pendingQueue for the next tick, and immediate ones, already encoded to bytes, are
     * delivered now. Whenever the player is not both registered and online, the parked set is
     * removed and its messages are dropped.
     */
    public void flushStored(AuthPlayer player, SessionStore attachment) {
        if (!attachment.hasKey(SessionKey.reloadResultB)) return;
        LoginHandler channel = (LoginHandler) host.getChannel();
        if (!channel.isRegistered(player) || !channel.isPlayerOnline(player)) {
            attachment.removeValue(SessionKey.reloadResultB);
            return;
        }
        Set<?> pending = (Set<?>) attachment.getPendingSet(SessionKey.reloadResultB);
        // With the key present but no set returned, nothing is sent and the key is left in place.
        if (pending == null) return;
        // Locks the same set that sendOrQueue locks while adding, so no message can be parked
        // between the replay and the removal below.
        synchronized (pending) {
            // Check again now that the lock is held
            if (!(channel.isRegistered(player) && channel.isPlayerOnline(player))) {
                attachment.removeValue(SessionKey.reloadResultB);
                return;
            }
            if (!pending.isEmpty()) {
                // The lock order here is parked set, then pendingQueue. sendOrQueue and the tick
                // task each hold only one of them at a time.
                synchronized (pendingQueue) {
                    pending.stream().filter(x -> x instanceof PendingEntry).forEach(e -> pendingQueue.add((PendingEntry) e));
                }
                // Encoded messages are delivered right away while parked entries wait for the next
                // tick, so encoded messages can arrive first. Elements of any other type are
                // ignored.
                pending.stream().filter(x -> x instanceof EncodedMessage).forEach(e -> this.enqueue(player, ((EncodedMessage) e).bytes));
            }
            // Removed while the lock is still held, so a later sendOrQueue call gets a fresh set
            // instead of adding to one already replayed.
            attachment.removeValue(SessionKey.reloadResultB);
        }
    }

    // ===== Message handling =====

    private void handleJson(AuthPlayer player, String json) {
        // Malformed text throws JSONException, which onMessage catches and logs.
        JSONObject obj = new JSONObject(json);
        String oep = obj.getString(linkString12(6, 0xCB26C9786728AC5EL));
        // The name in the message must match the connection's player. A mismatch throws, onMessage
        // logs it, and the message is not acted on.
        if (!player.getName().equals(oep)) {
            throw new IllegalArgumentException(linkString13(7, 0xCB26C9786728AC5EL) + player.getName() + linkString14(8, 0xC506A9786728AC5EL) + oep);
        }
        int message = obj.getInt(linkString15(9, 0xCB26C9786728AC5EL));
        // Only ids 0 and 6 are handled. Any other id is accepted and ignored without a reply.
        switch (message) {
            case 0: {
                // Protocol defaults to 0 when the field is absent, and only protocol 0 can produce
                // a reply.
                int protocol = obj.has(linkString16(10, 0xC506A9786728AC5EL)) ? obj.getInt(linkString17(11, 0xCB26C9786728AC5EL)) : 0;
                switch (protocol) {
                    case 0: {
                        byte[] samKey = LoginSettings2.getKeyBytes();
                        String samBy = LoginSettings2.getBy();
                        // The reply is sent only when both settings values exist. Otherwise the
                        // request still completes, without one.
                        if (samKey != null && samBy != null) {
                            // Replies through the messenger held by the channel's context, which
                            // may not be this instance. The reply goes out at once as message id 0
                            // with three key/value pairs.
                            ServerMessenger msgr = ((LoginHandler) host.getChannel()).getContext();
                            msgr.sendMessage(player, 0,
                                    linkString18(12, 0xCB26C9786728AC5EL), 1,
                                    linkString19(13, 0xC506A9786728AC5EL), samBy,
                                    linkString20(14, 0xCB26C9786728AC5EL), StringDecryptor5.encodeBase64(samKey));
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Runs for every id 0 message, whatever the protocol and whether a reply was sent.
                // It sets containsFlagA to true in the player's task store.
                host.getTaskManager().forPlayer(player).put(SessionKey.containsFlagA, Boolean.valueOf(true));
                break;
            }
            case 6: {
                // RPC call
                long cid = obj.getLong(linkString21(15, 0xCB26C9786728AC5EL));
                int hid = obj.getInt(linkString22(16, 0xC506A9786728AC5EL));
                MessageHandler handler = MessageHandler.find(hid);
                // An unknown handler id is logged and gets no reply at all.
                if (handler == null) {
                    Logger2.error(linkString23(17, 0xC506A9786728AC5EL) + cid + linkString24(18, 0xCB26C9786728AC5EL) + hid + linkString25(19, 0xCB26C9786728AC5EL) + cid);
                    break;
                }
                // Argument conversion runs outside the try below, so a conversion failure escapes
                // to onMessage and also gets no reply.
                Object[] nativeArgs = handler.toArgs(obj.getJSONArray(linkString26(20, 0xC506A9786728AC5EL)));
                Object result;
                try {
                    // The handler runs against the API instance returned by nLoginAPI.getApi().
                    result = handler.invoke(nLoginAPI.getApi(), nativeArgs);
                } catch (Exception e) {
                    String msg = e.getMessage();
                    // Failure replies are queued with dispatch, while success replies go out with
                    // sendMessage, so an error reply can leave up to one tick later than a success
                    // would.
                    dispatch(player, 6,
                            linkString27(21, 0xC506A9786728AC5EL), cid, linkString28(22, 0xC506A9786728AC5EL),
                            msg != null ? msg : linkString29(23, 0xC506A9786728AC5EL));
                    Logger2.error(linkString30(24, 0xCB26C9786728AC5EL) + handler + linkString31(25, 0xCB26C9786728AC5EL) + cid, e);
                    break;
                }
                // A present Optional is unwrapped before encoding. An empty one becomes null and
                // is sent as JSONObject.NULL, the same as a null result.
                if (result instanceof Optional) result = ((Optional<?>) result).orElse(null);
                // Non-null results are turned into JSON by the handler's own codec.
                Object encoded = result != null ? handler.getCodec().encode(result) : JSONObject.NULL;
                sendMessage(player, 6, linkString32(26, 0xCB26C9786728AC5EL), cid,
                        linkString33(27, 0xC506A9786728AC5EL), encoded);
                break;
            }
        }
    }

    /**
     * Entry point for raw channel bytes. Only data whose first byte is '{' and last byte is '}' is
     * parsed. Every exception, including one from an empty array or from handleJson, is caught and
     * logged, so no failure reaches the caller.
     */
    public void onMessage(AuthPlayer player, byte[] data) {
        try {
            // An empty array throws ArrayIndexOutOfBoundsException here, which the outer catch
            // logs.
            if (data[0] == '{' && data[data.length - 1] == '}') {
                String json = new String(data, StandardCharsets.UTF_8);
                if (json.isEmpty()) return;
                try {
                    // The check is repeated on the decoded text. Both braces are single bytes in
                    // UTF-8, so they decode to the same characters.
                    if (json.charAt(0) == '{' && json.charAt(json.length() - 1) == '}') {
                        handleJson(player, json);
                        return;
                    }
                } catch (JSONException ex) {
                    // After printing the stack trace, control falls through to the error log
                    // below, which records the offending text.
                    ex.printStackTrace();
                }
                // Reached after a JSONException, or if the decoded text fails the brace check,
                // because a successful handleJson call returns above.
                Logger2.error(linkString34(1, 0xCB26C9786728AC5EL) + json.replace(linkString35(2, 0xC506A9786728AC5EL),
                        linkString36(3, 0xCB26C9786728AC5EL)) + linkString37(4, 0xC506A9786728AC5EL));
            } else {
                Logger2.error(linkString38(0, 0xC506A9786728AC5EL));
            }
        } catch (Exception ex) {
            Logger2.error(linkString39(5, 0xC506A9786728AC5EL), ex);
        }
    }

    // ===== Internal =====

    private void sendOrQueue(AuthPlayer player, boolean immediate, int id, Object... args) {
        // Arguments alternate between field names and values, so an odd count is rejected before
        // anything is built. Example: ("a", 1, "b", null) gives two pairs.
        if (args.length % 2 != 0) {
            throw new IllegalArgumentException(linkString40(32, 0xCB26C9786728AC5EL));
        }
        JSONObject pkt = new JSONObject();
        // Every packet carries the message id and the player's name before the caller's pairs, so
        // a caller pair with the same field name replaces them.
        pkt.put(linkString41(33, 0xC506A9786728AC5EL), id);
        pkt.put(linkString42(34, 0xC506A9786728AC5EL), player.getName());
        // The loop's own i++ and the one inside together move two slots per pair. In the example,
        // i is 0 then 1 for the first pair and 2 then 3 for the second.
        for (int i = 0; i < args.length; i++) {
            Object key = args[i++];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException(linkString43(35, 0xCB26C9786728AC5EL) + key);
            }
            Object val = args[i];
            // Null values are stored as JSONObject.NULL, so the field still appears in the packet.
            pkt.put((String) key, val != null ? val : JSONObject.NULL);
        }
        LoginHandler channel = (LoginHandler) host.getChannel();
        String epName = channel.getName(player);
        // With no endpoint name, or an endpoint that is offline, the message is parked in the
        // player's session store instead of sent, and flushStored replays it later.
        if (epName == null || !channel.isNameOnline(epName)) {
            // getOrCompute creates an ordered set on first use, so parked messages replay in the
            // order they were added.
            Set<Object> pending = host.getTaskManager().forPlayer(player).getOrCompute(SessionKey.reloadResultB, k -> new LinkedHashSet<>());
            synchronized (pending) {
                // Immediate messages are parked already serialized. Queued ones are parked as
                // entries, which are batched when replayed.
                if (immediate) {
                    byte[] pkx = pkt.toString().getBytes(StandardCharsets.UTF_8);
                    pending.add(new EncodedMessage(player, pkx));
                } else {
                    pending.add(new PendingEntry(player, pkt));
                }
            }
            return;
        }
        // Checked only after the parking step. An unregistered player with an online endpoint
        // loses the message silently, while one with an offline endpoint has it parked until
        // flushStored discards it.
        if (!channel.isRegistered(player)) return;
        if (immediate) {
            sendJson(player, pkt);
        } else {
            // Uses the same monitor as the tick task's snapshot, so this add never overlaps the
            // copy and clear.
            synchronized (pendingQueue) {
                pendingQueue.add(new PendingEntry(player, pkt));
            }
        }
    }

    /**
     * Every outgoing byte array leaves through here, addressed with ChannelTarget.fileDefaultFlag
     * and owner.
     */
    private void enqueue(AuthPlayer player, byte[] data) {
        host.getSender().deliver(player, ChannelTarget.fileDefaultFlag, owner, data);
    }

    /**
     * Serializes the object as UTF-8 JSON text, the same brace-delimited form that onMessage
     * accepts.
     */
    private void sendJson(AuthPlayer player, JSONObject pkt) {
        enqueue(player, pkt.toString().getBytes(StandardCharsets.UTF_8));
    }
}
