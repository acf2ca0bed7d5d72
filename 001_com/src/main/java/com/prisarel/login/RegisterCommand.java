/*
 * Handles the register command. execute turns away senders that are not a LoginUser, then takes
 * the account through a fixed chain of checks: data loaded, not yet registered, not blocked,
 * arguments present, per-address account limit, confirmation present, length and pattern, and a
 * matching confirmation. A password that passes all of them goes to the registration service. Most
 * failing checks send a MessageKey2 message and a FAILURE result, then return. A few message
 * pieces come from hidden strings: each decodeSite method lazily links a MutableCallSite through
 * the Linkage cache and a bootstrap handle, and the static block must fill encryptedStrings before
 * any such call.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RegisterCommand extends BaseCommand {

/**
 * Length of the argument array sent with PLAYER_ONLY. Integer.reverse(Integer.MIN_VALUE) moves bit
 * 31 to bit 0, giving 1, and usageArgIndex, Integer.reverse(0), is 0.
 */
private static int usageArgCount = Integer.reverse(Integer.MIN_VALUE);
private static int usageArgIndex = Integer.reverse(0);
/**
 * Parallel caches indexed by string slot. encryptedStrings is filled once by initEncryptedStrings,
 * and decryptedStrings is filled lazily by a(). The static block sizes both to 6.
 */
private static String[] decryptedStrings, encryptedStrings;
/**
 * Seed from which initEncryptedStrings derives its DES key by XOR with a fixed mask; it is
 * assigned there, not in the static block.
 */
private static long keySeed;
/**
 * Key values passed to the decodeSite methods; several are XORed in pairs at the call site before
 * they are passed.
 */
private static long linkKeyA, linkKeyB, linkKeyC, linkKeyD, linkKeyE, linkKeyF, linkKeyI, linkKeyJ, linkKeyK, linkKeyL;
private static int linkKeyG, linkKeyH, linkKeyM, linkKeyN;
/**
 * Argument counts, indexes and flags used by execute, all computed in the static block. A count of
 * zero gives an empty message argument array.
 */
private static int allBits,
        noSenderArgCount,
        waitArgCount,
        successArgCount,
        permissionArgCount,
        fallbackArgCount,
        noArgsArgCount,
        contextArgCount,
        notFoundArgCount,
        joinArgCount,
        joinArgIndex,
        joinKey,
        missingConfirmLength,
        singleArgCount,
        passwordIndex,
        tooShortArgCount,
        tooLongArgCount,
        invalidCharArgCount,
        confirmIndex,
        mismatchArgCount,
        mismatchTitleArgCount,
        opFlagA,
        opFlagB,
        maxLenLimit,
        decryptedCacheSize,
        encryptedCacheSize;

