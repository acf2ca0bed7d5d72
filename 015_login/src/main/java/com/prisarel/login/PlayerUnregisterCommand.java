/*
 * Runs the unregister command for a login system and builds its log and command strings from an
 * encrypted string table. For a player sender, deliver checks the arguments, the session account,
 * the login state and the password, then fires an async and a sync event; only if that returns
 * true does it delete the account, evict the session, broadcast a message and log the player's
 * name and IP. Any other sender gets a scheduled task that re-runs a command as that sender. Text
 * fragments come through per-slot cached call sites that a bootstrap method handle binds, backed
 * by a lazily decrypted table. The static initializer must fill keys first, then derive every
 * numeric field from it, allocate both string tables and fill the encrypted one.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncUnregisterEvent;
import com.prisarel.login.api.events.UnregisterEvent;
import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The messenger is bound to the nLogin plugin type; `target`, used for events, scheduling and the
 * server, comes from AbstractMessenger.
 */
public class PlayerUnregisterCommand
extends AbstractMessenger<nLogin> {
    static int decryptedCount;
    static int defaultPrefixIndex;
    static int logInfixIndex;
    static int targetArgIndex;
    /**
     * Holds the Base64 ciphertexts written by initStrings; decryptString reads an entry by the
     * same index it caches under.
     */
    static String[] encryptedStrings;
    static int hostArgCount;
    static long defaultPrefixKey;
    static int messageArgCount;
    static int asyncEnabledFlag;
    static int encryptedCount;
    static long defaultPrefixMask;
    static long logPrefixKey;
    static long defaultInfixKey;
    /**
     * Caches plaintexts by table index; a null entry means that index has not been decrypted yet.
     */
    static String[] decryptedStrings;
    static int nullPlayerArgCount;
    static int joinDelimiterIndex;
    static int logPrefixMask;
    static long cipherSeed;
    static long commandPrefixKey;
    static int logPrefixIndex;
    static long logInfixMask;
    static int noArgsLength;
    /**
     * Holds 25 ints from initKeys that serve as array indexes, shift counts, byte lengths and
     * cipher mode for everything below.
     */
    static int[] keys;
    static long logInfixKey;
    static int defaultInfixIndex;
    static int commandPrefixIndex;
    /**
     * Used as the volume of the failure sound; its bits come from keys in the static initializer.
     */
    static float alertVolume;
    static int soundArgCount;
    static long joinDelimiterKey;
    static int permissionArgCount;

    @Override
    protected void deliver(Nameable sender, String label, String[] args) {
        if (sender instanceof AuthPlayer) {
            Player player = (Player)sender.getValue();
            if (args.length == 0) {
                // The argument array length is a static field; since keys[0] evaluates to 0,
                // Integer.reverse gives 0 here, so no placeholders are passed.
                MessageService.send(player, MessageKey.UNREGISTER_USAGE, new Object[noArgsLength]);
                return;
            }
            String playerName = player.getName();
            // The session is looked up by the player's name, so the account checked below is the
            // one bound to that name.
            PlayerCache cache = AccountManager.getSession(playerName);
            AccountRecord account = cache.getAccount();
            if (account == null) {
                MessageService.send(player, MessageKey.NOT_REGISTERED, new Object[nullPlayerArgCount]);
                return;
            }
            if (!account.isLoggedIn()) {
                // The sound plays only when the SOUNDS setting is on; the not-logged-in message is
                // sent either way.
                if (ConfigSetting.SOUNDS.isEnabled()) {
                    player.playSound(player.getLocation(), Sounds.NOTE_BASS.bukkitSound(), alertVolume, 1.0f);
                }
                MessageService.send(player, MessageKey.NOT_LOGGED_IN, new Object[soundArgCount]);
                return;
            }
            // targetArgIndex rotates keys[0] (which is 0) and masks it, giving 0, so the first
            // argument is compared as the password.
            if (!account.comparePassword(args[targetArgIndex])) {
                MessageService.send(player, MessageKey.WRONG_PASSWORD, new Object[permissionArgCount]);
                return;
            }
            // Both events get the same player name; the account is deleted only when dispatchEvent
            // returns true.
            if (target.dispatchEvent(new AsyncUnregisterEvent(playerName), new UnregisterEvent(playerName))) {
                account.delete();
                // If isAuthorized is false after delete, the player gets NOT_REGISTERED, and the
                // eviction, broadcast and log are skipped.
                if (!account.isAuthorized()) {
                    MessageService.send(player, MessageKey.NOT_REGISTERED, new Object[messageArgCount]);
                    return;
                }
                // Eviction happens only after a successful delete, and it carries the UNREGISTERED
                // flag for the session.
                cache.evict(AuthFlag.UNREGISTERED);
                OnlinePlayers.broadcast(player, MessageService.format(MessageKey.UNREGISTERED, playerName, new Object[hostArgCount]));
                // The IP text comes from the player's socket address, which is resolved to its
                // host address string.
                String address = player.getAddress().getAddress().getHostAddress();
                String msg;
                // Both branches build prefix + name + infix + address; only the table fragments
                // differ, chosen by whether MessageService is enabled.
                if (MessageService.isEnabled()) {
                    msg = String.valueOf(new StringBuilder().append(PlayerUnregisterCommand.enabledLogPrefix(logPrefixIndex & logPrefixMask, logPrefixKey)).append(playerName).append(PlayerUnregisterCommand.enabledLogInfix(logInfixIndex, logInfixKey ^ logInfixMask)).append(address));
                    if ((100 + 62 - 153 + 130 ^ 73 + 87 - 79 + 62) == ((StringDecoder7.D("", (byte)81, 68).length() ^ (0x17 ^ 0x42)) & (155 + 27 - 171 + 225 ^ 25 + 8 - 21 + 175 ^ -StringDecoder7.E("", (byte)81, 69).length()))) {
                        return;
                    }
                } else {
                    msg = String.valueOf(new StringBuilder().append(PlayerUnregisterCommand.defaultLogPrefix(defaultPrefixIndex, defaultPrefixKey ^ defaultPrefixMask)).append(playerName).append(PlayerUnregisterCommand.defaultLogInfix(defaultInfixIndex, defaultInfixKey)).append(address));
                }
                // Logging happens only in the else path or when the enabled branch does not return
                // early.
                LoginLogger.logMessage(msg);
            }
        } else {
            // asyncEnabledFlag is Integer.reverse(keys[0]), which is 0, so schedule receives false
            // here; the lambda captures sender and args for runAsConsole.
            target.getScheduler().schedule(asyncEnabledFlag != 0, () -> this.runAsConsole(sender, args));
        }
    }

    /**
     * Re-dispatches as the same sender, cast to CommandSender: a prefix from the table followed by
     * the arguments joined with a table delimiter, so args ["a","b"] become prefix + "a" +
     * delimiter + "b".
     */
    final void runAsConsole(Nameable sender, String[] args) {
        target.getBukkitServer().dispatchCommand((CommandSender)sender.getValue(), String.valueOf(new StringBuilder().append(PlayerUnregisterCommand.commandPrefix(commandPrefixIndex, commandPrefixKey)).append(String.join(PlayerUnregisterCommand.joinDelimiter(joinDelimiterIndex, joinDelimiterKey), args))));
    }

    /**
     * The name goes to the parent, hasArgs is passed to setEnabled, and setAsyncMode is always
     * called last.
     */
    public PlayerUnregisterCommand(String name, boolean hasArgs) {
        super(name);
        setEnabled(hasArgs);
        setAsyncMode();
    }

    // Fills the encrypted string table.
    static void initStrings() {
        // Any checked crypto exception escapes through rethrow unchanged rather than being
        // wrapped.
        try {
            cipherSeed = -6672553224774445650L;
            // The working seed is cipherSeed XOR a fixed constant; decryptString derives its seed
            // from its key argument in the same way, plus an extra XOR with 4.
            long seed = cipherSeed ^ 0xD92C313060B68DF4L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)31, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)31, 66));
            // The key takes keys[19] bytes: byte 0 is the seed's top bits shifted down by
            // keys[20], and byte i shifts the seed left by i*keys[19] first, so each byte reads a
            // lower slice of the seed.
            byte[] keyBytes = new byte[keys[19]];
            keyBytes[keys[0]] = (byte)(seed >>> keys[20]);
            for (int i = keys[5]; i < keys[19]; ++i) {
                keyBytes[i] = (byte)(seed << i * keys[19] >>> keys[20]);
                if (StringDecoder7.C("", (byte)31, 67).length() > StringDecoder7.D("", (byte)31, 68).length()) {
                    return;
                }
            }
            // keys[21] is passed as the Cipher mode, with a key built from DESKeySpec and an
            // all-zero IV of keys[19] bytes.
            cipher.init(keys[21], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keys[19]]));
            // The loop runs from keys[0] (0) up to keys[5]; each case writes fixed slots, and a
            // later case overwrites any slot an earlier one set.
            int count = keys[5];
            for (int index = keys[0]; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encryptedStrings[keys[0]] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[keys[5]] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[keys[21]] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[keys[22]] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[keys[23]] = StringDecoder7.C("", (byte)31, 67);
                        encryptedStrings[keys[24]] = StringDecoder7.D("", (byte)31, 68);
                        if (-StringDecoder7.F("", (byte)31, 70).length() >= (0x21 ^ 0x34 ^ (0x4D ^ 0x5C))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[keys[0]] = StringDecoder7.D("", (byte)31, 68);
                        encryptedStrings[keys[5]] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[keys[21]] = StringDecoder7.B("", (byte)31, 66);
                        encryptedStrings[keys[22]] = StringDecoder7.F("", (byte)31, 70);
                        encryptedStrings[keys[23]] = StringDecoder7.E("", (byte)31, 69);
                        encryptedStrings[keys[24]] = StringDecoder7.B("", (byte)31, 66);
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[keys[0]] = StringDecoder7.C("", (byte)31, 67);
                        if (((0xD6 ^ 0x8E ^ (0x3A ^ 0x6D)) & (88 + 127 - 97 + 51 ^ 27 + 48 - -63 + 28 ^ -StringDecoder7.E("", (byte)31, 69).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[keys[0]] = StringDecoder7.F("", (byte)31, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (StringDecoder7.B("", (byte)31, 66).length() < StringDecoder7.C("", (byte)31, 67).length()) {
                    return;
                }
            }
            if (StringDecoder7.A("", (byte)31, 65).length() > StringDecoder7.F("", (byte)31, 70).length()) {
                return;
            }
        }
        catch (Throwable thrown) {
            // rethrow throws the same Throwable unchanged, so checked exceptions leave this static
            // initializer path without being declared.
            throw rethrow(thrown);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String decryptString(int stringIndex, long msbKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is msbKey XOR 4 XOR the same constant initStrings uses, so only the key
        // argument changes which cipher key is built.
        long seed = msbKey ^ 4L ^ 0xD92C313060B68DF4L;
        // Decryption runs only on the first request for an index; every later call returns the
        // cached string.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte)61, 68));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)61, 66));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)61, 67));
            }
            if (-StringDecoder7.D("", (byte)61, 68).length() >= 0) {
                return null;
            }
            // The key bytes come from the seed by the same shifts as in initStrings.
            byte[] keyBytes = new byte[keys[19]];
            keyBytes[keys[0]] = (byte)(seed >>> keys[20]);
            for (int i = keys[5]; i < keys[19]; ++i) {
                keyBytes[i] = (byte)(seed << i * keys[19] >>> keys[20]);
                if ((0x2C ^ 0x28) < -StringDecoder7.F("", (byte)61, 70).length()) {
                    return null;
                }
            }
            cipher.init(keys[21], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keys[19]]));
            // The entry is Base64-decoded, run through the initialized cipher and read as UTF-8
            // before it is cached.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    /**
     * Finds a static method of this class by a name and descriptor taken from the string table,
     * adapts it to the requested type and wraps it in a MutableCallSite; on failure the message
     * includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerUnregisterCommand.class, StringDecoder7.F("", (byte)14, 70), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)14, 66), PlayerUnregisterCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte)14, 70)).append(name).append(StringDecoder7.F("", (byte)14, 70)).append(type.toString())), e);
        }
    }

    /**
     * The unchecked cast to T lets the compiler treat any Throwable as unchecked; the
     * RuntimeException return type exists only so callers can write `throw rethrow(x)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Uses cache slot 0; the first call builds the call site, later calls reuse it, and a
     * LinkageError is cached so every later call rethrows that same error.
     */
    private static String enabledLogInfix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(0, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is the type decryptType
            // builds and site checks.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType) returning Object, so findStatic
     * can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the (int, long)String type that every fragment accessor's call site must have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Caches the bootstrap handle in slot 1, so every fragment accessor shares one lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PlayerUnregisterCommand.class, "", PlayerUnregisterCommand.bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors by failure so they fit the
                // cache's error field.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * Same pattern as enabledLogInfix, cached in slot 2.
     */
    private static String enabledLogPrefix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(2, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static String defaultLogInfix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(3, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 4.
     */
    private static String defaultLogPrefix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(4, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 5; supplies the separator for String.join in runAsConsole.
     */
    private static String joinDelimiter(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(5, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern, cached in slot 6; supplies the text placed before the joined arguments.
     */
    private static String commandPrefix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                Object value = CallSiteCache.site(PlayerUnregisterCommand.bootstrapHandle(), MethodHandles.lookup(), "", PlayerUnregisterCommand.decryptType());
                cache = CallSiteCache.keep(6, value, null);
            }
            catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static {
        // Must run first, because every field derived below reads keys.
        PlayerUnregisterCommand.initKeys();
        asyncEnabledFlag = Integer.reverse(keys[0]);
        // `a >>> b | a << -b` rotates a right by b, since int shifts use only the low 5 bits; with
        // a = keys[0] = 0 the result is 0.
        noArgsLength = keys[0] >>> keys[1] | keys[0] << -keys[1];
        nullPlayerArgCount = Integer.reverse(keys[0]);
        // The float's bit pattern comes from a rotation of keys[2] by keys[3], turned into a float
        // by Float.intBitsToFloat.
        alertVolume = Float.intBitsToFloat(keys[2] >>> keys[3] | keys[2] << (keys[3] ^ keys[4]) + keys[5]);
        soundArgCount = Integer.reverse(keys[0]);
        targetArgIndex = (keys[0] >>> keys[6] | keys[0] << -keys[6]) & keys[4];
        permissionArgCount = (keys[0] >>> keys[7] | keys[0] << (keys[7] ^ keys[4]) + keys[5]) & keys[4];
        messageArgCount = (keys[0] >>> keys[8] | keys[0] << -keys[8]) & keys[4];
        hostArgCount = Integer.reverse(keys[0]);
        logPrefixIndex = Integer.reverse(keys[0]);
        logPrefixMask = Integer.reverse(keys[4]);
        logPrefixKey = Long.reverse(6172594762414712517L);
        // Integer.reverse moves bit 31 to bit 0, so this index is 1.
        logInfixIndex = Integer.reverse(Integer.MIN_VALUE);
        logInfixKey = Long.reverse(8478437771628406469L);
        // Long.reverse moves bit 61 to bit 2, so this mask is 4; defaultPrefixMask gets the same
        // value.
        logInfixMask = Long.reverse(2305843009213693952L);
        defaultPrefixIndex = keys[9] >>> keys[10] | keys[9] << -keys[10];
        defaultPrefixKey = Long.reverse(8478437771628406469L);
        defaultPrefixMask = Long.reverse(2305843009213693952L);
        defaultInfixIndex = Integer.reverse(keys[11]);
        defaultInfixKey = Long.reverse(6172594762414712517L);
        commandPrefixIndex = keys[12] >>> keys[13] | keys[12] << -keys[13];
        commandPrefixKey = Long.reverse(6172594762414712517L);
        joinDelimiterIndex = Integer.reverse(keys[14]);
        joinDelimiterKey = Long.reverse(6172594762414712517L);
        // keys[15] is 0x60000000 and keys[16] is 60, which acts as a rotation by 28, giving 6
        // cache slots, enough for the written indices 0, 4 and 5.
        decryptedCount = keys[15] >>> keys[16] | keys[15] << -keys[16];
        encryptedCount = (keys[17] >>> keys[18] | keys[17] << (keys[18] ^ keys[4]) + keys[5]) & keys[4];
        // Both tables must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        PlayerUnregisterCommand.initStrings();
    }

    /**
     * Most entries fold to constants; keys[4], keys[5], keys[21] and keys[22] come from the
     * lengths of StringDecoder7 results, so they depend on that class.
     */
    static void initKeys() {
        keys = new int[25];
        // 0x7C^0x1E and 0xA3^0xC1 are both 0x62, so this entry is 0x62 & ~0x62 = 0.
        keys[0] = (0x7C ^ 0x1E) & ~(0xA3 ^ 0xC1);
        keys[1] = 93 + 47 - 71 + 65;
        keys[2] = ~0x51CC & 0x87FCC;
        keys[3] = 96 + 115 - 30 + 0;
        keys[4] = -StringDecoder7.E("", (byte)71, 69).length();
        keys[5] = StringDecoder7.A("", (byte)71, 65).length();
        keys[6] = 85 + 21 - -28 + 70;
        keys[7] = 0xAD ^ 0x8C ^ (0x41 ^ 0x3B);
        keys[8] = 166 + 69 - 213 + 162;
        keys[9] = 117 + 39 - 124 + 123 ^ 21 + 81 - 38 + 75;
        keys[10] = 69 + 92 - 18 + 20;
        keys[11] = -(-(~0x387 & 0x77DF) & (~0x2A8 & 0x400076FF));
        keys[12] = -(~0x2005 & 0x7EED) & (~0x18 & 0x85EFF);
        keys[13] = (0xD6 ^ 0x81) + (154 + 135 - 248 + 156) - (112 + 16 - 86 + 178) + (64 + 5 - -29 + 79);
        keys[14] = -(-(~0x5348 & 0x77FF) & (~0x1801 & 0x60003CB7));
        keys[15] = ~0x1E7C & 0x60001E7C;
        keys[16] = 0x58 ^ 0x64;
        keys[17] = -(~0x2E5D & 0x3EFD) & (~0x6140 & 0x7DDF);
        keys[18] = 48 + 96 - 60 + 53;
        keys[19] = 0x69 ^ 0x18 ^ (0x1D ^ 0x64);
        keys[20] = 30 + 223 - 108 + 103 ^ 49 + 43 - -69 + 31;
        keys[21] = StringDecoder7.F("", (byte)71, 70).length();
        keys[22] = StringDecoder7.C("", (byte)71, 67).length();
        keys[23] = 0x63 ^ 0x67;
        keys[24] = 0xAD ^ 0xA8;
    }

    /**
     * One cell per accessor slot (0–6) holds either a resolved value or the LinkageError raised
     * while resolving it.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry if two threads race, and reading back
            // returns whichever entry won.
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access, not only the first.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the expected MethodType; the result must be a CallSite whose target has
         * exactly that type, or it is rejected before caching.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                // The handle must take at least two parameters, with Lookup first; the result is
                // passed through an identity handle for the class in args[2].
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned directly; otherwise IncompatibleClassChangeError is
            // the default, replaced by the matching specific error for access, method or field
            // exceptions.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Works like rethrow: it throws the given Throwable unchanged as if unchecked.
         */
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T)cause;
        }
    }
}
