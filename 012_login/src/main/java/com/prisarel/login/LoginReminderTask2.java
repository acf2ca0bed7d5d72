/*
 * Sends a repeating reminder to a player who is still pending login. Each run reports the login
 * queue size through player.connect and sends a timing line built from the TimingCategory values.
 * The constructor builds a String.format pattern once from the non-hidden categories and registers
 * the task with the session's scheduler, and each run fills that pattern. The literal texts come
 * from the decryptSite methods: each one links a call site once and then invokes it with an (int,
 * long) pair. CallSiteCache keeps each linked site, or its linkage error, in a shared atomic
 * array, so each slot is linked only once.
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

class LoginReminderTask2 implements Runnable {

    /**
     * The constants from here down are evaluated during class initialization, before the static
     * block, through bit reversals and shift expressions. They are used in pairs as the (int,
     * long) arguments of the decryptSite calls, and some longs are XORed with a partner constant
     * first.
     */
    private static final int separatorIndex = Integer.reverse(0);
    private static final long deadlineMillis = Long.reverse(4033690359639759202L);
    private static final int flagMask = 16 >>> 100 | 16 << -100;
    private static final long keyLong = Long.reverse(4033690359639759202L);
    private static final int highBit = Integer.reverse(1073741824);
    private static final long stampMillis = Long.reverse(2448423290805344610L);
    private static final long stampKey = Long.reverse(1585267068834414592L);
    private static final int optionMask = Integer.reverse(Integer.MIN_VALUE);
    private static final long timeoutMs = Long.reverse(1711367858400788480L);
    private static final long waitMillis = Long.reverse(5476377146882523136L);
    private static final int maskBits = 786432 >>> 82 | 786432 << ~82 + 1;
    private static final long salt = Long.reverse(2448423290805344610L);
    private static final long saltB = Long.reverse(1585267068834414592L);
    private static final int hideMask = Integer.reverse(536870912);
    private static final int flagsAll = Integer.reverse(-1);
    private static final long lastSeen = Long.reverse(4033690359639759202L);
    private static final int codeBits = Integer.reverse(-1610612736);
    private static final int codeMask = Integer.reverse(-1);
    private static final long suffixTime = Long.reverse(4033690359639759202L);
    private static final int sentinelValue = Integer.reverse(Integer.MIN_VALUE);
    private static final int extraMask = Integer.reverse(1610612736);
    private static final int allFlags = Integer.reverse(-1);
    private static final long pingTime = Long.reverse(4033690359639759202L);
    private static final int maxRetries = (28672 >>> 12 | 28672 << -12) & ~0;
    private static final long mutedUntil = Long.reverse(2448423290805344610L);
    private static final long suffixKey = Long.reverse(1585267068834414592L);
    private static final int boldMask = Integer.reverse(268435456);
    private static final int clearFlags = Integer.reverse(-1);
    private static final long markerTime = Long.reverse(4033690359639759202L);
    private static final int headerIndex = (0 >>> 232 | 0 << -232) & ~0;
    private static final int prefixColor = 10240 >>> 104 | 10240 << -104;
    private static final int messageColor = 40960 >>> 139 | 40960 << ~139 + 1;
    private static final int loopStart = 0 >>> 62 | 0 << ~62 + 1;
    private static final int timeoutUnit = (4096 >>> 107 | 4096 << ~107 + 1) & ~0;
    private static final int retryDelay = Integer.reverse(1073741824);
    private static final int suffixColor = 2304 >>> 200 | 2304 << ~200 + 1;
    private static final int clearMask = Integer.reverse(-1);
    private static final long ttlSeconds = Long.reverse(4033690359639759202L);
    /**
     * encodedCount and cacheSize size the two string tables in the static block below. They must
     * be large enough to hold every index that initEncodedStrings writes.
     */
    private static int encodedCount;
    private static int cacheSize;
    /**
     * decryptedStrings caches the plaintext for each index after the first call to a.
     * encodedStrings holds the Base64 text that a decrypts.
     */
    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long decodeKey;
    /**
     * The String.format pattern, with one slot per non-hidden TimingCategory in enum order. It is
     * built once in the constructor and reused on every run.
     */
    private final String format;
    /**
     * Holds the AuthSession passed to the constructor. run checks isEnabled on it each tick.
     */
    private final AuthSession taskFactory;
    private final LoginPlayer player;
    private final boolean broadcastAll;
    private final PlayerManager taskHandle;
    /**
     * The handle returned by scheduleRepeating. run calls start() on it when it stops reminding
     * this player.
     */
    private final ConnectionHandler scheduledTask;

    /**
     * Does the setup in a fixed order. The format and every field must be assigned before
     * scheduleRepeating, because the scheduler may call run on this object as soon as it is
     * registered.
     */
    public LoginReminderTask2(AuthSession session, LoginPlayer player, boolean broadcastAll) {
        StringBuilder format = new StringBuilder();
        boolean appendedAny = false;
        // Hidden categories are skipped here, so the pattern only gets slots for visible ones.
        // Example: with three categories and the middle one hidden, the result is entry,
        // separator, entry.
        for (TimingCategory type : TimingCategory.values()) {
            if (type.isHidden()) {
                continue;
            }
            // The separator goes before every entry except the first, so the pattern has no
            // leading or trailing separator.
            if (appendedAny) {
                format.append(decryptSite7(separatorIndex, deadlineMillis));
            }
            appendedAny = true;
            // Each entry is a decrypted prefix, the category label and a decrypted suffix. The
            // suffix key is formed by XORing two constants.
            format.append(decryptSite9(flagMask, keyLong)).append(type.label).append(decryptSite8(highBit, stampMillis ^ stampKey));
        }
        this.format = format.toString();

        this.taskFactory = session;
        this.player = player;
        this.broadcastAll = broadcastAll;
        this.taskHandle = session.getPlayerManager();
        // Both timing values are passed in milliseconds. The boolean passed to getScheduler is
        // derived from optionMask.
        this.scheduledTask = session.getScheduler(optionMask != 0).scheduleRepeating(
                this,
                timeoutMs,
                waitMillis,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Called on each scheduler tick. It either stops the reminder or sends the queue line and the
     * timing line. The two early returns both call start() on the scheduled handle before sending
     * anything.
     */
    @Override
    public void run() {
        // When the session is disabled, nothing is sent on this tick.
        if (!this.taskFactory.isEnabled()) {
            this.scheduledTask.start();
            return;
        }

        // The reminder continues only while the player is online and their name is still in
        // Command2.pendingNames.
        boolean useLogin = player.isOnline() && Command2.pendingNames.contains(player.getName());
        if (!useLogin) {
            // The name is removed even if the player is online, so an offline or no-longer-pending
            // player leaves no stale entry in the set.
            Command2.pendingNames.remove(player.getName());
            this.scheduledTask.start();
            return;
        }

        // A queue size of zero or less skips the queue message entirely.
        int n = LoginMainQueueTask.getQueueSize();
        if (n > 0) {
            // The suffix is one of two decrypted texts, chosen by whether the count equals
            // sentinelValue.
            String suffix =
                    (n == sentinelValue ? decryptSite3(extraMask & allFlags, pingTime) : decryptSite4(maxRetries, mutedUntil ^ suffixKey));
            // The message is the decrypted prefix, the count n, a decrypted middle part, the
            // chosen suffix and a decrypted tail, joined in that order. The other three arguments
            // are fixed constants.
            player.connect(
                    decryptSite0(maskBits, salt ^ saltB),
                    decryptSite1(hideMask & flagsAll, lastSeen) + n + decryptSite2(codeBits & codeMask, suffixTime) + suffix + decryptSite5(boldMask & clearFlags, markerTime),
                    headerIndex,
                    prefixColor,
                    messageColor
            );
        }

        // One argument is produced for each TimingCategory, hidden ones included, and each gets
        // the same decrypted suffix appended.
        TimingCategory[] values = TimingCategory.values();
        String[] args = new String[values.length];
        for (int i = loopStart; i < values.length; ++i) {
            // broadcastAll picks between the extended and compact formatting. Both are given
            // milliseconds plus a second constant.
            String value = (broadcastAll ? values[i].formatExtended(TimeUnit.MILLISECONDS, timeoutUnit) : values[i].formatCompact(TimeUnit.MILLISECONDS, retryDelay));
            args[i] = value + decryptSite6(suffixColor & clearMask, ttlSeconds);
        }
        // Fills the pattern built in the constructor with the per-category arguments.
        player.sendMessage(String.format(this.format, args));
    }

    static {
        // Both tables are allocated before initEncodedStrings runs, because it writes into
        // encodedStrings by index.
        LoginReminderTask2.encodedCount = Integer.reverse(1342177280);
        decryptedStrings = new String[encodedCount];
        LoginReminderTask2.cacheSize = Integer.reverse(1342177280);
        encodedStrings = new String[cacheSize];
        initEncodedStrings();
    }

    // Looked up by name from the call-site bootstrap below.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key material from the caller's long argument with two fixed XORs. Different
        // keys give different DES keys for different call sites.
        final long n3 = n2 ^ 0x68L ^ 0xE38F86488B70E9A4L;
        // Decryption happens only on the first request for index n. Later calls return the cached
        // plaintext without touching a Cipher.
        if (LoginReminderTask2.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (final Exception ex) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. A checked exception from that lookup therefore never reaches
                // the caller.
                throw new RuntimeException(StringDecoder7.C("", (byte)86, 67));
            }
            // Splits the 64-bit key into 8 big-endian bytes. Index i is the value shifted left by
            // 8i and then right by 56. Example: 0x0102030405060708 gives bytes 01, 02 and so on up
            // to 08.
            final byte[] array = new byte[8];
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec over those 8 bytes,
            // and the IV is eight zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The Base64 entry is decoded, decrypted and read as UTF-8. The result is stored so
            // the branch above is skipped next time.
            LoginReminderTask2.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(LoginReminderTask2.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return LoginReminderTask2.decryptedStrings[n];
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // The result is adapted with asType to the type the call site asked for, then wrapped in a
        // MutableCallSite. CallSiteCache.site later checks the target type against the requested
        // one.
        try {
            return new MutableCallSite(lookup.findStatic(LoginReminderTask2.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)45, 67),
                            LoginReminderTask2.class.getClassLoader())).asType(type));
        }
        catch (final Exception ex) {
            // Any lookup or adaptation failure is rethrown with the call-site name and type added
            // to the message, and the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)45, 67) + name
                    + StringDecoder7.F("", (byte)45, 70) + type.toString(), ex);
        }
    }

    /**
     * Fills encodedStrings by index. Any Throwable is rethrown unchanged through
     * $rethrowUnchecked, so a checked crypto exception surfaces from the static initializer
     * without being wrapped.
     */
    private static void initEncodedStrings() {
        try {
            // Stores the key in the static field and XORs it with the same mask that a uses.
            LoginReminderTask2.decodeKey = 5087796806556934020L;
            final long n = LoginReminderTask2.decodeKey ^ 0xE38F86488B70E9A4L;
            final Cipher instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            for (int j = 0; j < n2; ++j) {
                switch (j) {
                    case 0: {
                        LoginReminderTask2.encodedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        LoginReminderTask2.encodedStrings[1] = StringDecoder7.E("", (byte)114, 69);
                        LoginReminderTask2.encodedStrings[2] = StringDecoder7.D("", (byte)114, 68);
                        LoginReminderTask2.encodedStrings[3] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[4] = StringDecoder7.F("", (byte)114, 70);
                        LoginReminderTask2.encodedStrings[5] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[6] = StringDecoder7.C("", (byte)114, 67);
                        LoginReminderTask2.encodedStrings[7] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[8] = StringDecoder7.E("", (byte)114, 69);
                        LoginReminderTask2.encodedStrings[9] = StringDecoder7.C("", (byte)114, 67);
                        break;
                    }
                    case 1: {
                        LoginReminderTask2.encodedStrings[0] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[1] = StringDecoder7.C("", (byte)114, 67);
                        LoginReminderTask2.encodedStrings[2] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[3] = StringDecoder7.F("", (byte)114, 70);
                        LoginReminderTask2.encodedStrings[4] = StringDecoder7.B("", (byte)114, 66);
                        LoginReminderTask2.encodedStrings[5] = StringDecoder7.D("", (byte)114, 68);
                        LoginReminderTask2.encodedStrings[6] = StringDecoder7.C("", (byte)114, 67);
                        LoginReminderTask2.encodedStrings[7] = StringDecoder7.A("", (byte)114, 65);
                        LoginReminderTask2.encodedStrings[8] = StringDecoder7.A("", (byte)114, 65);
                        LoginReminderTask2.encodedStrings[9] = StringDecoder7.A("", (byte)114, 65);
                        break;
                    }
                    case 4: {
                        LoginReminderTask2.encodedStrings[0] = StringDecoder7.C("", (byte)114, 67);
                        break;
                    }
                    case 2: {
                        LoginReminderTask2.encodedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        break;
                    }
                }
            }
        }
        catch (final Throwable t) {
            throw $rethrowUnchecked(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause at the
     * caller. The RuntimeException return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException $rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call-site slot 0 on first use. Later calls reuse the cached site and call its current
     * target with invokeExact.
     */
    private static String decryptSite0(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The lookup, an empty name and decryptType() are passed as the three bootstrap
                // arguments. site checks the result against the third one.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get() instead of trying to link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The String cast and the int and
            // long parameters give exactly that, matching the type site verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap handle once and caches it in slot 1, which every decryptSite method
     * shares. A reflective failure is turned into a LinkageError by failure and cached, so each
     * later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginReminderTask2.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (final LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }

    /**
     * The type each decryptSite call site must have: (int, long) returning String.
     */
    private static MethodType decryptType() {
        final Class<?>[] array = { int.class, long.class };
        return MethodType.methodType(String.class, array);
    }

    /**
     * Same linking and invocation as decryptSite0, using slot 2. Slot 1 belongs to
     * bootstrapHandle.
     */
    private static String decryptSite1(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 3.
     */
    private static String decryptSite2(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 4. run uses it for the suffix when the queue count
     * equals sentinelValue.
     */
    private static String decryptSite3(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 5. run uses it for the other suffix.
     */
    private static String decryptSite4(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 6.
     */
    private static String decryptSite5(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 7. run appends its text to each timing argument.
     */
    private static String decryptSite6(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 8. The constructor uses it for the separator
     * between entries.
     */
    private static String decryptSite7(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 9.
     */
    private static String decryptSite8(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, using slot 10, the last index of the 11-slot array.
     */
    private static String decryptSite9(final int p0, final long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (final LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable pair of a linked value and a linkage error, at most one of them set. These
     * pairs are stored per slot in a shared lock-free array.
     */
    private static final class CallSiteCache
    {
        /**
         * Slot 1 holds the bootstrap handle, and slots 0 and 2 through 10 hold the decryptSite
         * call sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet means the first thread to link a slot wins. The method re-reads the slot,
         * so racing callers all get the same stored entry even if their own new entry was
         * discarded.
         */
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }
        
        /**
         * A stored error is rethrown on every access, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap handle with the given arguments and requires a CallSite result.
         * The call site's target type must equal the third argument, the requested MethodType.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check protects the invokeExact calls in the decryptSite methods, which
                // would otherwise fail later with a less direct error.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires the handle to take at least two parameters with Lookup first, invokes it, and
         * passes the result through an identity handle for the class in array[2]. That checks the
         * result against that class.
         */
        static Object condy(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the matching LinkageError subtype. The checks run in
         * sequence and each overwrites the previous choice, so the most specific match wins;
         * IncompatibleClassChangeError is the fallback.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            // If the cause is already a LinkageError, it is returned as it is, with no new
            // wrapper.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError;
            linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Chains the original cause when there is one, otherwise the reflective exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked rethrow trick as $rethrowUnchecked, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Eleven slots: one for the bootstrap handle and ten for the decryptSite methods.
            cells = new AtomicReferenceArray<CallSiteCache>(11);
        }
    }
}