static {
    // Each value is a bit reversal or a rotate written as (x >>> n | x << -n). Shift counts are
    // taken mod 32, so 0 stays 0, and 8 rotated right by 195 (195 mod 32 = 3) gives 1.
    linkKeyH = (0 >>> 118 | 0 << -118) & ~0;
    allBits = Integer.reverse(-1);
    linkKeyA = Long.reverse(-6100383157246035630L);
    linkKeyM = (8 >>> 195 | 8 << -195) & ~0;
    linkKeyI = Long.reverse(3843564819988019538L);
    linkKeyC = Long.reverse(-7061644215716937728L);
    linkKeyG = Integer.reverse(1073741824);
    linkKeyJ = Long.reverse(3843564819988019538L);
    linkKeyF = Long.reverse(-7061644215716937728L);
    linkKeyN = (393216 >>> 241 | 393216 << ~241 + 1) & ~0;
    linkKeyD = Long.reverse(3843564819988019538L);
    linkKeyE = Long.reverse(-7061644215716937728L);
    noSenderArgCount = (0 >>> 251 | 0 << -251) & ~0;
    waitArgCount = 0 >>> 111 | 0 << ~111 + 1;
    successArgCount = 0 >>> 170 | 0 << -170;
    permissionArgCount = 0 >>> 93 | 0 << -93;
    fallbackArgCount = (0 >>> 113 | 0 << ~113 + 1) & ~0;
    noArgsArgCount = (0 >>> 241 | 0 << ~241 + 1) & ~0;
    contextArgCount = Integer.reverse(0);
    notFoundArgCount = Integer.reverse(0);
    joinArgCount = Integer.reverse(Integer.MIN_VALUE);
    joinArgIndex = 0 >>> 54 | 0 << ~54 + 1;
    joinKey = 4194304 >>> 212 | 4194304 << ~212 + 1;
    linkKeyB = Long.reverse(-6100383157246035630L);
    // Reverses to 1, so a single argument means the confirmation is missing.
    missingConfirmLength = Integer.reverse(Integer.MIN_VALUE);
    singleArgCount = Integer.reverse(0);
    // passwordIndex is 0 and confirmIndex is Integer.reverse(Integer.MIN_VALUE) = 1, so the first
    // two arguments are read.
    passwordIndex = Integer.reverse(0);
    tooShortArgCount = Integer.reverse(0);
    tooLongArgCount = (0 >>> 178 | 0 << ~178 + 1) & ~0;
    invalidCharArgCount = (0 >>> 52 | 0 << ~52 + 1) & ~0;
    confirmIndex = Integer.reverse(Integer.MIN_VALUE);
    mismatchArgCount = Integer.reverse(0);
    mismatchTitleArgCount = (0 >>> 149 | 0 << ~149 + 1) & ~0;
    // 2097152 is 2^21; rotating it right by 117 mod 32 = 21 gives 1. opFlagB is 1 as well, so both
    // flags passed to register are true.
    opFlagA = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
    opFlagB = Integer.reverse(Integer.MIN_VALUE);
    maxLenLimit = 2621440 >>> 19 | 2621440 << -19;
    linkKeyL = Long.reverse(3843564819988019538L);
    linkKeyK = Long.reverse(-7061644215716937728L);
    // Both caches get length 6. 100663296 has bits 25 and 26 set, and rotating it right by 216 mod
    // 32 = 24 gives 6. Reversing 1610612736 (bits 29 and 30) gives bits 2 and 1, also 6, matching
    // slots 0 to 5.
    decryptedCacheSize = (100663296 >>> 216 | 100663296 << ~216 + 1) & ~0;
    encryptedCacheSize = Integer.reverse(1610612736);
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedCacheSize];
    // Must run after both arrays exist and before any decodeSite call, since a() reads
    // encryptedStrings.
    initEncryptedStrings();
}

    // Decrypts a hidden string with a DES key derived from the given key and caches it
private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two constants before use. The result is cached by index only,
    // so a later call with another key for the same index returns the first result.
    key = key ^ 0x79L ^ 0x6f6fecaaed6f6945L;
    if (decryptedStrings[index] == null) {
        Cipher cipher; SecretKeyFactory factory;
        try {
            // Any cipher or factory lookup failure becomes an unchecked exception with a message
            // from StringDecoder7.
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66));
        }
        // Unpacks the 64-bit key big-endian into 8 bytes: byte 0 is bits 63–56, and byte i is the
        // top byte after shifting left by 8*i.
        byte[] key2 = new byte[8];
        key2[0] = (byte) ((long) (key) >>> 56);
        for (int i = 1; i < 8; i++) key2[i] = (byte) ((long) (key << (8 * i)) >>> 56);
        // Uses an all-zero IV; the stored text is Base64 and the plaintext is read as UTF-8.
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
}
/**
 * Finds a static method of this class by a byte-built name and a descriptor from StringDecoder7.
 * It adapts that method to the requested type with asType and wraps it in a MutableCallSite.
 * Failures become a RuntimeException that names the site and its type.
 */
private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
        return new MutableCallSite(caller.findStatic(RegisterCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 104, 69), RegisterCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65) + name + StringDecoder7.C("", (byte) 104, 67) + type.toString(), e);
    }
}
/**
 * Runs once from the static block. It derives a DES key from keySeed and initialises a cipher,
 * then fills slots 0 to 5 from StringDecoder7. The loop count is 1, so it makes a single pass with
 * I = 0.
 */
