/*
 * Periodically reports login metrics to one remote session. The constructor builds a line pattern
 * from the labels of every non-hidden MetricKey and schedules this Runnable. Each run either
 * stops, when the session is inactive or its name is gone from PendingTaskNames.names, or shows a
 * title with the pending count from LoginMainQueueTask and sends one formatted metric line. Every
 * fixed text piece comes from a siteString helper, which links a MutableCallSite through bootstrap
 * c once, caches it in a CallSiteLinkage cell, and invokes it with an index and a token; the
 * target, a, decrypts cipherTexts[index] on first use and caches the result. The static
 * initializer must run before any of this: it sets the numeric fields, sizes both arrays and fills
 * cipherTexts.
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
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class LoginReminderTask
implements Runnable {
    private static int seed;
    private static int scheduleEnabled;
    private static long period2;
    private static long period;
    private static int id;
    private static int id2;
    private static int id3;
    private static int mask4;
    private static int mask;
    private static long key;
    private static int startAt;
    private static int zeroOffset;
    private static int zero;
    private static int sentinel;
    private static int entryId;
    private static int sentinel2;
    private static int threshold;
    private static int mask2;
    private static int mask3;
    private static int arg4;
    private static int arg2;
    private static int arg3;
    private static int startIndex;
    private static int arg1;
    private static int timeoutUnit;
    /**
     * The static long fields are used only at the siteString calls, alone or XORed in pairs, to
     * form the token argument that a folds into its key bits.
     */
    private static long key2;
    private static long key3;
    private static long key4;
    private static long key5;
    private static long key6;
    private static long key7;
    private static long key8;
    private static long key9;
    private static long key10;
    private static long key11;
    private static long key12;
    private static long key13;
    private static long key14;
    private static int arraySize;
    private static int arraySize2;
    private static long keySeed;
    /**
     * Base64 text of encrypted strings, indexed by the selector passed to a. initCipherTable fills
     * it once from the static initializer.
     */
    private static String[] cipherTexts;
    /**
     * Per-index cache of decrypted text. A null slot makes a decrypt cipherTexts at the same
     * index; a non-null slot is returned as is.
     */
    private static String[] decodedCache;
    /**
     * Chooses formatCompact over formatFull for every metric in run.
     */
    private final boolean compact;
    private final PlayerRegistry playerRegistry;
    /**
     * Handle returned by the task factory; run calls start on it when reporting ends.
     */
    private final ControllableTask task;
    private final RemoteSession session;
    /**
     * Built once in the constructor and passed to String.format on every run, with one argument
     * per MetricKey.
     */
    private final String lineFormat;

    public LoginReminderTask(PluginHost pluginHost, RemoteSession remoteSession, boolean compact) {
        StringBuilder builder = new StringBuilder();
        // non-zero until the first visible entry has been written
        int first = seed;
        // Walks the MetricKey constants in declaration order; run formats values in the same
        // order, so the pattern's entries and the values array follow the same sequence.
        MetricKey[] metricKeys = MetricKey.values();
        int length = metricKeys.length;
        int index = startAt;
        while (index < length) {
            MetricKey metricKey = metricKeys[index];
            // A hidden metric adds nothing to the pattern, although run still formats a value for
            // it.
            if (!metricKey.isHidden()) {
                if (first == 0) {
                    // Separator piece, written before every visible entry except the first. With
                    // three visible metrics the pattern reads entry, separator, entry, separator,
                    // entry.
                    builder.append(siteString0(zeroOffset, key5 ^ key4));
                } else {
                    // Clearing the flag here sends every later visible entry into the separator
                    // branch.
                    first = zero;
                }
                // Each entry is a decrypted prefix, the metric's label, and a decrypted suffix.
                // The suffix's index comes from mask4 & mask.
                builder.append(siteString2(entryId, key7 ^ key6)).append(metricKey.label).append(siteString1(mask4 & mask, key));
            }
            ++index;
        }
        this.lineFormat = builder.toString();
        this.session = remoteSession;
        this.compact = compact;
        this.playerRegistry = pluginHost.getScheduler();
        // Scheduling is the last step, so every field that run reads is already assigned when the
        // task first fires. Both long values are passed with TimeUnit.MILLISECONDS, and
        // scheduleEnabled becomes the boolean flag by comparing it with zero.
        this.task = pluginHost.getTaskFactory().schedule(scheduleEnabled != 0, this, period2, period, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Reporting continues only while the session is active and its name is still in
        // PendingTaskNames.names. Failing either check ends the reminder.
        if (!this.session.isActive() || !PendingTaskNames.names.contains(this.session.getName())) {
            // The name is removed in both cases, so an inactive session leaves no entry behind
            // even if it was still listed.
            PendingTaskNames.names.remove(this.session.getName());
            // Called on the scheduled handle before returning; nothing is sent on this tick.
            this.task.start();
            return;
        }
        // A count of zero or less skips the title and goes straight to the metric line.
        int pending = LoginMainQueueTask.pendingCount();
        if (pending > 0) {
            // The title text is the piece for id, then a piece, the count, another piece, and a
            // closing piece. Between the last two sits one of two pieces, chosen by whether the
            // count equals sentinel. arg4, arg2 and arg3 are passed through unchanged.
            this.session.showTitle(siteString3(id, key9 ^ key8), siteString4(id2, key10 ^ key11) + pending + siteString5(id3, key14 ^ key13) + (pending == sentinel ? siteString6(threshold, key12) : siteString7(sentinel2, key3)) + siteString8(mask2 & mask3, key2), arg4, arg2, arg3);
        }
        MetricKey[] metricKeys = MetricKey.values();
        // One slot per metric, hidden ones included. String.format ignores arguments that the
        // pattern does not consume, so surplus values raise no error.
        String[] values = new String[metricKeys.length];
        int index = startIndex;
        while (index < metricKeys.length) {
            // Both methods get TimeUnit.MILLISECONDS. The compact form also takes arg1; the full
            // form takes timeoutUnit.
            values[index] = this.compact ? metricKeys[index].formatCompact(TimeUnit.MILLISECONDS, arg1) : metricKeys[index].formatFull(TimeUnit.MILLISECONDS, timeoutUnit);
            ++index;
        }
        // The cast hands values over as the varargs array itself, not as a single argument.
        this.session.sendLine(String.format(this.lineFormat, (Object[]) values));
    }

    /**
     * Bootstrap for every siteString call site. It finds a static method of this class by lookup,
     * adapts it with asType to the requested methodType, and wraps it in a MutableCallSite. The
     * name argument appears only in the error message. Any lookup or adaptation failure becomes a
     * RuntimeException that keeps the cause.
     */
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte) 53, 65), LoginReminderTask.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04a3\u04af\u04a2\u04c0\u04c7\u04bf\u04b7\u04c0\u04b7\u04c5\u04b6\u04c4\u04cc\u04a2\u04cc\u0143", (byte) 53, 65) + string + StringDecoder7.F("\u052b", (byte) 53, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Runs once from the static initializer, after cipherTexts has been allocated. It prepares a
     * decrypting Cipher from keySeed and stores the nine Base64 strings of round 0 in
     * cipherTexts[0] to [8], so arraySize must be at least nine. Any failure is rethrown unchecked
     * through rethrow and so surfaces during class initialization.
     */
    private static void initCipherTable() {
        try {
            keySeed = -1700852062148496361L;
            long keyBits = keySeed ^ 0xDB4D50C0408D7723L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (26 + 43),
                    (byte) (17 + 66), (byte) (29 + 18), (byte) (43 + 24), (byte) (9 + 57), (byte) (29 + 38), 47, 80,
                    (byte) (38 + 37), (byte) (52 + 15), (byte) (22 + 61), (byte) (10 + 43), (byte) (57 + 23),
                    (byte) (12 + 85), (byte) (23 + 77), (byte) (69 + 31), (byte) (73 + 32), (byte) (53 + 57),
                    (byte) (76 + 27)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (11 + 58), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits keyBits into eight bytes, most significant first. Shifting left by 8*i and
            // then right by 56 isolates byte i, so 0x0102030405060708 yields 1, 2, 3, 4, 5, 6, 7,
            // 8.
            keyBytes[0] = (byte)(keyBits >>> 56);
            int shift = 1;
            while (shift < 8) {
                keyBytes[shift] = (byte)(keyBits << shift * 8 >>> 56);
                ++shift;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight bytes just built as key
            // material.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first table of encrypted strings is loaded
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        // Each array position must match the selector that a later receives for
                        // that string.
                        cipherTexts[0] = StringDecoder7.D("\u0508\u0522\u0550\u051f\u0524\u0531\u050f\u0511\u0521\u0544\u0520\u051d", (byte) 96, 68);
                        cipherTexts[1] = StringDecoder7.F("\u0555\u0551\u0554\u054a\u0569\u0588\u0572\u0587\u0576\u0588\u0577\u0564", (byte) 96, 70);
                        cipherTexts[2] = StringDecoder7.F("\u0584\u0588\u0550\u0599\u0561\u0562\u0599\u059c\u0590\u0596\u0591\u0564", (byte) 96, 70);
                        cipherTexts[3] = StringDecoder7.E("\u058f\u0592\u0578\u054a\u0564\u0564\u0588\u0552\u057b\u0572\u0589\u0564", (byte) 96, 69);
                        cipherTexts[4] = StringDecoder7.E("\u0552\u0593\u0566\u0594\u0577\u0550\u0570\u0578\u0597\u058f\u0599\u058b\u0581\u057e\u0572\u0599\u0590\u0561\u0584\u0574\u0562\u057d\u0567\u0579\u05a7\u05ad\u05a2\u05a6\u05b0\u057b\u05ae\u058a\u0592\u0590\u05a6\u0571\u0574\u05b9\u0590\u059a\u057b\u05b2\u058b\u0584", (byte) 96, 69);
                        cipherTexts[5] = StringDecoder7.D("\u050a\u054c\u0520\u0527\u0541\u0533\u0549\u0507\u0555\u054e\u054a\u051d", (byte) 96, 68);
                        cipherTexts[6] = StringDecoder7.A("\u0188\u019a\u0199\u01a9\u0196\u0174\u018e\u01c0\u017f\u01ac\u01b8\u0187", (byte) 96, 65);
                        cipherTexts[7] = StringDecoder7.B("\u01b3\u0184\u01aa\u01b1\u018d\u019e\u019b\u019f\u01b5\u01b4\u01ac\u0187", (byte) 96, 66);
                        cipherTexts[8] = StringDecoder7.F("\u054b\u0583\u0587\u0560\u0574\u0595\u057a\u058c\u057b\u057a\u0599\u0564", (byte) 96, 70);
                        break;
                    }
                    case 1: {
                        cipherTexts[0] = StringDecoder7.A("\u0194\u01b5\u01b8\u0172\u0196\u0192\u018e\u0179\u018c\u018f\u0179\u0187", (byte) 96, 65);
                        cipherTexts[1] = StringDecoder7.B("\u01b6\u01b4\u01ab\u0191\u0191\u0186\u0197\u0195\u01b4\u018a\u01b8\u0187", (byte) 96, 66);
                        cipherTexts[2] = StringDecoder7.C("\u051b\u0527\u050b\u053f\u053a\u054f\u051d\u0541\u0529\u050e\u0548\u0524\u0543\u0556\u0556\u0558\u054e\u0515\u055b\u053e\u054c\u0561\u0528\u0529", (byte) 96, 67);
                        cipherTexts[3] = StringDecoder7.F("\u0547\u0555\u054f\u0580\u0570\u057a\u0599\u057d\u0557\u0573\u0591\u0564", (byte) 96, 70);
                        cipherTexts[4] = StringDecoder7.F("\u0552\u0593\u0566\u0594\u0577\u0550\u0570\u0578\u0597\u058f\u0599\u058b\u0581\u057e\u0572\u0599\u0590\u0561\u0584\u0574\u0562\u057d\u0567\u0579\u05a7\u05ad\u05a2\u05a6\u05b0\u057b\u05ae\u058a\u0586\u05a9\u05af\u0593\u0591\u05ac\u0575\u057a\u05ab\u05b5\u05a9\u059c\u059b\u058b\u05c3\u05c2\u058e\u05c1\u05a0\u0582\u057b\u0592\u058f\u0590", (byte) 96, 70);
                        cipherTexts[5] = StringDecoder7.B("\u018f\u01a4\u01ad\u0191\u0177\u0192\u01ad\u018a\u018a\u01b7\u01b0\u0187", (byte) 96, 66);
                        cipherTexts[6] = StringDecoder7.B("\u01b8\u01a8\u0178\u0179\u0184\u01bc\u01b9\u01b4\u01bc\u01c0\u019b\u017c\u019b\u019d\u01a6\u017d\u01a2\u01c2\u01b2\u0183\u0184\u01cb\u0192\u0193", (byte) 96, 66);
                        cipherTexts[7] = StringDecoder7.D("\u0505\u051d\u0523\u0522\u0540\u052c\u0523\u052d\u0552\u0556\u0542\u0545\u0535\u0537\u0537\u0552\u052c\u051f\u055c\u051e\u0531\u0551\u0528\u0529", (byte) 96, 68);
                        cipherTexts[8] = StringDecoder7.F("\u0588\u0560\u0574\u0589\u0558\u0567\u0557\u0559\u059a\u057c\u055e\u0564", (byte) 96, 70);
                        break;
                    }
                    case 2: {
                        cipherTexts[0] = StringDecoder7.B("\u0189\u0177\u01ac\u01ad\u01b3\u01b0\u01bb\u017b\u0172\u01a0\u0199\u01a0\u01bc\u01c4\u01b8\u01b3\u01b8\u019c\u019c\u01ba\u01c1\u0197\u01c9\u01c0\u01c0\u01bb\u01a6\u01cb\u01d4\u0187\u01d7\u01ce", (byte) 96, 66);
                        break;
                    }
                    case 4: {
                        cipherTexts[0] = StringDecoder7.D("\u051a\u052a\u051c\u0541\u0522\u0527\u050d\u054f\u054f\u050e\u0558\u0513\u0514\u050d\u0531\u0554\u0557\u052c\u0536\u051d\u053f\u0537\u054f\u0536\u051c\u055e\u055a\u0568\u054b\u054b\u0523\u0538", (byte) 96, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // The call never returns normally; writing throw keeps the compiler satisfied that the
            // catch ends here.
            throw LoginReminderTask.rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long token) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = token ^ 0x68L ^ 0xDB4D50C0408D7723L;
        // A populated slot skips all cipher work, so later pattern and title builds cost one array
        // read.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (9 + 60), (byte) (82 + 1),
                        (byte) (45 + 2), (byte) (23 + 44), (byte) (26 + 40), (byte) (17 + 50), (byte) (27 + 20), 80,
                        (byte) (55 + 20), (byte) (57 + 10), 83, (byte) (5 + 48), (byte) (35 + 45), (byte) (64 + 33),
                        (byte) (52 + 48), (byte) (20 + 80), (byte) (31 + 74), (byte) (76 + 34), (byte) (88 + 15)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (56 + 12), 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory is wrapped as an unchecked
                // exception. Key and decryption failures further down propagate as the declared
                // checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u080b\u0817\u080a\u0828\u082f\u0827\u081f\u0828\u081f\u082d\u081e\u082c\u0834\u080a\u0834", (byte) 52, 68));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initCipherTable: byte 0 is the top eight bits of
            // keyBits.
            keyBytes[0] = (byte)(keyBits >>> 56);
            int shift = 1;
            while (shift < 8) {
                keyBytes[shift] = (byte)(keyBits << shift * 8 >>> 56);
                ++shift;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is written only after doFinal succeeds, so a thrown decryption error leaves
            // it null and the next call tries again.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Throws any Throwable, checked or not, without declaring it, because the cast to T is erased.
     * Callers write throw rethrow(...) so the compiler treats the path as ended; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site 0 on first use and invokes its target with (selector, bits), returning the
     * resulting string. keep stores either the CallSite or the LinkageError raised while linking,
     * so later calls reuse it and a link failure is rethrown each time instead of retried.
     * Exceptions from the target pass through pass unchanged. siteString1 to siteString8 follow
     * the same steps with cells 2 to 9.
     */
    private static String siteString0(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            // invokeExact needs the static types to be exactly (int, long)String, which the String
            // cast and the primitive arguments provide; site already checked the target type at
            // link time.
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves c once into cell 1 and shares it between all siteString helpers. A reflective
     * failure is turned into the matching LinkageError by failure and cached, so every helper that
     * links afterwards rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask.class, "c", LoginReminderTask.bootstrapType()), null);
            }
            catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Must match c's parameters and return type exactly, because findStatic requires the exact
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string call site must expose, an int selector and a long token returning
     * String, which is the same shape as a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linkage as siteString0, using cell 2; supplies the per-entry suffix.
     */
    private static String siteString1(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 3; supplies the per-entry prefix.
     */
    private static String siteString2(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4. It passes the same name as siteString0 but owns a separate cell, so it is
     * linked on its own.
     */
    private static String siteString3(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5; supplies the title piece before the pending count.
     */
    private static String siteString4(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6; supplies the piece right after the count.
     */
    private static String siteString5(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7; its piece is chosen when the count equals sentinel.
     */
    private static String siteString6(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8; its piece is chosen for every other count.
     */
    private static String siteString7(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9; supplies the last title piece.
     */
    private static String siteString8(int selector, long bits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginReminderTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", LoginReminderTask.stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(selector, bits);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // Each value comes from Integer.reverse, Long.reverse or a rotation written as a pair of
        // shifts. Java masks shift distances to the low five bits for int and six for long, so
        // counts such as 177 or -200 act as small rotations.
        seed = Integer.reverse(Integer.MIN_VALUE);
        scheduleEnabled = 131072 >>> 177 | 131072 << ~177 + 1;
        period2 = Long.reverse(1711367858400788480L);
        period = Long.reverse(5476377146882523136L);
        id = 768 >>> 200 | 768 << -200;
        id2 = Integer.reverse(536870912);
        id3 = 5 >>> 224 | 5 << -224;
        mask4 = (262144 >>> 241 | 262144 << ~241 + 1) & ~0;
        mask = (-1 >>> 112 | -1 << -112) & ~0;
        key = Long.reverse(-130705295419988457L);
        startAt = Integer.reverse(0);
        zeroOffset = 0 >>> 82 | 0 << ~82 + 1;
        zero = Integer.reverse(0);
        sentinel = Integer.reverse(Integer.MIN_VALUE);
        entryId = Integer.reverse(Integer.MIN_VALUE);
        sentinel2 = Integer.reverse(-536870912);
        threshold = Integer.reverse(1610612736);
        mask2 = 134217728 >>> 24 | 134217728 << ~24 + 1;
        mask3 = Integer.reverse(-1);
        arg4 = 0 >>> 102 | 0 << ~102 + 1;
        arg2 = 1280 >>> 5 | 1280 << ~5 + 1;
        arg3 = 5120 >>> 232 | 5120 << -232;
        startIndex = Integer.reverse(0);
        arg1 = 16777216 >>> 119 | 16777216 << ~119 + 1;
        timeoutUnit = Integer.reverse(1073741824);
        key6 = Long.reverse(1585267068834414592L);
        key10 = Long.reverse(-1715972364254403049L);
        key9 = Long.reverse(-1715972364254403049L);
        key8 = Long.reverse(1585267068834414592L);
        key7 = Long.reverse(-1715972364254403049L);
        key14 = Long.reverse(-1715972364254403049L);
        key13 = Long.reverse(1585267068834414592L);
        key12 = Long.reverse(-130705295419988457L);
        key11 = Long.reverse(1585267068834414592L);
        key5 = Long.reverse(-1715972364254403049L);
        key4 = Long.reverse(1585267068834414592L);
        key3 = Long.reverse(-130705295419988457L);
        key2 = Long.reverse(-130705295419988457L);
        // Both sizes are set before initCipherTable runs, since it writes into cipherTexts; a
        // indexes both arrays with the same selector.
        arraySize = Integer.reverse(-1879048192);
        cipherTexts = new String[arraySize];
        arraySize2 = Integer.reverse(-1879048192);
        decodedCache = new String[arraySize2];
        // Must come last: it needs cipherTexts allocated, and a failure aborts class
        // initialization.
        LoginReminderTask.initCipherTable();
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it. Of
     * the ten slots in cells, 0 and 2 to 9 belong to the string sites and 1 to the bootstrap
     * handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first result for a slot stick. A thread that loses the
            // race returns the winner's entry, so every caller sees the same CallSite or the same
            // error.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached error is rethrown as is, so a failed link fails the same way on every call.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). The result is accepted only if it is a
         * CallSite whose target type equals the requested type in objectArray[2]. Errors propagate
         * unchanged.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // The RuntimeException that c throws lands here and becomes a
                // BootstrapMethodError, which is a LinkageError, so the siteString catch caches
                // it.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> clazz = (Class<?>)objectArray[2];
                return MethodHandles.identity(clazz).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their matching error, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // The new error's cause is the reflective exception's own cause when it has one, or
            // else the reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; callers write throw pass(...), and
         * the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
