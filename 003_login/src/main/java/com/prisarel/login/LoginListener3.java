/*
 * Gates Bukkit player logins in two passes. At LOW priority it refuses a login when a player with
 * the same exact name or UUID is already online. At HIGHEST priority it finds a session from the
 * connecting addresses and either kicks with a multi-line error or defers to the auth manager's
 * verdict. Error text comes from a string table that the static initializer fills and that a()
 * decrypts per index on demand, reached through ten lazily linked cells in CallSiteLinkage. The
 * static initializer must fill the table before computing active, because active's class probe
 * reads it through callSite0.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.BukkitSession;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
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

import lombok.RequiredArgsConstructor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Lombok generates a constructor taking plugin, authManager and disabled in declaration order.
 */
@RequiredArgsConstructor
public class LoginListener3 implements EventRegistrar6 {

    private final nLoginBukkit plugin;
    private final AirCheck authManager;
    /**
     * Only the LOW-priority duplicate check reads this flag; the HIGHEST handler runs regardless
     * of it.
     */
    private final boolean disabled;

    /**
     * Bukkit calls LOW handlers before HIGHEST ones, so the duplicate check decides first and the
     * session check below sees its outcome.
     */
    @EventHandler(
            priority = EventPriority.LOW
    )
    public void onPlayerLoginLow(PlayerLoginEvent event) {
        if (this.disabled) {
            return;
        }

        // refuse a second login while the same player is already online
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            // A login already refused by another listener is left exactly as it is.
            return;
        }

        Player player = event.getPlayer();
        // Exempt players bypass the duplicate check entirely.
        if (this.authManager.isExempt(player)) {
            return;
        }

        // Exact name match comes first; the UUID lookup catches an online player whose name
        // differs but whose UUID matches.
        Player alreadyOnlinePlayer = Bukkit.getServer().getPlayerExact(player.getName());
        if (alreadyOnlinePlayer == null) {
            alreadyOnlinePlayer = Bukkit.getServer().getPlayer(player.getUniqueId());
        }
        // Both lookups can return null, and a found player that reports not online is not treated
        // as a duplicate.
        if (alreadyOnlinePlayer == null || !alreadyOnlinePlayer.isOnline()) {
            return;
        }