private static void initEncryptedStrings() {
    try {
        keySeed = 5377097223000091308L;
        long key = keySeed ^ 0x6f6fecaaed6f6945L;
        Cipher cipher; SecretKeyFactory factory;
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] key2 = new byte[8];
        key2[0] = (byte) ((long) (key) >>> 56);
        for (int i = 1; i < 8; i++) key2[i] = (byte) ((long) (key << (8 * i)) >>> 56);
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
        OUTER:
        for (int I = 0, count = 1; I < count; I++) {
            switch (I) {
                case 0: 
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 86, 66);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 86, 67);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 86, 69);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 86, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 86, 65);
                continue OUTER;
                case 1: 
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 86, 70);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 86, 68);
                    encryptedStrings[2] = StringDecoder7.E("", (byte) 86, 69);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 86, 65);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 86, 69);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 86, 67);
                continue OUTER;
                case 2: 
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                continue OUTER;
                case 4: 
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                continue OUTER;
                default:
                    break;
            }
        }
    } catch (Throwable throwable) {
        // Checked throwables escape unchanged through rethrow's unchecked cast.
        throw rethrow(throwable);
    }
}
/**
 * The cast to the type parameter is erased, so any Throwable is thrown as is without being
 * declared. The return type only lets callers write throw rethrow(...).
 */
