/*
 * Implements a server command through which a sender changes another player's password: it checks
 * the argument count, finds the player's session, requires it to be active, bounds the new length,
 * refuses a password that checkPassword accepts for the session, and fires events around the
 * update. The update and its reporting run while holding the session's lock. Every message text is
 * a numbered entry from a 16-slot table, read through a linkedStringN helper. Each helper lazily
 * links its own call site in CallSiteLinkage, and that site calls a(int, long), which decrypts the
 * entry once and caches it. The static initializer must fill the table before any helper runs.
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
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AdminChangePasswordCommand extends AbstractCommand2 {

    // Key passed along with every string index to the string call sites.
    private static final long STRING_KEY = 0x5E5FBA4268CC46EDL;

    /**
     * Set once by initStrings; a(int, long) declares a parameter with the same name, which shadows
     * this field inside that method.
     */
    private static long keySeed;
    /**
     * Base64 text for string indices 0 to 15, written only by initStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Parallel to encryptedStrings; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;

    static {
        // Both arrays must exist before initStrings writes into them, or it fails with a
        // NullPointerException; their size of 16 limits every string index to 0 through 15.
        decryptedCache = new String[16];
        encryptedStrings = new String[16];
        // Anything thrown here escapes static initialization, so the JVM reports an
        // ExceptionInInitializerError and the class can't be used afterwards.
        initStrings();
    }

    public AdminChangePasswordCommand(PluginInstance context) {
        // Passes three strings from table indices 0, 1 and 2, two flags and a one-element array.
        // Static initialization has already filled the table by the time this runs, so these
        // lookups can succeed.
        super(
                context,
                linkedString13(0, STRING_KEY),
                linkedString14(1, STRING_KEY),
                true,
                false,
                new String[]{linkedString15(2, STRING_KEY)});
    }

    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // Requires exactly three arguments: args[0] is never read, args[1] names the target and
        // args[2] is the new password. With two arguments the usage text is built from indices 3
        // and 4 around the lowercased command name. Locale.ENGLISH keeps that lowercasing the same
        // on every server locale.
        if (args.length != 3) {
            Messenger2.send(sender, MessageKeys.USAGE, linkedString0(3, STRING_KEY) + getName().toLowerCase(Locale.ENGLISH) + linkedString1(4, STRING_KEY));
            return;
        }

        // Started before the lookup so that the elapsed time sent later covers the checks, the
        // event and the storage update.
        Stopwatch stopwatch = new Stopwatch();

        AccountRepository accounts = this.context.checker();
        String player = args[1];
        // A null result means no account was found: the sender gets two messages and nothing else
        // happens.
        AuthSession session = accounts.find(player);
        if (session == null) {
            Messenger2.send(sender, MessageKeys.ERROR);
            Messenger2.send(sender, AuthState2.FAILED);
            return;
        }

        // The target must currently hold an active session before an admin may change its
        // password.
        if (!session.hasSession()) {
            Messenger2.send(sender, MessageKeys.NOT_AUTHENTICATED);
            return;
        }

        String password = args[2];
        int passwLength = password.length();
        // Both bounds are inclusive and count UTF-16 chars. If the minimum were 6, "abcdef" would
        // pass and "abcde" would stop here; the same holds at the maximum.
        if (passwLength < Settings.MIN_PASSWORD.getValue()) {
            Messenger2.send(sender, MessageKeys.TOO_SHORT);
            return;
        }

        if (passwLength > Settings.MAX_PASSWORD.getValue()) {
            Messenger2.send(sender, MessageKeys.TOO_LONG);
            return;
        }

        // A password that checkPassword accepts for this session is refused, and the stored
        // password is left as it is.
        if (accounts.checkPassword(session, password)) {
            Messenger2.send(sender, MessageKeys.INVALID_PASSWORD);
            return;
        }

        String username = session.getName();
        // Returns null when the target is not online; the UUID then comes from the stored session
        // instead.
        Player playerInstance = this.context.getPlayers().findPlayer(username);
        UUID uuid = playerInstance != null ? playerInstance.getUniqueId() : session.getUuid();
        // The change goes ahead only if this dispatch returns true. The event fires before the
        // lock is taken, so it does not run while session.lock is held.
        if (this.context.dispatchEvent(EventEnum.CHANGE_PASSWORD, playerInstance, uuid, username, ChangePasswordSource.BY_ADMIN)) {
            // Any other thread synchronizing on the same session's lock has to wait until the
            // update and its reporting below are done.
            synchronized (session.lock) {
                // A false result skips to the error messages after this block, still inside the
                // lock.
                if (accounts.updatePassword(session, password)) {
                    try {
                        // The plain new password travels with this event, so every listener of
                        // PASSWORD_UPDATE_EVENT receives it.
                        this.context.dispatchEvent(EventEnum.PASSWORD_UPDATE_EVENT, playerInstance, uuid, username, password, UpdatePasswordSource.BY_ADMIN);
                        Messenger2.send(sender, AuthState2.SUCCESS, 15.0F, 3.0F);

                        // Only an online target is told directly; an offline target gets no
                        // message here.
                        if (playerInstance != null) {
                            Messenger2.send(playerInstance, MessageKeys.PASSWORD_CHANGED);
                        }

                        // Three confirmation lines built from indices 5 to 9 go to the sender. The
                        // last one includes the time measured since the stopwatch started.
                        sender.sendMessage(linkedString2(5, STRING_KEY) + username + linkedString3(6, STRING_KEY));
                        sender.sendMessage(linkedString4(7, STRING_KEY));
                        sender.sendMessage(linkedString5(8, STRING_KEY) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, 2) + linkedString6(9, STRING_KEY));
                    } catch (Throwable t) {
                        // The stored password has already changed when this catch runs. The
                        // failure is logged with the target and sender names, using indices 13 to
                        // 15, and then the same throwable is thrown again, so the log at the next
                        // step is skipped.
                        ErrorLogger.logError(linkedString7(13, STRING_KEY) + username + linkedString8(14, STRING_KEY) + sender.getName() + linkedString9(15, STRING_KEY));
                        throw t;
                    }

                    // Reached only when every step after the update finished without throwing; it
                    // records the target and the sender with indices 10 to 12.
                    ErrorLogger.logError(linkedString10(10, STRING_KEY) + username + linkedString11(11, STRING_KEY) + sender.getName() + linkedString12(12, STRING_KEY));
                    return;
                }

                // The storage update returned false. The sender gets ERROR and the target handle,
                // which is null for an offline player, gets FAILED.
                Messenger2.send(sender, MessageKeys.ERROR);
                Messenger2.send(playerInstance, AuthState2.FAILED);
            }
        }
    }

    // Fills the table of encrypted strings; only the first segment is ever selected.
    private static void initStrings() {
        try {
            // Only this method writes the static keySeed.
            keySeed = 6800358756741564154L;
            // The 64-bit mask from which the eight DES key bytes are cut.
            long keyMask = keySeed ^ 0xfd85b9c7254bdd88L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMask >>> 56);
            // Takes bytes from the most significant end. For a mask of 0x0102030405060708 the key
            // becomes {01, 02, 03, 04, 05, 06, 07, 08}: shifting left by 8*i and then unsigned
            // right by 56 isolates byte i.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMask << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // With a count of 1 the loop runs once with segment 0, so only case 0 fills the table.
            int segmentCount = 1;
            for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                switch (segmentIndex) {
                    case 0:
                        // Each of the 16 entries is produced by a StringDecoder7 call and later
                        // read by a(int, long) at the same index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)0x49, 0x44);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)0x49, 0x41);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)0x49, 0x42);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)0x49, 0x42);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)0x49, 0x41);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)0x49, 0x41);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)0x49, 0x42);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)0x49, 0x42);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)0x49, 0x44);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)0x49, 0x46);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)0x49, 0x44);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)0x49, 0x42);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)0x49, 0x42);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)0x49, 0x44);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)0x49, 0x45);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)0x49, 0x43);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)0x49, 0x43);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)0x49, 0x41);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)0x49, 0x45);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws the original throwable unchanged, checked or not, through the generic cast in
            // rethrow.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int encryptedIndex, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's long; every call in the command passes STRING_KEY. The
        // mask is computed even when the cached value is returned below.
        long keyMask = keySeed ^ 0x17L ^ 0xfd85b9c7254bdd88L;

        // On a cache hit the cipher is never touched, so a different key argument has no effect
        // for an index that is already decoded.
        if (decryptedCache[encryptedIndex] != null) {
            return decryptedCache[encryptedIndex];
        }

        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            // Each cache miss builds a fresh Cipher and factory. Nothing else shares them, so no
            // Cipher state carries over between calls.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failure to obtain either instance becomes an unchecked exception with a fixed
            // message.
            throw new RuntimeException(StringDecoder7.D("", (byte)0x4b, 0x44));
        }

        byte[] keyBytes = new byte[8];
        // Same big-endian byte extraction as in initStrings, applied to this method's own mask.
        keyBytes[0] = (byte) (keyMask >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (keyMask << (i * 8) >>> 56);
        }
        // A zero IV of eight bytes, matching the DES block size.
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

        // Base64 decode, then decrypt, then read as UTF-8. If doFinal throws, for example with
        // BadPaddingException, the cache slot stays null and the next call tries again.
        decryptedCache[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedIndex])), StandardCharsets.UTF_8);
        return decryptedCache[encryptedIndex];
    }

    // Links a string call site to the decrypting method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        MethodHandle worker;
        try {
            // Finds a static method of this class by a name built from a byte array and a
            // descriptor decoded at run time, using the caller's Lookup for access.
            MethodHandle handle = callerClass.findStatic(AdminChangePasswordCommand.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)0x7d, 0x44), AdminChangePasswordCommand.class.getClassLoader()));
            // asType adapts the handle to the type the call site asked for. An impossible
            // conversion throws here and becomes the RuntimeException below, with the name and
            // type in its message.
            worker = handle.asType(dynMethodType);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)0x7d, 0x41) + dynMethodName + StringDecoder7.D("", (byte)0x7d, 0x44) + dynMethodType.toString(), e);
        }
        // The returned site is checked by CallSiteLinkage.site, which requires its target type to
        // equal the requested type exactly.
        return new MutableCallSite(worker);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable leave without a throws clause. The
        // RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
        // that the statement ends.
        throw (T) thrown;
    }

    private static String linkedString0(int fieldValue3, long fieldValue4) {
        // Slot 0 belongs to this helper. Slot 1 holds the shared bootstrap handle, so helper N
        // uses slot N+1 for N of 1 or more.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // Runs the bootstrap with a Lookup of this class, an empty name and the (int,
                // long)String type, and stores the site it returns.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                // A failed link is stored too, so every later call rethrows the same error instead
                // of linking again.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static types to be exactly (int, long)String; dropping
            // the String cast or widening an argument would throw WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            // Exceptions from a() pass out unchanged, so callers see the cipher exceptions
            // themselves.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by all 16 helpers, so the bootstrap method is looked up at most once per
        // successful link.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AdminChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError before storing,
                // because get() can only rethrow a LinkageError.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        // Throws the stored error if the lookup failed, otherwise returns the handle.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return, as
        // findStatic needs an exact type.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        // Matches a(int, long) returning String; the call sites are adapted to this type.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int fieldValue3, long fieldValue4) {
        // Slot 2, one past the shared bootstrap slot; otherwise identical to linkedString0.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(int fieldValue3, long fieldValue4) {
        // Slot 3; each helper owns its slot, so linking one string never touches another helper's
        // cached site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString6(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString7(int fieldValue3, long fieldValue4) {
        // Slot 8, reached only from the failure log inside the catch of execute.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString8(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString9(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString10(int fieldValue3, long fieldValue4) {
        // Slot 11, used by the success log.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString11(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString12(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString13(int fieldValue3, long fieldValue4) {
        // Slot 14; this is the first helper the constructor calls, so it is usually the first
        // helper to link.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString14(int fieldValue3, long fieldValue4) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString15(int fieldValue3, long fieldValue4) {
        // Slot 16, the last of the 17 cells.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fieldValue3, fieldValue4);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * One cell for the bootstrap handle plus one per helper: 1 + 16 = 17.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // The first value stored wins. If two threads link at once, both get back the one
            // value that is held, and the other result is dropped.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A failed link becomes the same thrown error on every access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle target, Object... values) {
            try {
                // values[0] is the Lookup, values[1] the name and values[2] the requested
                // MethodType.
                Object value = target.invokeWithArguments(values);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected, which
                // mirrors the JVM's own check for dynamic call sites.
                if (!((CallSite) value).getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... values) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values[2]).invoke(target.invokeWithArguments(values));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError that is already the cause is returned as it is, with no new wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures, and at most one of them can match.
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The same unchecked-cast rethrow as the outer rethrow method, used so a() failures
            // keep their own type.
            throw (T) throwable;
        }
    }

}
