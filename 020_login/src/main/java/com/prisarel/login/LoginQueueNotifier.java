/*
 * Runs a repeating task for one player that, while the player is authenticated and their name is
 * in PendingQueue.pendingPlayers, sends a position line and a status line built from QueueStatus
 * values. When either condition fails, the task removes the name and reloads its scheduler handle.
 * The constructor builds a format template once from the QueueStatus values whose isShown() is
 * false, then passes this instance to scheduleTask with 1000 and 50 milliseconds. Every text piece
 * comes from a ten-entry table of Base64 ciphertext filled by the static initializer. The
 * linkedString helpers link and cache a call site through the bootstrap method c and call its
 * target with a table index and a key. a(int, long) decrypts one entry with a DES key derived from
 * that key and caches the plaintext by index.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance is both the scheduled Runnable and the holder of the per-player state that run()
 * reads on every tick.
 */
class LoginQueueNotifier implements Runnable {

    private final PluginHost plugin;
    private final AuthPlayer player;
    private final AccountManager messages;
    private final String statusTemplate;
    /**
     * This is the handle returned by scheduleTask; run() calls reload on it on both of its exit
     * paths.
     */
    private final StorageBridge scheduledTask;

    /**
     * When true, run() formats each status with formatWaitLong; when false, it uses
     * formatWaitShort.
     */
    private final boolean compactMode;

    /**
     * initEncodedStrings derives its local DES key bytes from this seed by XOR with a fixed mask.
     */
    private static long cipherKey;

    /**
     * Holds the plaintext for each table index, filled on first request by a(int, long); a null
     * slot means that index has not been decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Holds Base64 ciphertext for each index, written once by initEncodedStrings before any lookup
     * can read it.
     */
    private static String[] encodedStrings;

    static {
        // Both arrays have ten slots, matching the indices 0 to 9 that the constructor and run()
        // pass.
        decodedCache = new String[10];
        encodedStrings = new String[10];
        // This call must come after both arrays are created, because it writes into
        // encodedStrings.
        initEncodedStrings();
    }

