/*
 * Handles a login command whose text pieces are kept as Base64 ciphertext and turned back into
 * strings on first use through method handles linked at run time. onCommand sorts the sender
 * through a chain of early returns: a sender that is not a LoginUser, a session that is already
 * logged in, no arguments, an unregistered account, or a pending extra check. After that the first
 * argument is checked as the password. A match goes to the login processor, and a mismatch goes to
 * handleLogin, which counts failed attempts and may disconnect the user. The static arrays and the
 * CallSiteLinker cells are shared by all instances and are filled lazily, one index at a time.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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

/**
 * The command logic sits in onCommand and handleLogin. Every other member exists to produce the
 * strings those two methods splice into messages and log lines.
 */
public class LoginCommand2 extends BaseCommand {

    /**
     * Set once in initEncryptedStrings. None of the shown decryption paths read it again.
     */
    private static long keySeed;
    /**
     * Holds Base64 ciphertext for indices 0 to 13. It is filled by initEncryptedStrings and read
     * by a(), so it must be populated before any site method runs.
     */
    private static String[] encryptedStrings;
    /**
     * Per-index cache for a(). A null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    static {
        // Both arrays have 14 slots, matching the highest index 13 that the site callers pass to
        // a().
        encryptedStrings = new String[14];
        decryptedStrings = new String[14];
        // Runs after both arrays exist, because initEncryptedStrings writes straight into
        // encryptedStrings.
        initEncryptedStrings();
    }

    public LoginCommand2(Command2 command2) {
        super(command2);
        // Base construction runs first, so anything initialize() touches in the base class is
        // already set.
        initialize();
    }

    /**
     * Used as a bootstrap, meaning its parameter list (Lookup, String, MethodType) returning
     * Object is what handle0 looks up. It resolves the static method a and wraps it in a
     * MutableCallSite, adapted by asType to the caller's requested type; site() later rejects the
     * call site if that type does not match exactly.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            MethodHandle methodHandle = lookup.findStatic(LoginCommand2.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70), LoginCommand2.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception exception) {
            // The message includes the requested name and type, so a failed link can be traced
            // back to the site that asked for it.
            throw new RuntimeException(StringDecoder7.B("", (byte) 117, 66) + string + StringDecoder7.B("", (byte) 117, 66) + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name through the call-site bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is the caller's long XORed with two fixed masks, so each site call
        // picks its key through its second argument.
        long l2 = l ^ 0x6aL ^ 0xffcc03a464f09a0L;
        // Only the first call for an index does the cipher work. Later calls return the cached
        // string, even if they pass a different key.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to obtain the cipher objects becomes an unchecked exception, so
                // callers never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 36, 69));
            }
            // Unpacks l2 into eight bytes, most significant first. For example, l2 =
            // 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08, because shifting left by
            // i*8 and then right by 56 isolates byte i.
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so an identical key and
            // ciphertext always decrypt to the same text.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8, and the result is
            // cached in the same slot index.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 7209502987224663233L;
            // Derives a key from keySeed with the same mask that a() applies, using the same
            // big-endian unpacking below.
            long l = keySeed ^ 0xffcc03a464f09a0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The loop runs only for i = 0, so case 0 is the only branch that fills the array. The
            // other cases are never reached with this bound.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 1: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[1] = StringDecoder7.F("", (byte) 46, 70);
                        LoginCommand2.encryptedStrings[2] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[3] = StringDecoder7.F("", (byte) 46, 70);
                        LoginCommand2.encryptedStrings[4] = StringDecoder7.F("", (byte) 46, 70);
                        LoginCommand2.encryptedStrings[5] = StringDecoder7.D("", (byte) 46, 68);
                        LoginCommand2.encryptedStrings[6] = StringDecoder7.C("", (byte) 46, 67);
                        LoginCommand2.encryptedStrings[7] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[8] = StringDecoder7.D("", (byte) 46, 68);
                        LoginCommand2.encryptedStrings[9] = StringDecoder7.A("", (byte) 46, 65);
                        LoginCommand2.encryptedStrings[10] = StringDecoder7.C("", (byte) 46, 67);
                        LoginCommand2.encryptedStrings[11] = StringDecoder7.C("", (byte) 46, 67);
                        LoginCommand2.encryptedStrings[12] = StringDecoder7.A("", (byte) 46, 65);
                        LoginCommand2.encryptedStrings[13] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    }
                    case 0: {
                        // Each slot receives the output of a StringDecoder7 call. a() later
                        // expects that output to be valid Base64 ciphertext.
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[1] = StringDecoder7.C("", (byte) 46, 67);
                        LoginCommand2.encryptedStrings[2] = StringDecoder7.B("", (byte) 46, 66);
                        LoginCommand2.encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        LoginCommand2.encryptedStrings[4] = StringDecoder7.B("", (byte) 46, 66);
                        LoginCommand2.encryptedStrings[5] = StringDecoder7.C("", (byte) 46, 67);
                        LoginCommand2.encryptedStrings[6] = StringDecoder7.B("", (byte) 46, 66);
                        LoginCommand2.encryptedStrings[7] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[8] = StringDecoder7.A("", (byte) 46, 65);
                        LoginCommand2.encryptedStrings[9] = StringDecoder7.A("", (byte) 46, 65);
                        LoginCommand2.encryptedStrings[10] = StringDecoder7.E("", (byte) 46, 69);
                        LoginCommand2.encryptedStrings[11] = StringDecoder7.B("", (byte) 46, 66);
                        LoginCommand2.encryptedStrings[12] = StringDecoder7.B("", (byte) 46, 66);
                        LoginCommand2.encryptedStrings[13] = StringDecoder7.D("", (byte) 46, 68);
                        break;
                    }
                    case 4: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    }
                    case 2: {
                        LoginCommand2.encryptedStrings[0] = StringDecoder7.F("", (byte) 46, 70);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, so a class-init failure
            // shows its real cause.
            throw LoginCommand2.rethrow(throwable);
        }
    }

    @Override
    public void onCommand(CommandSender2 commandSender2, String string, String[] stringArray) {
        // Non-user senders only get a message built from three decrypted pieces. The middle piece
        // depends on whether any arguments were given, and the arguments are then joined with a
        // fourth piece.
        if (!(commandSender2 instanceof LoginUser)) {
            DefaultTemplate ignored = DefaultTemplate.decodedCount;
            Object[] objectArray = new Object[1];
            objectArray[0] = LoginCommand2.site0(0, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)) + (stringArray.length > 0 ? LoginCommand2.site1(1, Long.reverse(-3088584172500766682L)) : LoginCommand2.site2(2, Long.reverse(-3088584172500766682L))) + String.join(LoginCommand2.site3(3, Long.reverse(-3088584172500766682L)), stringArray);
            Messenger2.decryptedTexts(commandSender2, ignored, objectArray);
            return;
        }
        LoginUser loginUser = (LoginUser) commandSender2;
        // Assumes the factory map holds an AuthService for every LoginUser. A missing entry would
        // fail with a NullPointerException on the next line.
        AuthService authService = authServiceFactory.getServices().get(loginUser);
        // A session marked with this key is treated as already logged in. The three messages are
        // sent and no password is checked.
        if (authService.getSessionMarker().has(CookieKeys.indexThreshold)) {
            Messenger2.decryptedTexts(loginUser, DefaultTemplate.alreadyLoggedIn, new Object[0]);
            Messenger2.decryptedTexts(loginUser, LocationKind.alreadyLoggedIn, new Object[0]);
            Messenger2.decryptedTexts(loginUser, LogLevel.error);
            return;
        }
        // With no arguments, the user gets a template whose callback sends a path built from the
        // lowercased command label plus a decrypted suffix.
        if (stringArray.length == 0) {
            MessageSender messageSender = authService.getLoginHandler();
            // Locale.ENGLISH keeps lowercasing independent of the server locale, so for example
            // "LOGIN" becomes "login" even under a Turkish default locale.
            Messenger2.decryptedTexts(loginUser, DefaultTemplate.cancelNoResultFlag, commandSender -> messageSender.sendPath(commandSender, string.toLowerCase(Locale.ENGLISH) + LoginCommand2.site4(13, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L))), new Object[0]);
            return;
        }
        Account account = authServiceFactory.getAccount();
        DataStore dataStore = authService.getSettings();
        // An unregistered account is told so and stopped before any password comparison or attempt
        // counting.
        if (!dataStore.isRegistered()) {
            Messenger2.decryptedTexts(loginUser, DefaultTemplate.notRegistered, new Object[0]);
            Messenger2.decryptedTexts(loginUser, LogLevel.error);
            return;
        }
        // When the stored record needs the extra check, the setting is enabled, and the flag is
        // not yet set, the command returns with no message and no attempt counted.
        if (dataStore.requiresExtraCheck() && Settings.extraCheck.isEnabled() && !authService.getFlag(ChatKey.extraCheckPassed, false)) {
            return;
        }
        String string2 = stringArray[0];
        // A failed check never reaches the login processor. All wrong-password handling, including
        // the counter, lives in handleLogin.
        if (!account.checkPassword(dataStore, string2)) {
            handleLogin(dataStore, loginUser, authService, string2);
            return;
        }
        // The two true flags are passed through as given, and their meaning is defined by the
        // login processor.
        authServiceFactory.getLoginProcessor().login(dataStore, loginUser, authService, string2, true, true);
    }

    /**
     * Runs only after a password mismatch. string is the rejected password and is not read in this
     * body.
     */
    private void handleLogin(DataStore dataStore, LoginUser loginUser, AuthService authService, String string) {
        // A false result from the event call stops everything here: the counter is not raised and
        // nothing is sent or logged.
        if (!this.authServiceFactory.callEvent(EventEnum.WRONG_PASSWORD_EVENT, new Object[]{loginUser})) {
            return;
        }
        String string2 = loginUser.getName();
        String string3 = loginUser.getHostAddress2();
        // Reads the stored count, adds one, and writes it back. The counter is never reset in this
        // method, so it keeps growing across calls until something else clears it.
        int n = authService.getInt(ChatKey.wrongAttempts) + 1;
        authService.putEntry(ChatKey.wrongAttempts, n);
        // Each exit path logs the attempt with its own encrypted message parts.
        underLimit: {
            try {
                // Strict less-than means the attempt that reaches the limit is penalised. With
                // maxAttempts = 3, attempts 1 and 2 only warn, and attempt 3 disconnects.
                if (n < Config.maxAttempts.asInt()) {
                    Messenger2.decryptedTexts(loginUser, DefaultTemplate.wrongPassword, new Object[0]);
                    Messenger2.decryptedTexts(loginUser, LocationKind.indexThreshold, new Object[0]);
                    Messenger2.decryptedTexts(loginUser, LogLevel.error);
                    // Jumps past the over-limit log line, so the warning path ends at the final
                    // log call instead.
                    break underLimit;
                }
                // Receives the user name and host address. A non-null result is a penalty value
                // that is formatted into the disconnect text.
                Long penalty = this.authServiceFactory.getAccount().applyPenalty(dataStore, string2, string3);
                if (penalty != null) {
                    Object[] objectArray = new Object[1];
                    objectArray[0] = ArchiveInfo.format(penalty);
                    // The disconnect reason is rendered for this user with the formatted penalty
                    // as its single argument.
                    loginUser.disconnect(Messenger2.flagsDefault(DefaultTemplate.attemptsExceededWithTime, loginUser, objectArray));
                } else {
                    loginUser.disconnect(Messenger2.flagsDefault(DefaultTemplate.attemptsExceeded, loginUser, new Object[0]));
                }
            } catch (Throwable throwable) {
                ErrorLogger.log(LoginCommand2.site5(10, Long.reverse(-3088584172500766682L)) + string2 + LoginCommand2.site6(11, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)) + string3 + LoginCommand2.site7(12, Long.reverse(-3088584172500766682L)), new Object[0]);
                throw throwable;
            }
            // Reached only on the over-limit path after a successful disconnect.
            ErrorLogger.log(LoginCommand2.site8(7, Long.reverse(-3088584172500766682L)) + string2 + LoginCommand2.site9(8, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)) + string3 + LoginCommand2.site10(9, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)), new Object[0]);
            return;
        }
        // Reached only through the break in the under-limit branch.
        ErrorLogger.log(LoginCommand2.site11(4, Long.reverse(-3088584172500766682L)) + string2 + LoginCommand2.site12(5, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)) + string3 + LoginCommand2.site13(6, Long.reverse(-8997306883610857434L) ^ Long.reverse(6196953087261802496L)), new Object[0]);
    }

    /**
     * Throws any throwable without declaring it. The RuntimeException return type only lets
     * callers write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links on first use and caches the result in cell 0. The bootstrap handle comes from handle0
     * with type (int, long) returning String, and every call then invokes the call site's target
     * with n as the string index and l as the key.
     */
    private static String site0(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                // A link failure is stored in the cell, so later calls rethrow the same error from
                // get() instead of retrying.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly.
            // The explicit String cast and the primitive arguments are what keep it matching.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 is reserved for the bootstrap handle and is shared by all fourteen site methods, so
     * the lookup happens at most once per successful link.
     */
    private static MethodHandle handle0() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // Looks up a static method on this class whose type is type0, the same shape as
                // bootstrap's parameter list.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand2.class, "", LoginCommand2.type0()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are converted into the matching LinkageError so they
                // can be cached like the other link errors.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the parameter list a bootstrap
     * method must accept.
     */
    private static MethodType type0() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The shape of a(): (int, long) returning String. site() compares the call site's target type
     * against this value.
     */
    private static MethodType type1() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return (MethodType)MethodType.methodType(String.class, classArray);
    }

    /**
     * Same pattern as site0 on cell 2. Each site method owns its own cell, from 0 and 2 through
     * 14, so every call site is linked independently.
     */
    private static String site1(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site2(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site3(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Called from onCommand with index 13 for the suffix of the command path.
     */
    private static String site4(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * site5 to site13 serve the three handleLogin log lines: indices 10 to 12 for the failure log,
     * 7 to 9 after a disconnect, and 4 to 6 after a warning.
     */
    private static String site5(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site6(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site7(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site8(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site9(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site10(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site11(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site12(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String site13(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(LoginCommand2.handle0(), MethodHandles.lookup(), "", LoginCommand2.type1()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * An immutable pair of either a linked value or the LinkageError from linking it, held in a
     * shared array so every thread sees one outcome per index.
     */
    private static final class CallSiteLinker {
        /**
         * Fifteen cells, indices 0 to 14. Index 1 holds the bootstrap handle and the others hold
         * one call site each.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first result. A thread that loses a race gets the
            // winner's cell back, so all callers agree on one value or one error.
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error on every access, so a failed link keeps failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type at index 2.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * For bootstrap handles that return a value instead of a call site. At least two
         * parameters are required, and the first must be Lookup.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Passes the bootstrap result through identity for the class at index 2, so invoke
                // converts or casts it to that type before returning.
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Reuses a LinkageError cause as is. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException, and NoSuchFieldException to their Error counterparts, falling
         * back to IncompatibleClassChangeError, and keeps the original as the cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works the same way as rethrow: it throws the given throwable unchecked, and the return
         * type exists only for the "throw pass(t)" form.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(15);
        }
    }
}
