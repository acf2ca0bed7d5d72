/*
 * Handles a player's request to change their own password. Console senders get one message and the
 * method returns. Players must pass a chain of checks first: session state, argument count, the
 * offline flag, the length limits, an optional pattern, old and new passwords differing, and the
 * old password being accepted. Only then is the new password stored under the account lock,
 * followed by pool, event, sound and task notifications. Fixed message text comes from stringSite0
 * to stringSite6. Each of these links a MutableCallSite through bootstrap to the static method a
 * on first use, and a decrypts and caches entries that the static initializer prepared in
 * encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command bound to the LoginStage plugin through BaseCommand; all account and session access goes
 * through the accountManager inherited from it.
 */
public class ChangePasswordCommand extends BaseCommand {
    public ChangePasswordCommand(LoginStage plugin) {
        super(plugin);
        // register() runs inside construction, after super(plugin) has set up the base, so
        // building an instance is enough to take part in registration.
        register();
    }

    @Override
    public void execute(Recipient sender, String commandLabel, String[] args) {
        // Only a PlatformPlayer reaches the password flow; every other recipient gets a single
        // reply and nothing is changed.
        if (!(sender instanceof PlatformPlayer)) {
            // The reply is built from three decrypted pieces: the stringSite0 text, then
            // stringSite1 when any argument was given or stringSite2 when none was, then the
            // arguments joined with the stringSite3 separator. With no arguments, String.join
            // yields an empty string, so only the fixed text is sent.
            DebugMode.send(sender, Messages.secondDefault, stringSite0(consolePrefixSlot, cipherKeyA) + (args.length > 0 ? stringSite1(8388608 >>> 119 | 8388608 << -119, Long
                    .reverse(4830382419536215690L) ^ Long.reverse(-8791026472627208192L)) : stringSite2(
                    Integer.reverse(1073741824), Long
                            .reverse(4830382419536215690L) ^ Long.reverse(-8791026472627208192L))) + String
                    .join(stringSite3(49152 >>> 174 | 49152 << ~174 + 1 & Integer
                            .reverse(-1), Long.reverse(-4248874429242704246L)), args));
            return;
        }

        PlatformPlayer player = (PlatformPlayer) sender;
        // All later state (pool, session, account) is read from this per-player object, so the
        // checks below all see the same player's data.
        Plugin2 manager = this.accountManager.getScheduler2().forPlayer(player);

        // The pool may be null; the gate below treats a missing pool the same as an ONLINE one.
        ServerPool pool = (ServerPool) manager.get(ConfigKeys.POOL);
        AuthStatus2 session = manager.getCurrentSession();
        // A BLOCKED session never proceeds. Otherwise the command runs when the session is at
        // least LOCAL, or there is no pool, or the pool is ONLINE. For example, a session below
        // LOCAL with a pool present but not ONLINE falls through and returns without sending
        // anything.
        if (!session.is(AuthStatus2.BLOCKED) && (session.isAtLeast(AuthStatus2.LOCAL) || pool == null || pool
                .getState() == PlayerAccount2.ONLINE)) {

            // Any argument count other than the expected one prints the usage line and stops, so
            // the array reads further down cannot go out of bounds.
            if (args.length != (4194304 >>> 149 | 4194304 << ~149 + 1 & Integer.reverse(0))) {
                // The decrypted usage text is a format pattern; it is filled with the typed label
                // and two localized pieces for this player.
                String usage = stringSite4(Integer.reverse(536870912), Long
                        .reverse(-4248874429242704246L));
                DebugMode.send(player, Messages.secondDefault, "" + String.format(usage, new Object[]{
                        commandLabel, DebugMode.format(Messages.usageCommand, player), DebugMode
                        .format(Messages.usageArgs, player)}));
                return;
            }
            // From here on the account is assumed present; the flag checked next decides whether a
            // password change is allowed at all.
            Account2 account = manager.requireAccount();
            // isOffline must be true to continue. The same check is repeated under the account
            // lock, because the state can change while the change event is being handled.
            if (!account.isOffline()) {
                DebugMode.send(player, Messages.notAuthenticated);
                DebugMode.sendKey(player, MessageKey.DONE);
                return;
            }

            // The first argument is only compared against the stored password, while the other one
            // is what gets validated and stored.
            String oldPassword = args[0 >>> 50 | 0 << -50];
            String newPassword = args[Integer.reverse(Integer.MIN_VALUE)];
            int length = newPassword.length();
            // Both bounds are inclusive. With a minimum of 6, a length of 6 passes and a length of
            // 5 is rejected; the maximum works the same way.
            if (length < Settings.MIN_LENGTH.get()) {
                DebugMode.send(player, Messages.tooShort);
                DebugMode.sendKey(player, MessageKey.DONE);
                return;
            }
            if (length > Settings.MAX_LENGTH.get()) {
                DebugMode.send(player, Messages.tooLong);
                DebugMode.sendKey(player, MessageKey.DONE);
                return;
            }
            // The pattern applies only when enabled. matches() requires the whole password to
            // match, so one disallowed character anywhere rejects it.
            if (Settings.REQUIRE_PATTERN.isEnabled()) {
                if (!AccessChecker.getLoginPattern().matcher(newPassword).matches()) {
                    DebugMode.send(player, Messages.invalidCharacters);
                    DebugMode.sendKey(player, MessageKey.DONE);
                    return;
                }
            }

            // String.equals is case-sensitive, so changing "Secret" to "secret" is allowed to
            // continue.
            if (oldPassword.equals(newPassword)) {
                DebugMode.send(player, Messages.samePassword);
                DebugMode.sendKey(player, MessageKey.DONE);
                return;
            }

            AccountRowReader settings = this.accountManager.getSettings();
            // The old password is verified before the change event fires, so listeners only ever
            // see requests that carried the correct current password.
            if (!settings.isAllowed(account, oldPassword)) {
                DebugMode.send(player, Messages.wrongPassword);
                DebugMode.sendKey(player, MessageKey.DONE);
                return;
            }

            UUID uuid = player.getUniqueId();
            String name = player.getName();
            // If fireEvent returns false, the method ends without any message to the player.
            if (this.accountManager
                    .fireEvent(EventEnum.CHANGE_PASSWORD, player, uuid, name, ChangePasswordSource.BY_PLAYER)) {
                // The re-check, the store and every notification happen while holding
                // account.lock, so two change attempts on one account run one after the other.
                synchronized (account.lock) {
                    // Repeats the earlier check, because the account may have changed state while
                    // the event was being handled.
                    if (!account.isOffline()) {
                        DebugMode.send(player, Messages.notAuthenticated);
                        DebugMode.sendKey(player, MessageKey.DONE);
                        return;
                    }
                    // Pending data is flushed before the new password is handed to accepts.
                    if (account.isMojangVerified()) {
                        account.flushPending();
                    }
                    // accepts decides the outcome: success runs the whole notification chain, and
                    // failure sends updateFailed and stops.
                    if (settings.accepts(account, newPassword)) {
                        // The log line joins two decrypted pieces with the player name and IP
                        // address.
                        ErrorReporter.log(stringSite5(slotSeven, Long
                                .reverse(-4248874429242704246L)) + name + stringSite6(slotSmallB & slotMaskNeg,
                                Long.reverse(-4248874429242704246L)) + player.getIpAddress());

                        // let the pool handler know about the change while the pool is online
                        if (pool != null && pool.getState() == PlayerAccount2.ONLINE) {
                            // The pool state is read again here rather than reusing the earlier
                            // gate result, so a pool that is no longer ONLINE is not notified.
                            pool.handler().notify(accountManager, player, manager);
                        }

                        // The update event carries the new password and fires after the pool
                        // handler has been told.
                        this.accountManager.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, player, uuid, name, newPassword,
                                UpdatePasswordSource.BY_PLAYER);
                        // sender and player are the same object here; the two static floats set
                        // the sound's parameters.
                        DebugMode.playSound(sender, MessageKey.SOUND, soundPitch, pitchValue);
                        DebugMode.send(player, Messages.passwordChanged);
                        PlayerTracker tracker = this.accountManager.getPlayerTracker();
                        // Each task is told only when it exists and the matching cache collection
                        // is non-null, so accounts with no cached entries skip that task.
                        if (tracker.getLoginTask() != null) {
                            if (account.getCache().getEntries() != null) {
                                tracker.getLoginTask().onPasswordChanged(account, player, newPassword);
                            }
                        }
                        if (tracker.getSessionTask() != null) {
                            if (account.getCache().getSessionEntries() != null) {
                                tracker.getSessionTask().onPasswordChanged(account, player, newPassword);
                            }
                        }
                    } else {
                        DebugMode.send(player, Messages.updateFailed);
                        DebugMode.sendKey(player, MessageKey.DONE);
                    }
                }
            }
        }
    }

    private static int consoleArgsLength = (1024 >>> 74 | 1024 << -74) & ~0;
    private static int consoleArgIndex = Integer.reverse(0);
    private static int consolePrefixSlot = 0 >>> 237 | 0 << -237;
    private static long cipherKeyA;
    private static int slotCountSmall;
    private static long cipherKeyH;
    private static long cipherKeyC;
    private static int slotHighBit;
    private static long cipherKeyB;
    private static long cipherKeyE;
    private static int slotMaskZ;
    private static int slotMaxInt;
    private static long cipherKeyI;
    private static int slotMinLength;
    private static int slotHalfE;
    private static long cipherKeyJ;
    private static int argsArraySize;
    private static int argIndexZero;
    private static int slotIndexPrefix;
    private static int emptyArgCount;
    private static int slotBitM;
    private static int emptyArgCountTwo;
    private static int sizeMinor;
    private static int slotZeroG;
    private static int slotZeroT;
    private static int argIndexOne;
    private static int passwordIndexTwo;
    private static int slotZeroO;
    private static int slotZeroP;
    private static int slotBitH;
    private static int slotZeroS;
    private static int slotZeroD;
    private static int slotBitK;
    private static int slotZeroJ;
    private static int slotMinInt;
    private static int slotBitC;
    private static int slotBitQ;
    private static int slotZeroF;
    private static int slotZeroL;
    private static int slotSeven;
    private static long cipherKeyG;
    private static int slotSmallB;
    private static int slotMaskNeg;
    private static long cipherKeyD;
    private static int messageArgCount;
    private static int slotZeroI;
    private static int slotSmall;
    private static int slotBitN;
    private static int slotNegHigh;
    private static int messageSlotHigh;
    /**
     * soundPitch and pitchValue are produced by Float.intBitsToFloat, which reads a raw int as
     * IEEE 754 float bits rather than converting its numeric value.
     */
    private static float soundPitch;
    private static float pitchValue;
    private static int sizeOne;
    private static int stringCacheSize;
    private static long cipherKeyF;
    private static int encryptedStringCount;
    /**
     * Cache indexed by stringId; a null entry means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher text for each stringId, filled by initStrings and read by a.
     */
    private static String[] encryptedStrings;

    static {
        // Assignments run in order, top to bottom; nothing here reads a field that is assigned
        // later.
        cipherKeyA = Long.reverse(-4248874429242704246L);
        slotCountSmall = 8388608 >>> 119 | 8388608 << -119;
        cipherKeyH = Long.reverse(4830382419536215690L);
        cipherKeyC = Long.reverse(-8791026472627208192L);
        slotHighBit = Integer.reverse(1073741824);
        cipherKeyB = Long.reverse(4830382419536215690L);
        cipherKeyE = Long.reverse(-8791026472627208192L);
        slotMaskZ = 49152 >>> 174 | 49152 << ~174 + 1;
        slotMaxInt = Integer.reverse(-1);
        cipherKeyI = Long.reverse(-4248874429242704246L);
        slotMinLength = (4194304 >>> 149 | 4194304 << ~149 + 1) & ~0;
        slotHalfE = Integer.reverse(536870912);
        cipherKeyJ = Long.reverse(-4248874429242704246L);
        argsArraySize = Integer.reverse(-1073741824);
        argIndexZero = Integer.reverse(0);
        slotIndexPrefix = 4096 >>> 12 | 4096 << ~12 + 1;
        emptyArgCount = Integer.reverse(0);
        slotBitM = Integer.reverse(1073741824);
        emptyArgCountTwo = (0 >>> 174 | 0 << -174) & ~0;
        sizeMinor = 512 >>> 233 | 512 << ~233 + 1;
        slotZeroG = 0 >>> 226 | 0 << ~226 + 1;
        slotZeroT = Integer.reverse(0);
        argIndexOne = Integer.reverse(0);
        passwordIndexTwo = Integer.reverse(Integer.MIN_VALUE);
        slotZeroO = Integer.reverse(0);
        slotZeroP = 0 >>> 50 | 0 << -50;
        slotBitH = (0 >>> 252 | 0 << ~252 + 1) & ~0;
        slotZeroS = 0 >>> 95 | 0 << -95;
        slotZeroD = Integer.reverse(0);
        slotBitK = Integer.reverse(536870912);
        slotZeroJ = 0 >>> 227 | 0 << ~227 + 1;
        slotMinInt = Integer.reverse(Integer.MIN_VALUE);
        slotBitC = Integer.reverse(1073741824);
        slotBitQ = Integer.reverse(-1073741824);
        slotZeroF = Integer.reverse(0);
        slotZeroL = (0 >>> 101 | 0 << -101) & ~0;
        slotSeven = (1073741825 >>> 222 | 1073741825 << -222) & ~0;
        cipherKeyG = Long.reverse(-4248874429242704246L);
        slotSmallB = 49152 >>> 237 | 49152 << -237;
        slotMaskNeg = -1 >>> 210 | -1 << -210;
        cipherKeyD = Long.reverse(-4248874429242704246L);
        messageArgCount = 1073741825 >>> 190 | 1073741825 << -190;
        slotZeroI = Integer.reverse(0);
        slotSmall = 32768 >>> 175 | 32768 << -175;
        slotBitN = Integer.reverse(1073741824);
        slotNegHigh = Integer.reverse(-1073741824);
        messageSlotHigh = Integer.reverse(536870912);
        soundPitch = Float.intBitsToFloat(Integer.reverse(3714));
        pitchValue = Float.intBitsToFloat((1073741888 >>> 200 | 1073741888 << ~200 + 1) & ~0);
        sizeOne = 0 >>> 114 | 0 << -114;
        stringCacheSize = Integer.reverse(-536870912);
        encryptedStringCount = (896 >>> 231 | 896 << -231) & ~0;
        // Both arrays must exist before initStrings() runs, since it writes into encryptedStrings;
        // moving the call above these lines would throw NullPointerException.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Fills the table of encrypted strings that a() decrypts on demand.
    private static void initStrings() {
        // Any Throwable is rethrown unchanged through rethrowUnchecked. Because this runs inside
        // the static initializer, a non-Error failure surfaces as ExceptionInInitializerError, and
        // the class then fails to load.
        try {
            cipherKeyF = 5872409878994030786L;
            // The seed is the stored key XORed with a fixed mask; a applies the same mask when it
            // rebuilds a key.
            long seed = cipherKeyF ^ 0x94574e03f2960f5dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit seed into eight bytes, most significant first. Shifting left by
            // 8*i and then unsigned-right by 56 isolates byte i; for example, seed
            // 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
            }

            // The IV is eight zero bytes, matching what a uses.
            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    ivParam);

            // The condition stage < 1 means the body runs once with stage 0, so case 0 fills
            // entries 0 to 6.
            int stage = 0;
            while (stage < 1) {
                switch (stage) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 20, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 20, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 20, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                stage++;
            }
        } catch (Throwable t) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Holds one linkage outcome, either a value or the LinkageError from linking it. Slot 1 of
     * cells stores the bootstrap MethodHandle, and slots 0 and 2 to 7 store the CallSites for
     * stringSite0 to stringSite6.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored outcome wins a race. Reading the cell
            // back gives every caller that winner, even if its own attempt produced a different
            // result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every call, so a failed link fails the same way each
            // time instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals the requested type in parameters[2]. Errors pass through as
         * they are, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... parameters) {
            try {
                Object result = handle.invokeWithArguments(parameters);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first. Its result is
         * passed through MethodHandles.identity of the class in parameters[2], which converts the
         * result to that type or fails. Failures are wrapped as in site.
         */
        static Object constant(MethodHandle handle, Object... parameters) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned as it is. Otherwise the exception is mapped to the
            // matching error type: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the original stack trace is kept.
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked throwables escape without a
         * throws clause. The return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static target using a descriptor from StringDecoder7.C, adapts it with
            // asType to the exact type requested by the call, and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup
                    .findStatic(ChangePasswordCommand.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType
                            .fromMethodDescriptorString(StringDecoder7.C("", (byte) 74, 67), ChangePasswordCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 74, 66) + name + StringDecoder7.A("", (byte) 74, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches one string; bootstrap() looks this method up by its name.
    private static String a(final int stringId, final long position) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's position argument mixed with a constant and the same
        // mask used by initStrings.
        long seed = position ^ 97L ^ 0x94574e03f2960f5dL;
        // Decryption happens only when the cache slot is empty; later calls with the same stringId
        // return the cached String.
        if (decryptedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException with a decrypted message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
            }

            IvParameterSpec ivParam = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), ivParam);

            // The entry is decoded from Base64, decrypted with doFinal and read as UTF-8. stringId
            // must be a valid index in both arrays, or an ArrayIndexOutOfBoundsException is
            // thrown.
            decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode
                    (encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * Uses the same unchecked-rethrow trick as CallSiteLinkage.pass; callers write throw
     * rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then calls its target. invokeExact needs the exact (int, long)
     * to String shape given by siteType, so the String cast and the argument types must stay as
     * they are.
     */
    private static String stringSite0(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked crypto exceptions from a, is rethrown
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A single handle shared by all seven string sites and cached in cell 1. A reflective failure
     * is turned into the matching LinkageError and stored, so every later site fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, which is the shape of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String; site checks each CallSite target against this exact type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0 but cached in cell 2; used for the console prefix when arguments
     * were given.
     */
    private static String stringSite1(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the console prefix used when no arguments were given.
     */
    private static String stringSite2(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the separator that String.join places between console arguments.
     */
    private static String stringSite3(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the usage format pattern filled with String.format.
     */
    private static String stringSite4(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the first fixed piece of the password-change log line.
     */
    private static String stringSite5(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the log piece placed between the player name and the IP address.
     */
    private static String stringSite6(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