        // An empty argument array means the message is formatted with no substitutions.
        String reason = Messages.format(MessageKey.ALREADY_ONLINE, new Object[0]);
        event.disallow(PlayerLoginEvent.Result.KICK_OTHER, reason);
    }

    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onPlayerLoginHighest(PlayerLoginEvent event) {
        // Logins refused at LOW priority, or by any other listener, stop here, so a duplicate is
        // never checked against sessions.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }

        Player player = event.getPlayer();
        if (this.authManager.isExempt(player)) {
            return;
        }

        // realAddress stays null when the server lacks getRealAddress, and that null is passed on
        // to the session lookup.
        InetAddress realAddress;
        try {
            // may be missing on some server implementations
            realAddress = event.getRealAddress();
        } catch (NoSuchMethodError ignore) {
            realAddress = null;
        }

        // The session is looked up from the player name plus both addresses; null means no session
        // matches this connection.
        BukkitSession session = BukkitSession.find(player.getName(), event.getAddress(), realAddress);
        if (session == null) {
            // The error code is three table entries around the player name and the event's simple
            // class name, for example "PlayerLoginEvent" for this event type.
            String errorCode = callSite1(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + player.getName()
                    + callSite2(nameSuffixIndex, nameSuffixKey ^ nameSuffixMask)
                    + event.getClass().getSimpleName() + callSite3(eventSuffixIndex, eventSuffixKey ^ eventSuffixMask);
            // The log call receives an argument array of logArgCount slots, all of them null.
            ErrorLogger.log(errorCode, new Object[logArgCount]);
            PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
            // The kick text is an array of kickLineCount lines, each slot chosen by a static
            // field; the third line ends with errorCode, so the player sees the same code that was
            // logged.
            String[] lines = new String[kickLineCount];
            // Unlike the other lines, the index here is masked with firstLineIndexMask and the key
            // is passed without an XOR mask.
            lines[firstLineSlot] = callSite4(firstLineIndex & firstLineIndexMask, firstLineKey);
            lines[secondLineSlot] = callSite5(secondLineIndex, secondLineKey ^ secondLineMask);
            lines[thirdLineSlot] = callSite6(thirdLineIndex, thirdLineKey ^ thirdLineMask) + errorCode;
            lines[fourthLineSlot] = callSite7(fourthLineIndex, fourthLineKey ^ fourthLineMask);
            lines[fifthLineSlot] = callSite8(fifthLineIndex, fifthLineKey ^ fifthLineMask);
            // LineJoiner.join turns the five table lines into the single kick message.
            event.disallow(result, LineJoiner.join(lines));
            return;
        }

        // checkLogin receives the user record the plugin's login settings hold for this player,
        // plus the session; a non-null return is the kick message.
        String message = this.authManager.checkLogin(this.plugin.getLoginSettings().getUsers().lookup(player), session);
        // A null result leaves the event allowed.
        if (message != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }

    // string table indices and keys used by the call sites above
    private static int errorPrefixIndex;
    /**
     * Each key/mask pair is XORed at the call site before reaching a(), which XORs again with
     * fixed constants, so both members of a pair must change together.
     */
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int nameSuffixIndex;
    private static long nameSuffixKey;
    private static long nameSuffixMask;
    private static int eventSuffixIndex;
    private static long eventSuffixKey;
    private static long eventSuffixMask;
    /**
     * logArgCount and kickLineCount size arrays, so they must not be negative; the line slots must
     * each be below kickLineCount.
     */
    private static int logArgCount;
    private static int kickLineCount;
    private static int firstLineSlot;
    private static int firstLineIndex;
    private static int firstLineIndexMask;
    private static long firstLineKey;
    private static int secondLineSlot;
    private static int secondLineIndex;
    private static long secondLineKey;
    private static long secondLineMask;
    private static int thirdLineSlot;
    private static int thirdLineIndex;
    private static long thirdLineKey;
    private static long thirdLineMask;
    private static int fourthLineSlot;
    private static int fourthLineIndex;
    private static long fourthLineKey;
    private static long fourthLineMask;
    private static int fifthLineSlot;
    private static int fifthLineIndex;
    private static long fifthLineKey;
    private static long fifthLineMask;
    /**
     * Both tables are indexed with the same index in a(), so decryptedCount and encryptedCount
     * must agree and exceed every index used.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static int probeClassIndex;
    private static int probeClassIndexMask;
    private static long probeClassKey;
    private static int probeArgCount;
    /**
     * Only the lowest bit of activeFlag or inactiveFlag matters when active is computed.
     */
    private static int activeFlag;
    private static int inactiveFlag;
    /**
     * A null slot in decryptedStrings means that index has not been decrypted yet;
     * encryptedStrings holds the Base64 input for the same index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // decrypts an entry of the string table once and caches it
    private static String a(int paramInt, long paramLong)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants to give the 64-bit DES key material;
        // initEncryptedStrings derives its key with the same 0xDBA0432E41A548DEL constant.
        paramLong = paramLong ^ 00174L ^ 0xDBA0432E41A548DEL;

        // Decryption happens once per index; two threads racing on a first call both decrypt the
        // same input and store the same string.
        if (decryptedStrings[paramInt] == null) {
            Cipher localCipher;
            SecretKeyFactory localSecretKeyFactory;

            try {
                // Failing to obtain the cipher or key factory becomes a RuntimeException whose
                // message comes from StringDecoder7, without the original exception attached.
                localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception localException) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 90, 68));
            }

            // The long is split big-endian: byte i is (paramLong << 8i) >>> 56, so
            // 0x0102030405060708L yields the bytes 01 through 08 in order.
            byte[] key = new byte[8];
            key[0] = ((byte) ((int) (paramLong >>> 56)));

            for (int i = 1; i < 8; i++) {
                key[i] = ((byte) ((int) (paramLong << i * 8 >>> 56)));
            }

            // A new eight-byte array serves as the IV for each decryption.
            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // The table entry is Base64-decoded, decrypted, read as UTF-8 and cached in
            // decryptedStrings.
            decryptedStrings[paramInt] = new String(localCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[paramInt];
    }

    /**
     * Builds a MutableCallSite whose target is this class's static method a, adapted with asType
     * to the requested type; the callSite methods reach a() through it via CallSiteLinkage.site.
     */
    private static Object bootstrap(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return new MutableCallSite(paramLookup.findStatic(LoginListener3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 74, 66), LoginListener3.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception localException) {
            // Failure wraps the requested name and type into the RuntimeException message and
            // keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65) + paramString + StringDecoder7.D("", (byte) 74, 68) + paramMethodType.toString(), localException);
        }
    }

    /**
     * Fixed once at class load; it can only be true when the version check and the class probe
     * both pass and activeFlag has its low bit set.
     */
    public static final boolean active;

    private static void initEncryptedStrings() {
        try {
            // keySeed is declared further down without an initializer, so this assignment is the
            // only value it gets.
            keySeed = 7172667791660640603L;

            // Same derivation as in a(): the seed XORed with the shared constant gives the 64-bit
            // key material.
            long l10 = keySeed ^ 0xDBA0432E41A548DEL;

            Cipher localCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = ((byte) ((int) (l10 >>> 56)));

            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = ((byte) ((int) (l10 << i1 * 8 >>> 56)));
            }

            localCipher.init(Cipher.DECRYPT_MODE, localSecretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // With rounds at 1 the loop body runs once with i2 equal to 0, so case 0 fills entries
            // 0 through 8, which means encryptedStrings needs at least nine slots.
            int rounds = 1;
            for (int i2 = 0; i2 < rounds; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 18, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 18, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 18, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 18, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 18, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 18, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 18, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 18, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 18, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unwrapped; thrown during static initialization,
            // it surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without being declared; the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Every index, key, mask, count and slot is computed here by bit rotations and reversals
        // at class load, before any handler runs.
        errorPrefixIndex = 0 >>> 13 | 0 << -13;
        errorPrefixKey = Long.reverse(-2695813784622706234L);
        errorPrefixMask = Long.reverse(4467570830351532032L);
        nameSuffixIndex = (8 >>> 3 | 8 << ~3 + 1) & ~0;
        nameSuffixKey = Long.reverse(-2695813784622706234L);
        nameSuffixMask = Long.reverse(4467570830351532032L);
        eventSuffixIndex = (64 >>> 101 | 64 << -101) & ~0;
        eventSuffixKey = Long.reverse(-2695813784622706234L);
        eventSuffixMask = Long.reverse(4467570830351532032L);
        logArgCount = 0 >>> 122 | 0 << ~122 + 1;
        kickLineCount = Integer.reverse(-1610612736);
        firstLineSlot = (0 >>> 188 | 0 << ~188 + 1) & ~0;
        firstLineIndex = 12288 >>> 204 | 12288 << ~204 + 1;
        firstLineIndexMask = (-1 >>> 99 | -1 << -99) & ~0;
        firstLineKey = Long.reverse(-1975237844243426874L);
        secondLineSlot = (134217728 >>> 91 | 134217728 << -91) & ~0;
        secondLineIndex = Integer.reverse(536870912);
        secondLineKey = Long.reverse(-2695813784622706234L);
        secondLineMask = Long.reverse(4467570830351532032L);
        thirdLineSlot = Integer.reverse(1073741824);
        thirdLineIndex = 20971520 >>> 150 | 20971520 << ~150 + 1;
        thirdLineKey = Long.reverse(-2695813784622706234L);
        thirdLineMask = Long.reverse(4467570830351532032L);
        fourthLineSlot = 6144 >>> 203 | 6144 << ~203 + 1;
        fourthLineIndex = (201326592 >>> 121 | 201326592 << -121) & ~0;
        fourthLineKey = Long.reverse(-2695813784622706234L);
        fourthLineMask = Long.reverse(4467570830351532032L);
        fifthLineSlot = Integer.reverse(536870912);
        fifthLineIndex = (229376 >>> 175 | 229376 << -175) & ~0;
        fifthLineKey = Long.reverse(-2695813784622706234L);
        fifthLineMask = Long.reverse(4467570830351532032L);
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        probeClassIndex = (16777216 >>> 181 | 16777216 << -181) & ~0;
        probeClassIndexMask = (-1 >>> 134 | -1 << -134) & ~0;
        probeClassKey = Long.reverse(-1975237844243426874L);
        probeArgCount = (0 >>> 187 | 0 << -187) & ~0;
        activeFlag = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        inactiveFlag = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        // The arrays must be created after their counts and before initEncryptedStrings writes
        // into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();

        // The && short-circuits: the class probe, and with it callSite0 and a(), runs only when
        // the server version is at least knownVersion1.
        active = ServerVersion2.getCurrent().isAtLeast(ServerVersion2.knownVersion1)
                && ReflectionChecks.hasClass(callSite0(probeClassIndex & probeClassIndexMask, probeClassKey), new String[probeArgCount])
                ? (activeFlag & 1) != 0 : (inactiveFlag & 1) != 0;
    }

    private static long keySeed;

    /**
     * Links cell 0 on first use; a LinkageError is stored in the cell too, so later calls rethrow
     * that same error instead of linking again.
     */
    private static String callSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinkage.site checked against decryptType before storing it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a(), including its checked crypto exceptions, pass through
            // unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle for a static method of this class with bootstrapType; a reflective
     * failure is first converted into a matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginListener3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() rethrows the cached error when the lookup failed, so every later call fails the
        // same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrap: lookup, name and requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The type of a(): index and key in, decrypted string out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{ int.class, long.class });
    }

    /**
     * Holds link-once results: each cell stores either a value or the LinkageError from the first
     * attempt.
     */
    private static final class CallSiteLinkage {

        /**
         * Ten cells: 0 and 2 to 9 for callSite0 to callSite8, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer install a result; losers return the
            // winner's entry, so all threads share one call site per cell.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then passes
         * its result through an identity handle of the class given as arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: an existing LinkageError cause is returned
         * as is, otherwise the error kind follows the exception type, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The cause becomes the exception's own cause when it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow; callers write throw pass(...) so the compiler sees
         * the branch end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same link-once pattern as callSite0, using cell 2; callSite2 to callSite8 use cells 3 to 9
     * in turn.
     */
    private static String callSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed after the player name in the error code.
     */
    private static String callSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text that ends the error code after the event class name.
     */
    private static String callSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the first kick line.
     */
    private static String callSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the second kick line.
     */
    private static String callSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the text that precedes the error code on the third kick line.
     */
    private static String callSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the fourth kick line.
     */
    private static String callSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the fifth kick line.
     */
    private static String callSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