@java.lang.SuppressWarnings("unchecked")
private static <_T extends Throwable> RuntimeException rethrow(Throwable throwable) throws _T {
    throw (_T) (throwable);
}


    public RegisterCommand(AuthMode3 commandManager) {
        super(commandManager);
        initialize();
    }

    @Override
    public void execute(LoginCommandSender sender, String label, String[] args) {
        // Check if the sender is a player
        if (!(sender instanceof LoginUser)) {
            // One-element array. Slot 0 gets decoded text, a piece chosen by whether any args were
            // given, and the args joined with a decoded separator. No result is sent on this path.
            Object[] usage = new Object[usageArgCount];
            usage[usageArgIndex] = decodeSite0(linkKeyH & allBits, linkKeyA) + (args.length > 0 ? decodeSite1(linkKeyM, linkKeyI ^ linkKeyC) : decodeSite2(linkKeyG, linkKeyJ ^ linkKeyF)) + String.join(decodeSite3(linkKeyN, linkKeyD ^ linkKeyE), args);
            Messenger2.sendMessage(sender, MessageKey2.PLAYER_ONLY, usage);
            return;
        }
        LoginUser user = (LoginUser) sender;

        // Look up the player's session and account
        SessionStore sessionStore = unitScales.getSessions().getSession(user);
        AccountProfile account = sessionStore.getSettings();
        // A missing account means the session's data has not been loaded yet.
        if (account == null) {
            Messenger2.sendMessage(user, MessageKey2.DATA_NOT_LOADED, new Object[noSenderArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        // Already registered: a chat message and a channel message both go out before FAILURE.
        if (account.isRegistered()) {
            Messenger2.sendMessage(user, MessageKey2.ALREADY_REGISTERED, new Object[waitArgCount]);
            Messenger2.sendChannelMessage(user, ChatChannel.ALREADY_REGISTERED, new Object[successArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        // Check if registration is blocked for this session
        if (sessionStore.getSessionMarker().contains(CookieKeys.REGISTRATION_BLOCKED)) {
            Messenger2.sendMessage(user, MessageKey2.REGISTRATION_BLOCKED, new Object[permissionArgCount]);
            Messenger2.sendChannelMessage(user, ChatChannel.REGISTRATION_BLOCKED, new Object[fallbackArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        // Check if user forgot to specify the password
        if (args.length == 0) {
            // With no arguments, a prompt is sent instead of FAILURE. Its text is built per target
            // from the label lowercased with Locale.ENGLISH, so it does not depend on the default
            // locale, plus a decoded suffix.
            EventPriorityHolder prompt = sessionStore.getLoginHandler();
            Messenger2.sendPromptMessage(user, MessageKey2.REGISTER_USAGE, target -> prompt.formatPrompt(target, label.toLowerCase(Locale.ENGLISH) + decodeSite4(maxLenLimit, linkKeyL ^ linkKeyK)), new Object[noArgsArgCount]);
            return;
        }

        // Enforce the account limit per address
        AccountState accountState = account.getState();
        // PENDING and BYPASS accounts skip the per-address limit. So do addresses on the
        // IP_LIMIT_BYPASS list, and all addresses when the limit is disabled.
        if (accountState != AccountState.PENDING && accountState != AccountState.BYPASS) {
            String ip = user.getHostAddress2();
            if (ConfigSettings.IP_LIMIT_ENABLED.asBoolean() && !ConfigSettings.IP_LIMIT_BYPASS.asList(new Object[contextArgCount]).contains(ip)) {
                AccountEntry ipPlayer = unitScales.getAddressRegistry().lookup(ip);
                // A missing registry entry for the address is reported as data not loaded, not
                // treated as under the limit.
                if (ipPlayer == null) {
                    Messenger2.sendMessage(user, MessageKey2.DATA_NOT_LOADED, new Object[notFoundArgCount]);
                    Messenger2.sendResult(user, CommandResult.FAILURE);
                    return;
                }

                if (ipPlayer.reachedLimit(ConfigSettings.MAX_ACCOUNTS_PER_IP.asInt())) {
                    MessageKey2 message = MessageKey2.TOO_MANY_ACCOUNTS;
                    // joinArgCount is 1 and joinArgIndex is 0, so the message gets one argument:
                    // the names of the accounts at that address, joined with a decoded separator.
                    Object[] permittedAccounts = new Object[joinArgCount];
                    permittedAccounts[joinArgIndex] = ipPlayer.getAccounts().stream().map(NamedItem::getName).collect(Collectors.joining(decodeSite5(joinKey, linkKeyB)));
                    Messenger2.sendMessage(user, message, permittedAccounts);
                    Messenger2.sendResult(user, CommandResult.FAILURE);
                    return;
                }
            }
        }

        // Check if user forgot to specify the repeated password
        if (args.length == missingConfirmLength) {
            Messenger2.sendMessage(user, MessageKey2.CONFIRM_PASSWORD, new Object[singleArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        // Validate the password
        String password = args[passwordIndex];

        // Check if the password is in the accepted range of size
        int passwordLength = password.length();
        // Length counts UTF-16 chars and both bounds are inclusive. If the minimum were 6 and the
        // maximum 30, lengths 6 and 30 would both pass.
        if (passwordLength < ConfigSettings.MIN_PASSWORD_LENGTH.asInt()) {
            Messenger2.sendMessage(user, MessageKey2.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }
        if (passwordLength > ConfigSettings.MAX_PASSWORD_LENGTH.asInt()) {
            Messenger2.sendMessage(user, MessageKey2.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }
        // The pattern must match the whole password, because matches is used rather than find.
        if (ConfigSettings.PASSWORD_PATTERN_ENABLED.asBoolean() && !AuthConfig.getPasswordPattern().matcher(password).matches()) {
            Messenger2.sendMessage(user, MessageKey2.PASSWORD_INVALID, new Object[invalidCharArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        String repeatedPassword = args[confirmIndex];
        // Compared exactly with equals, so a difference in case or whitespace counts as a
        // mismatch.
        if (!password.equals(repeatedPassword)) {
            Messenger2.sendMessage(user, MessageKey2.PASSWORDS_MISMATCH, new Object[mismatchArgCount]);
            Messenger2.sendChannelMessage(user, ChatChannel.PASSWORDS_MISMATCH, new Object[mismatchTitleArgCount]);
            Messenger2.sendResult(user, CommandResult.FAILURE);
            return;
        }

        // All checks passed. Registration gets the account, user, session and plain password, null
        // as the fifth argument, and both flags true.
        unitScales.getRegistration().register(account, user, sessionStore, password, null, opFlagA != 0, opFlagB != 0);
    }

/**
 * Per-slot cache of linkage outcomes. Cell 1 holds the bootstrap handle, and cells 0 and 2–6 hold
 * the call sites for decodeSite0 to decodeSite5. Each cell stores either a value or the
 * LinkageError raised while linking.
 */
private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells
        = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }
    static Linkage keep(int index, Object value, LinkageError error) {
        // compareAndSet from null means the first stored result wins. A thread that lost the race
        // returns the winner's entry, so all callers see one outcome.
        cells.compareAndSet(index, null, new Linkage(value, error));
        return cells.get(index);
    }
    Object get() {
        // A failed link is sticky: every later use rethrows the same error instead of retrying.
        if (error != null) {
            throw error;
        }
        return value;
    }
    /**
     * Invokes a bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
     * equals args[2]. Errors pass through; other throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle factory, Object... args) {
        try {
            Object result = factory.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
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
     * Requires at least two parameters with Lookup first. It then passes the result through an
     * identity handle of the class in args[2], so a value of the wrong class fails and surfaces as
     * BootstrapMethodError.
     */
    static Object constant(MethodHandle factory, Object... args) {
        try {
            if (factory.type().parameterCount() < 2
                    || factory.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            Object result = factory.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>) args[2]).invoke(result);
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            throw new BootstrapMethodError(e);
        }
    }
    /**
     * A LinkageError cause is returned as is. Otherwise the default IncompatibleClassChangeError
     * is replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the
     * exception type. The cause is set to e's cause, or to e when it has none.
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
        result.initCause(e.getCause() == null ? e : e.getCause());
        return result;
    }
    @java.lang.SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
        throw (T) e;
    }
}
/**
 * Resolves the bootstrap handle once into cell 1, caching a reflective failure as the matching
 * LinkageError so later calls rethrow it.
 */
private static MethodHandle bootstrapHandle() {
    Linkage h = Linkage.cells.get(1);
    if (h == null) {
        try {
            h = Linkage.keep(1, MethodHandles.lookup().findStatic(RegisterCommand.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            h = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            h = Linkage.keep(1, null, e);
        }
    }
    return (MethodHandle) h.get();
}
/**
 * (Lookup, String, MethodType) -> Object, which matches bootstrap's signature.
 */
private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
}
/**
 * (int, long) -> String, the type each decode call site is checked against. invokeExact in the
 * decodeSite methods relies on this type.
 */
private static MethodType decodeType() {
    Class<?>[] parameters = new Class<?>[] { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
}
/**
 * Links cell 0 on first use through Linkage.site and the bootstrap handle, then calls the site's
 * target with the two keys. invokeExact needs the (String) cast and the int and long argument
 * types to match decodeType exactly, or it throws WrongMethodTypeException.
 */
private static String decodeSite0(int linkKeyH, long linkKeyA) {
    Linkage h = Linkage.cells.get(0);
    if (h == null) {
        try {
            h = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(0, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(linkKeyH, linkKeyA);
    } catch (Throwable e) {
        // Link and call failures alike are rethrown unchanged, checked or not.
        throw Linkage.pass(e);
    }
}
/**
 * Same steps as decodeSite0, cached in cell 2.
 */
private static String decodeSite1(int linkKeyM, long linkKeyI) {
    Linkage h = Linkage.cells.get(2);
    if (h == null) {
        try {
            h = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(2, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(linkKeyM, linkKeyI);
    } catch (Throwable e) {
        throw Linkage.pass(e);
    }
}
/**
 * Same steps as decodeSite0, cached in cell 3.
 */
private static String decodeSite2(int linkKeyG, long linkKeyJ) {
    Linkage h = Linkage.cells.get(3);
    if (h == null) {
        try {
            h = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(3, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(linkKeyG, linkKeyJ);
    } catch (Throwable e) {
        throw Linkage.pass(e);
    }
}
/**
 * Same steps as decodeSite0, cached in cell 4; execute passes a pair of keys XORed together.
 */
private static String decodeSite3(int linkKeyN, long linkKeyD) {
    Linkage h = Linkage.cells.get(4);
    if (h == null) {
        try {
            h = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(4, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(linkKeyN, linkKeyD);
    } catch (Throwable e) {
        throw Linkage.pass(e);
    }
}
/**
 * Same steps as decodeSite0, cached in cell 5; its result is the suffix appended to the lowercased
 * label in the prompt.
 */
private static String decodeSite4(int maxLenLimit, long linkKeyL) {
    Linkage h = Linkage.cells.get(5);
    if (h == null) {
        try {
            h = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(5, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(maxLenLimit, linkKeyL);
    } catch (Throwable e) {
        throw Linkage.pass(e);
    }
}
/**
 * Same steps as decodeSite0, cached in cell 6; its result separates the account names in the
 * too-many-accounts message.
 */
private static String decodeSite5(int joinKey, long linkKeyB) {
    Linkage h = Linkage.cells.get(6);
    if (h == null) {
        try {
            h = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
        } catch (LinkageError e) {
            h = Linkage.keep(6, null, e);
        }
    }
    CallSite cs;
    try {
        cs = (CallSite) h.get();
        return (String) cs.getTarget().invokeExact(joinKey, linkKeyB);
    } catch (Throwable e) {
        throw Linkage.pass(e);
    }
}
}
