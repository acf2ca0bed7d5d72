/*
 * Handles a player's registration command by running a chain of checks before registering:
 * non-player source, already authenticated, no arguments, no account data, already registered, too
 * many accounts on the address, missing confirmation, password length and confirmation mismatch.
 * Each failed check sends a message and usually a bass note sound, then returns, so register runs
 * only when every check passes. Message fragments come from the lookupString methods, which lazily
 * link a MutableCallSite through bootstrap to the static method a. That method DES-decrypts one
 * Base64 entry of encryptedStrings and caches the text in decryptedCache. Links and link failures
 * are stored once per slot in CallSiteLinkage.cells and reused on later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand extends AbstractCommandExecutor {

    /**
     * initialize runs only after the superclass constructor has finished with the registry.
     */
    public AuthCommand(BootstrapRegistry registry) {
        super(registry);
        initialize();
    }

    @Override
    public void onCommand(CommandSource2 source, String label, String[] args) {
        // Any source that is not an AuthPlayer gets the players-only reply. Its single argument
        // joins a looked-up prefix, one of two looked-up fragments chosen by whether any arguments
        // were given, and the arguments joined with a looked-up separator; with no arguments the
        // join adds an empty string.
        if (!(source instanceof AuthPlayer)) {
            Object[] messageArgs = new Object[messageArgsSize];
            messageArgs[messageArgIndex] = lookupString0(lookupSeedA, lookupKeyHighA ^ lookupKeyLowA)
                    + (args.length > 0 ? lookupString1(lookupSeedB & lookupMaskB, lookupKeyLowB)
                    : lookupString2(lookupSeedC, lookupKeyHighC ^ lookupKeyLowC))
                    + String.join(lookupString3(lookupSeedD, lookupKeyD), args);
            Messenger2.sendMessage(source, MessageKey.PLAYERS_ONLY, messageArgs);
            return;
        }

        AuthPlayer authPlayer = (AuthPlayer) source;
        // The session is read without a null check, so getSession must return a store for every
        // player that reaches this line.
        SessionStore sessionStore = WORKAROUND.getSessionManager().getSession(authPlayer);
        if (sessionStore.getStatus().has(AuthState.AUTHENTICATED)) {
            Messenger2.sendMessage(authPlayer, MessageKey.ALREADY_AUTHENTICATED, new Object[sendArgsEmpty]);

            Messenger2.send(authPlayer, Sink.ALREADY_AUTHENTICATED);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        if (args.length == 0) {
            TitleSender titleSender = TitleSender.create(WORKAROUND, authPlayer);
            Messenger2.sendFormatted(authPlayer, MessageKey.USAGE,
                    chatColor -> titleSender.format(chatColor,
                            label.toLowerCase(Locale.ENGLISH) + lookupString4(stringKeyMaskC & stringKeyMaskD, stringKeyE)),
                    new Object[sendArgsCount]);
            return;
        }

        // A null access result means the player's account data is not available yet, so
        // registration stops with NO_DATA instead of guessing.
        AccessResult access = sessionStore.getAccess();
        if (access == null) {
            Messenger2.sendMessage(authPlayer, MessageKey.NO_DATA, new Object[sendArgsNoPlayer]);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        if (access.isRegistered()) {
            Messenger2.sendMessage(authPlayer, MessageKey.ALREADY_REGISTERED, new Object[sendArgsSession]);

            Messenger2.send(authPlayer, Sink.ALREADY_REGISTERED);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        // limit the number of accounts per address
        LoginStatus loginStatus = access.getLoginStatus();
        // TRUSTED and REAUTH logins skip the per-address account limit entirely; every other
        // status goes through it.
        boolean reAuth = loginStatus == LoginStatus.REAUTH;
        if (loginStatus != LoginStatus.TRUSTED && !reAuth) {
            String ip = authPlayer.getAddress();
            // The limit applies only when it is enabled and the exact address string is not in the
            // exempt list, so an address listed in another form does not match.
            if (ConfigLoader.LIMIT_ACCOUNTS_PER_ADDRESS.asBoolean()
                    && !ConfigLoader.LIMIT_EXEMPT_ADDRESSES.asList(new Object[noArgsCount]).contains(ip)) {
                // A null group from the address index is treated like missing data and stops
                // registration rather than letting the player through unchecked.
                NameGroup group = WORKAROUND.getAddressIndex().find(ip);
                if (group == null) {
                    Messenger2.sendMessage(authPlayer, MessageKey.NO_DATA, new Object[sendArgsRegistered]);

                    Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }

                // When the group exceeds the configured maximum, the existing account names are
                // joined with a looked-up separator into the single message argument so the player
                // sees which names already use the address.
                if (group.exceeds(ConfigLoader.MAX_ACCOUNTS_PER_ADDRESS.asInt())) {
                    Object[] messageArgs = new Object[sendArgsJoin];
                    messageArgs[joinArgIndex] = String.join(lookupString5(stringKeyMaskA & stringKeyMaskB, stringKeyA), group.getNames());
                    Messenger2.sendMessage(authPlayer, MessageKey.TOO_MANY_ACCOUNTS, messageArgs);

                    Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
                    return;
                }
            }
        }

        // A call whose argument count equals passwordMaxLengthCheck is answered as missing the
        // confirmation, before any password is read.
        if (args.length == passwordMaxLengthCheck) {
            Messenger2.sendMessage(authPlayer, MessageKey.MISSING_CONFIRMATION, new Object[sendArgsMismatch]);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        // Length is counted in UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts as two.
        String password = args[passwordArgIndex];
        int length = password.length();
        // Both bounds are inclusive: with a minimum of 6, a five-letter password is rejected here
        // and a six-letter one moves on.
        if (length < ConfigLoader.MIN_PASSWORD_LENGTH.asInt()) {
            Messenger2.sendMessage(authPlayer, MessageKey.PASSWORD_TOO_SHORT, new Object[sendArgsTooShort]);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        if (length > ConfigLoader.MAX_PASSWORD_LENGTH.asInt()) {
            Messenger2.sendMessage(authPlayer, MessageKey.PASSWORD_TOO_LONG, new Object[sendArgsTooLong]);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        // The confirmation must match exactly, including case, so "Secret" and "secret" are a
        // mismatch.
        if (!password.equals(args[confirmArgIndex])) {
            Messenger2.sendMessage(authPlayer, MessageKey.PASSWORDS_DO_NOT_MATCH, new Object[sendArgsMismatchConfirm]);

            Messenger2.send(authPlayer, Sink.PASSWORDS_DO_NOT_MATCH);

            Messenger2.playSound(authPlayer, BukkitSounds.NOTE_BASS);
            return;
        }

        // passwords match
        WORKAROUND.getAuthenticator().register(access, authPlayer, sessionStore, password, registerFlag != 0);
    }

    // binds the string lookup call sites to the static string decoder of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The decoder's type comes from a descriptor string and its method name from a one-byte
        // name. Any lookup failure becomes a RuntimeException that carries the requested name and
        // type.
        MethodHandle handle;
        try {
            MethodType decoderType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 39, 67), AuthCommand.class.getClassLoader());
            handle = lookup.findStatic(AuthCommand.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), decoderType);
            // asType adapts the found handle to the requested call type, because
            // CallSiteLinkage.site rejects a site whose target type differs from the type it asked
            // for.
            handle = handle.asType(type);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 39, 67) + name + StringDecoder7.A("", (byte) 39, 65) + type.toString(), e);
        }

        return new MutableCallSite(handle);
    }

    /**
     * Set and read only inside initEncryptedStrings, where it is XORed with a constant to form
     * that method's DES key.
     */
    private static long cipherKey;
    /**
     * These fields are assigned in the static initializer and serve onCommand as array sizes,
     * argument indexes, comparison values and the index and key pairs passed to the lookupString
     * methods.
     */
    private static long stringKeyA;
    private static int passwordMaxLengthCheck;
    private static int sendArgsMismatch;
    private static int passwordArgIndex;
    private static int sendArgsTooShort;
    private static int sendArgsTooLong;
    private static int confirmArgIndex;
    private static int sendArgsMismatchConfirm;
    private static int registerFlag;
    private static int stringKeyMaskC;
    private static int stringKeyMaskD;
    private static long stringKeyE;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int encryptedArrayLength;
    private static int decryptedArrayLength;
    private static int messageArgIndex;
    /**
     * Assigned at its declaration, which runs in textual order before the static block below.
     */
    private static int messageArgsSize = Integer.reverse(-2147483648);
    private static int lookupSeedA;
    private static long lookupKeyHighA;
    private static long lookupKeyLowA;
    private static int lookupSeedB;
    private static int lookupMaskB;
    private static long lookupKeyLowB;
    private static int lookupSeedC;
    private static long lookupKeyHighC;
    private static long lookupKeyLowC;
    private static int lookupSeedD;
    private static long lookupKeyD;
    private static int sendArgsEmpty;
    private static int sendArgsCount;
    private static int sendArgsNoPlayer;
    private static int sendArgsSession;
    private static int noArgsCount;
    private static int sendArgsRegistered;
    private static int sendArgsJoin;
    private static int joinArgIndex;
    private static int stringKeyMaskA;
    private static int stringKeyMaskB;

    static {
        // The expression x >>> n | x << ~n + 1 is a right rotation by n, since ~n + 1 equals -n
        // and int shifts use only n & 31; with n = 215 the rotation is by 23 bits.
        messageArgIndex = Integer.reverse(0);
        lookupSeedA = Integer.reverse(0);
        // Long.reverse mirrors all 64 bits. onCommand XORs the high and low halves of each pair to
        // get the key it passes to a lookup.
        lookupKeyHighA = Long.reverse(-8649651001168071937L);
        lookupKeyLowA = Long.reverse(6196953087261802496L);
        lookupSeedB = Integer.reverse(-2147483648);
        lookupMaskB = Integer.reverse(-1);
        lookupKeyLowB = Long.reverse(-3317389042361404673L);
        lookupSeedC = 16777216 >>> 215 | 16777216 << ~215 + 1;
        lookupKeyHighC = Long.reverse(-8649651001168071937L);
        lookupKeyLowC = Long.reverse(6196953087261802496L);
        lookupSeedD = (384 >>> 135 | 384 << ~135 + 1) & -1;
        lookupKeyD = Long.reverse(-3317389042361404673L);
        sendArgsEmpty = 0 >>> 218 | 0 << -218;
        sendArgsCount = 0 >>> 192 | 0 << -192;
        sendArgsNoPlayer = 0 >>> 137 | 0 << -137;
        sendArgsSession = 0 >>> 86 | 0 << ~86 + 1;
        noArgsCount = Integer.reverse(0);
        sendArgsRegistered = Integer.reverse(0);
        sendArgsJoin = Integer.reverse(-2147483648);
        joinArgIndex = Integer.reverse(0);
        stringKeyMaskA = (1048576 >>> 210 | 1048576 << ~210 + 1) & -1;
        stringKeyMaskB = (-1 >>> 154 | -1 << ~154 + 1) & -1;
        stringKeyA = Long.reverse(-3317389042361404673L);
        passwordMaxLengthCheck = 268435456 >>> 92 | 268435456 << ~92 + 1;
        sendArgsMismatch = (0 >>> 230 | 0 << ~230 + 1) & -1;
        passwordArgIndex = Integer.reverse(0);
        sendArgsTooShort = 0 >>> 240 | 0 << ~240 + 1;
        sendArgsTooLong = Integer.reverse(0);
        confirmArgIndex = Integer.reverse(-2147483648);
        sendArgsMismatchConfirm = Integer.reverse(0);
        registerFlag = 33554432 >>> 57 | 33554432 << ~57 + 1;
        stringKeyMaskC = 335544320 >>> 122 | 335544320 << ~122 + 1;
        stringKeyMaskD = Integer.reverse(-1);
        stringKeyE = Long.reverse(-3317389042361404673L);
        encryptedArrayLength = (100663296 >>> 216 | 100663296 << ~216 + 1) & -1;
        decryptedArrayLength = -1073741824 >>> 61 | -1073741824 << ~61 + 1;
        // The arrays must be allocated before initEncryptedStrings fills them. The cache starts as
        // all nulls, which a treats as not yet decrypted.
        decryptedCache = new String[encryptedArrayLength];
        encryptedStrings = new String[decryptedArrayLength];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            // The key is rebuilt here rather than at the field declaration, so cipherKey holds its
            // value before the XOR below.
            cipherKey = -49994654193389599L;
            byte[] key = new byte[8];
            long longKey = cipherKey ^ 0x342994ce33c3afc0L;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into 8 bytes; byte 0 is bits 63 to 56, and for i
            // = 1 the shift left by 8 then right by 56 keeps bits 55 to 48.
            key[0] = (byte) (int) (longKey >>> 56);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (longKey << i * 8 >>> 56);
            }

            // The all-zero IV is 8 bytes long, matching DES's 8-byte block size, as the
            // IvParameterSpec requires.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int j = 1;
            // Each pass of this loop fills the slots of encryptedStrings for one case, and later
            // writes overwrite earlier ones for the same slot.
            for (int i = 0; i < j; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 100, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 100, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 100, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 100, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 100, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable, checked or not, leave the static initializer unchanged,
            // which then fails initialization of the class.
            throw rethrow(thrown);
        }
    }

    // resolved by name from the bootstrap method
    private static String a(int index, long keyShift) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is rebuilt from keyShift on every call but used only when this index is not
        // cached yet; a different keyShift never changes a result already stored.
        long key = keyShift ^ 106;
        byte[] keyByte = new byte[8];
        long longKey = key ^ 0x342994ce33c3afc0L;
        if (decryptedCache[index] == null) {
            Cipher cipher1;
            SecretKeyFactory keyFactory;

            try {
                cipher1 = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers of the call site see no checked exception here.
                throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69));
            }

            keyByte[0] = (byte) (int) (longKey >>> 56);

            for (int j = 1; j < 8; j++) {
                keyByte[j] = (byte) (int) (longKey << j * 8 >>> 56);
            }

            cipher1.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, DES-decrypted and read as UTF-8. The text is
            // cached per index, so each index is decrypted only once while its cache slot stays
            // set.
            decryptedCache[index] = new String(cipher1.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T lets a checked throwable escape without being declared, and the
     * RuntimeException return type lets callers write throw rethrow(x) so the path visibly ends
     * there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds the linked call site for this lookup. On first use it takes the bootstrap
     * handle from slot 1, runs it through site with this class's lookup and the (int, long) to
     * String type, and stores the result. A LinkageError is stored instead, so every later call
     * rethrows the same error from get.
     */
    private static String lookupString0(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(0);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            // invokeExact needs the exact (int, long) to String shape, which the String cast and
            // the argument types here supply. A throwable from the target passes through
            // unwrapped.
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the static bootstrap method. A ReflectiveOperationException is
     * turned into a matching LinkageError by failure and cached, so a failed lookup is not
     * retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cal = CallSiteLinkage.cells.get(1);
        if (cal == null) {
            try {
                cal = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException op) {
                cal = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(op));
            } catch (LinkageError error) {
                cal = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) cal.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return, as
     * findStatic needs an exact signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's (int, long) parameters and String result. The same type is passed to site, which
     * compares the target's type against it.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as lookupString0, using slot 2. onCommand uses it for the fragment chosen when
     * the players-only reply has arguments.
     */
    private static String lookupString1(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(2);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking as lookupString0, using slot 3. onCommand uses it for the fragment chosen when
     * the players-only reply has no arguments.
     */
    private static String lookupString2(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(3);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking as lookupString0, using slot 4. onCommand uses it for the separator between
     * arguments in the players-only reply.
     */
    private static String lookupString3(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(4);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking as lookupString0, using slot 5. onCommand uses it for the suffix added to the
     * lowercased label in the usage reply.
     */
    private static String lookupString4(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(5);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking as lookupString0, using slot 6. onCommand uses it for the separator between
     * account names in the too-many-accounts reply.
     */
    private static String lookupString5(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage linkage = cells.get(6);
        if (null == linkage) {
            try {
                MethodHandle handle = bootstrapHandle();
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle, MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }

        Object callSite = linkage.get();

        try {
            return (String) ((CallSite) callSite).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot, so a
     * link is attempted once and its outcome is reused.
     */
    private static final class CallSiteLinkage {
        /**
         * Seven slots: 0 and 2 to 6 for the lookupString methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the slot is read back afterwards.
         * Threads that race on first use therefore all get the first stored outcome, even if their
         * own attempt ended differently.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so callers see the original link failure
         * each time rather than a null.
         */
        Object get() {
            if (null != this.error) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2]. Errors
         * pass through unchanged, while other throwables, including the ClassCastException and
         * WrongMethodTypeException raised here, are wrapped in BootstrapMethodError. Because that
         * is a LinkageError, the lookupString methods cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            Object result;
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                result = made;
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

            return result;
        }

        /**
         * The bootstrap must take at least two parameters with Lookup first. Its result goes
         * through an identity handle of the class in arguments[2], and failures are wrapped the
         * same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, keeping the message
         * and the cause chain.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow above, used so the lookupString methods can pass any
         * throwable from a call site without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