    public LoginQueueNotifier(PluginHost plugin, AuthPlayer player, boolean compactMode) {
        StringBuilder statusTemplateBuilder = new StringBuilder();
        boolean first = true;
        // Only statuses whose isShown() is false add a segment: the index 1 piece, the status
        // text, then the index 2 piece. The index 0 piece separates segments and is skipped before
        // the first one, so three such statuses give seg, sep, seg, sep, seg.
        for (QueueStatus status : QueueStatus.values()) {
            if (!status.isShown()) {
                if (first) first = false;
                else statusTemplateBuilder.append(linkedString7(0, -1223334432581205463L));
                // The int argument selects the table entry; which linkedString helper is used only
                // decides which cached call site is taken.
                statusTemplateBuilder.append(linkedString9(1, -1223334432581205463L)).append(status.text).append(linkedString8(2, -1223334432581205463L));
            }
        }
        // If no status qualifies, the template is empty, and String.format in run() then ignores
        // all its arguments.
        this.statusTemplate = statusTemplateBuilder.toString();

        this.plugin = plugin;
        this.player = player;
        this.compactMode = compactMode;
        this.messages = plugin.getAccountManager();
        // Scheduling comes last, after every field is assigned, because the scheduled run() reads
        // those fields; the returned handle is the one reloaded later.
        this.scheduledTask = plugin.getScheduler(true).scheduleTask(this, 1000L, 50L, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // While the plugin is disabled, a tick only reloads the handle and leaves the pending set
        // unchanged.
        if (!plugin.isEnabled()) {
            scheduledTask.reload();
            return;
        }
        // Updates continue only while both conditions hold; losing authentication or leaving the
        // pending set sends control to the else branch.
        if (player.isAuthenticated() && PendingQueue.pendingPlayers.contains(player.getName())) {
            // The value comes from LoginMainQueueTask.queueSize(); zero or a negative value skips
            // the position message, but the status line is still sent.
            int pos = LoginMainQueueTask.queueSize();
            if (pos > 0) {
                // The text is the index 4 piece, pos, the index 5 piece, then index 6 when pos is
                // 1 or index 7 otherwise, then index 8. For example, pos 3 gives piece4 + "3" +
                // piece5 + piece7 + piece8.
                player.setPosition(
                        linkedString0(3, -1223334432581205463L),
                        linkedString1(4, -1223334432581205463L) + pos + linkedString2(5, -1223334432581205463L)
                                + (pos == 1 ? linkedString3(6, -1223334432581205463L) : linkedString4(7, -1223334432581205463L))
                                + linkedString5(8, -1223334432581205463L),
                        0,
                        40,
                        20
                );
            }
            // Adds one entry per QueueStatus value, in values() order, each followed by the index
            // 9 piece, so the list covers every status, including those with no segment in the
            // template.
            List<String> queueStatus = new ArrayList<>();
            for (QueueStatus queueStatus1 : QueueStatus.values()) {
                // Both formatters receive milliseconds and 2; compactMode only selects which
                // method is called.
                String statusStr = compactMode ? queueStatus1.formatWaitLong(TimeUnit.MILLISECONDS, 2) : queueStatus1.formatWaitShort(TimeUnit.MILLISECONDS, 2);
                queueStatus.add(statusStr + linkedString6(9, -1223334432581205463L));
            }
            // The template's specifiers take list entries in order; String.format ignores any
            // entries left over.
            player.setPassword(String.format(statusTemplate, queueStatus.toArray(new String[0])));
        } else {
            // If the name is already absent, remove does nothing; the reload still happens.
            PendingQueue.pendingPlayers.remove(player.getName());
            scheduledTask.reload();
        }
    }

    /**
     * Sets cipherKey and fills encodedStrings. Any Throwable, checked or not, is rethrown
     * unchanged through rethrow, which aborts class initialization.
     */
    private static void initEncodedStrings() {
        try {
            {
                cipherKey = -1223334432581205446L;
                // Combines the seed with the same mask that a(int, long) applies to its own key.
                long transformed = cipherKey ^ 0x76cae8864f5f6891L;
                Cipher cipher;
                {
                    String algorithm = new String(new byte[]{(byte) (60 + 8), 69, (byte) (65 + 18), (byte) (27 + 20), (byte) (43 + 24), (byte) (33 + 33), (byte) (33 + 34), (byte) (2 + 45), (byte) (12 + 68), (byte) (6 + 69), (byte) (60 + 7), (byte) (71 + 12), (byte) (26 + 27), (byte) (13 + 67), (byte) (30 + 67), (byte) (92 + 8), 100, (byte) (27 + 78), (byte) (36 + 74), (byte) (59 + 44)}, StandardCharsets.UTF_8);
                    cipher = Cipher.getInstance(algorithm);
                }
                SecretKeyFactory skf;
                {
                    String factory = new String(new byte[]{(byte) (48 + 20), 69, 83}, StandardCharsets.UTF_8);
                    skf = SecretKeyFactory.getInstance(factory);
                }
                // Splits the 64-bit value into bytes, most significant first. Byte i is taken by
                // shifting left 8*i to drop the higher bytes, then shifting right unsigned by 56.
                // For 0x1122334455667788 and i = 1, this gives 0x2233445566778800 and then 0x22.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (transformed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (transformed << i * 8 >>> 56);
                }
                {
                    // DESKeySpec reads the first eight key bytes; the IV is an eight-byte array
                    // left at its default zeros.
                    DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
                    SecretKey secretKey = skf.generateSecret(dESKeySpec);
                    IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                }
                int totalCases = 1;
                // Each value of current below totalCases picks the case block with the same
                // number.
                for (int current = 0; current < totalCases; current++) {
                    switch (current) {
                        case 0: {
                            // Each slot receives the value of a StringDecoder7 call with the
                            // arguments shown; a(int, long) later Base64-decodes and decrypts the
                            // slot with the same index.
                            encodedStrings[0] = StringDecoder7.D("\u0557\u0526\u0555\u054a\u050d\u051a\u054b\u0528\u054b\u055e\u055b\u0526", (byte) 99, 68);
                            encodedStrings[1] = StringDecoder7.B("\u01b0\u0195\u0179\u019d\u018c\u01bb\u01af\u01bd\u01a1\u01b2\u0190\u018d", (byte) 99, 66);
                            encodedStrings[2] = StringDecoder7.A("\u01ac\u01b8\u0188\u018a\u01c0\u018b\u018e\u0191\u0192\u01b5\u01ba\u018d", (byte) 99, 65);
                            encodedStrings[3] = StringDecoder7.E("\u0597\u0575\u056a\u0577\u0574\u055a\u059b\u0559\u059b\u0596\u05a0\u0567", (byte) 99, 69);
                            encodedStrings[4] = StringDecoder7.C("\u0544\u052d\u0539\u054f\u054d\u0550\u053e\u0548\u055b\u0529\u0553\u0542\u0519\u0538\u053e\u0518\u053e\u0544\u0527\u055c\u0567\u056c\u0544\u053e\u054e\u053e\u054a\u0552\u053b\u056a\u056d\u054b\u0556\u0576\u054a\u0577\u0570\u057a\u0552\u0558\u0573\u0579\u054d\u0546", (byte) 99, 67);
                            encodedStrings[5] = StringDecoder7.E("\u0588\u0559\u056d\u058f\u057c\u059d\u057c\u0597\u0591\u0594\u059c\u0567", (byte) 99, 69);
                            encodedStrings[6] = StringDecoder7.A("\u01bb\u0192\u0178\u018f\u01b0\u01b3\u017e\u0183\u0191\u01c8\u01ba\u018d", (byte) 99, 65);
                            encodedStrings[7] = StringDecoder7.E("\u054e\u059a\u0552\u0577\u059d\u058c\u0567\u0591\u056a\u057e\u05a0\u0567", (byte) 99, 69);
                            encodedStrings[8] = StringDecoder7.B("\u01a7\u019f\u017c\u017f\u01bb\u01c0\u019e\u01ad\u0180\u0199\u017f\u018d", (byte) 99, 66);
                            encodedStrings[9] = StringDecoder7.C("\u0552\u0542\u0524\u054d\u0524\u0557\u0556\u053a\u051b\u055b\u054b\u0526", (byte) 99, 67);
                            break;
                        }
                        case 1: {
                            encodedStrings[0] = StringDecoder7.E("\u0592\u058b\u0594\u0586\u0559\u0593\u058e\u0594\u0593\u058d\u0594\u0567", (byte) 99, 69);
                            encodedStrings[1] = StringDecoder7.E("\u0586\u0574\u0588\u0587\u057c\u058c\u058c\u057b\u0578\u058e\u059c\u0567", (byte) 99, 69);
                            encodedStrings[2] = StringDecoder7.C("\u0528\u0520\u0545\u0538\u0527\u0526\u055e\u0536\u0537\u0535\u0549\u052b\u0553\u0538\u054f\u0533\u0563\u055a\u0522\u0547\u0521\u0534\u0531\u0532", (byte) 99, 67);
                            encodedStrings[3] = StringDecoder7.F("\u054f\u0582\u0563\u0569\u054e\u058c\u059b\u0591\u0575\u0581\u0561\u0567", (byte) 99, 70);
                            encodedStrings[4] = StringDecoder7.F("\u0585\u056e\u057a\u0590\u058e\u0591\u057f\u0589\u059c\u056a\u0594\u0583\u055a\u0579\u057f\u0559\u057f\u0585\u0568\u059d\u05a8\u05ad\u0585\u057f\u058f\u057f\u058b\u0593\u057c\u05ab\u05ae\u058c\u05b6\u0577\u0590\u05ab\u0586\u05b3\u057e\u0596\u0590\u0597\u05b8\u0587", (byte) 99, 70);
                            encodedStrings[5] = StringDecoder7.F("\u0576\u0558\u0588\u056c\u0590\u0569\u0596\u058e\u057b\u05a0\u057a\u0567", (byte) 99, 70);
                            encodedStrings[6] = StringDecoder7.F("\u0582\u0556\u0562\u0568\u0570\u057a\u057b\u0590\u059f\u0553\u056b\u0580\u0571\u0573\u0598\u0565\u05a2\u0597\u0568\u0585\u05a7\u0585\u0572\u0573", (byte) 99, 70);
                            encodedStrings[7] = StringDecoder7.A("\u01ab\u01bf\u019b\u01c1\u019c\u01be\u019e\u0191\u01bd\u01b4\u0181\u01c0\u01a9\u017d\u01be\u01a8\u018d\u01cb\u01a3\u01ca\u01c2\u01c1\u0198\u0199", (byte) 99, 65);
                            encodedStrings[8] = StringDecoder7.D("\u0532\u0550\u0554\u0538\u0517\u0528\u051b\u052b\u053f\u054c\u053d\u0526", (byte) 99, 68);
                            encodedStrings[9] = StringDecoder7.B("\u01b9\u01bf\u01ba\u017f\u01a2\u0198\u019f\u01c4\u0184\u01c7\u019c\u018d", (byte) 99, 66);
                            break;
                        }
                        case 2: {
                            encodedStrings[0] = StringDecoder7.B("\u01b2\u01bd\u017e\u0193\u018c\u0192\u01af\u017b\u01b2\u0179\u019f\u01a4\u01c9\u01a9\u01ad\u01ab\u01bd\u019c\u0186\u01a1\u01c1\u018c\u01c7\u01a4\u01a3\u01a5\u01c5\u0196\u01ac\u01da\u01d6\u01ab", (byte) 99, 66);
                            break;
                        }
                        case 4: {
                            encodedStrings[0] = StringDecoder7.D("\u0527\u0522\u0515\u054f\u0533\u051a\u0539\u0518\u055a\u051f\u0562\u0563\u0542\u0533\u0532\u0567\u0561\u0552\u0568\u0527\u056a\u0554\u056a\u0559\u0538\u055a\u0548\u055c\u0549\u0561\u0548\u0569", (byte) 99, 68);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached, but it lets Java treat the
            // statement as ending the block.
            throw rethrow(thrown);
        }
    }

    // Bootstrap method: links every call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by name and descriptor, adapts it to the requested
        // type with asType, and wraps it in a MutableCallSite. Any Exception becomes a
        // RuntimeException whose message includes the name and the type.
        try {
            // asType throws WrongMethodTypeException if the handle cannot be adapted;
            // CallSiteCache.site then checks that the target type equals the requested type
            // exactly.
            return new MutableCallSite(lookup.findStatic(LoginQueueNotifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a9\u04cb\u04cd\u04ad\u04d1\u04f0\u04e8\u04fe\u04ea\u04b9\u04f7\u04ed\u04fb\u04f5\u04be\u04e3\u0505\u0504\u04fc\u0502\u04fc\u04d1", (byte) 68, 68), LoginQueueNotifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0855\u084a\u083a\u085e\u0857\u0853\u085b\u0841\u04d4", (byte) 68, 68) + name
                    + StringDecoder7.D("\u04bb", (byte) 68, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int code, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every caller passes -1223334432581205463. XOR with 0x13 changes only the low five bits
        // and gives -1223334432581205446, the value initEncodedStrings assigns to cipherKey, so
        // both paths apply the mask to the same long and build the same DES key.
        long transformed = key ^ 0x13L ^ 0x76cae8864f5f6891L;
        // code must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException here, before
        // any cipher work.
        if (decodedCache[code] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;
            // A failure to get the cipher or key factory becomes an unchecked RuntimeException;
            // later key, padding and block-size failures escape as the declared checked
            // exceptions.
            try {
                String algorithm = new String(new byte[]{(byte) (51 + 17), (byte) (4 + 65), (byte) (5 + 78), (byte) (7 + 40), (byte) (30 + 37), 66, (byte) (20 + 47), (byte) (9 + 38), 80, (byte) (16 + 59), (byte) (48 + 19), (byte) (21 + 62), (byte) (4 + 49), (byte) (44 + 36), (byte) (94 + 3), (byte) (43 + 57), (byte) (13 + 87), (byte) (76 + 29), (byte) (78 + 32), (byte) (80 + 23)}, StandardCharsets.UTF_8);
                decryptCipher = Cipher.getInstance(algorithm);
                String factory = new String(new byte[]{68, 69, (byte) (24 + 59)}, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(factory);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08e0\u08d5\u08c5\u08e9\u08e2\u08de\u08e6\u08cc", (byte) 80, 70));
            }
            // Uses the same most-significant-first byte split as initEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (transformed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (transformed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key1 = skf.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decryptCipher.init(Cipher.DECRYPT_MODE, key1, iv);

            byte[] ciphertext = Base64.getDecoder().decode(encodedStrings[code]);

            // The plaintext bytes are read as UTF-8 and stored, so later calls for this index
            // return the cached string without using the cipher.
            decodedCache[code] = new String(decryptCipher.doFinal(ciphertext), StandardCharsets.UTF_8);
        }
        return decodedCache[code];
    }

    /**
     * E is inferred as an unchecked type at the call site, so any Throwable, including checked
     * exceptions, is thrown as is without being wrapped or declared.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable throwable) throws E {
        throw (E) throwable;
    }

    /**
     * Each cell is immutable and holds either a resolved value or the LinkageError raised while
     * resolving it, so a failed link is thrown again on every later use and is not retried.
     */
    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 to 10 belong to linkedString0 to
         * linkedString9, which makes eleven in total.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored for an id; a thread that loses the race
            // drops its own cell and returns the winner's, so every caller sees one cell per id.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be lookup, name, type. The result must be a CallSite whose target type equals
         * args[2]; otherwise ClassCastException or WrongMethodTypeException is raised and wrapped
         * in BootstrapMethodError. Errors pass through unwrapped, so the callers' LinkageError
         * catch can record them.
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
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, calls it, and
         * passes the result through an identity handle for the class in args[2], which converts it
         * to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, and anything
         * else maps to IncompatibleClassChangeError. The cause is set to the original cause, or to
         * the exception itself when it has none.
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

        /**
         * Uses the same unchecked rethrow as the outer rethrow, so whatever a linked target throws
         * leaves the linkedString helpers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolves c once and caches the handle in slot 1. A lookup failure is stored as a
     * LinkageError and thrown by cache.get() on this call and on every later one.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginQueueNotifier.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(1, null, ex);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType) returning Object, because findStatic
     * requires the exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, java.lang.String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Every linked site must have this type, (int, long) returning String, which is the same shape
     * as a; site() rejects any other target type.
     */
    private static MethodType decodeType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(java.lang.String.class, args);
    }

    /**
     * On first use, links the site and caches either the call site or the link error, then calls
     * the target with invokeExact. invokeExact needs the exact (int, long)String type that site()
     * has already checked. The name given to the bootstrap appears only in its error message.
     */
    private static String linkedString0(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(0, null, ex);
            }
        }
        try {
            // Anything the target throws, including the checked crypto exceptions from a, escapes
            // through pass unchanged.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Uses the same pattern as linkedString0 with slot 2.
     */
    private static String linkedString1(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String linkedString2(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String linkedString3(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String linkedString4(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String linkedString5(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static String linkedString6(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Passes the same name as linkedString0 but caches in slot 8, so it links and keeps its own
     * call site.
     */
    private static String linkedString7(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Passes the same name as linkedString2 but caches in slot 9, so it links separately.
     */
    private static String linkedString8(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Passes the same name as linkedString1 but caches in slot 10, so it links separately.
     */
    private static String linkedString9(int code, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError ex) {
                cache = CallSiteCache.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(code, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }
}
