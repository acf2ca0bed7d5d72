/*
 * Builds the login chat messages and follow-up modes for a player, reacts to the mode the player
 * picks, and decides whether the player is held back. buildMessages reads the host scheduler's
 * settings, chooses a name line by comparing the host nickname with the session token, sends a
 * header and then an info message, and returns a StringCipher3 built from one mode for
 * authenticated players or two for guests. handleEvent runs a command for some modes before
 * deferring to the interface default, and shouldBlock checks the session token and a session flag.
 * The strings and array sizes these methods use come from static fields set by the static
 * initializer. Strings are fetched through linkString0 to linkString4, which link a
 * MutableCallSite once, cache it in a CallSiteLinkage slot, and call a target that decrypts and
 * caches one table entry.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking the single final field, so every instance is created with
 * its PluginContext.
 */
@RequiredArgsConstructor
public class LoginMessageHandler implements ActionHandler {

    @Getter private final PluginContext context;

    /**
     * Sends the header and info lines to the player, then returns the modes offered next; a
     * registered player is offered PRIMARY only, a guest SECONDARY then TERTIARY.
     */
    @Override
    public StringCipher3[] buildMessages(PluginHost host, AuthPlayer player, ServerConnection2 connection, Messenger2 messenger) {
        SettingsHolder settings = host.getScheduler().getSettings();
        String username = settings.getSessionToken();
        String playerName;
        String nickname = host.getNickname();
        boolean registered = host.getScheduler().getSettings().isAuthenticated();
        // A null session token makes equals false, so the mismatch branch runs and String.format
        // prints the missing token as null; a null nickname would throw here.
        if (nickname.equals(username)) {
            playerName = linkString4(matchIndex, matchKeyPartOne ^ matchKeyPartTwo);
        } else {
            String format = linkString3(mismatchFormatIndex, mismatchFormatKey);
            // Slots of formatArgs that neither index below fills stay null, so the format string
            // must reference only the nickname and token positions.
            Object[] formatArgs = new Object[mismatchArgCount];
            formatArgs[nicknameArgIndex] = nickname;
            formatArgs[tokenArgIndex] = username;
            playerName = String.format(format, formatArgs);
        }

        StorageMode status = settings.getStatus();
        // A null status is treated as DEFAULT, so only an explicit SECONDARY status selects
        // SECONDARY_DETAILS.
        if (status == null) {
            status = StorageMode.DEFAULT;
        }

        LogLevel level = status == StorageMode.SECONDARY ? LogLevel.SECONDARY_DETAILS : LogLevel.DEFAULT_DETAILS;
        // The argument array is freshly allocated, so all its elements are null; the details text
        // relies only on the message for the connection state.
        String details = Messages
                .of(connection.getState())
                .format(level, new Object[detailsArgCount]);

        // The header is sent before the info message is built and sent.
        Messages.sendToSender(player, ChatFormat.HEADER, new Object[headerArgCount]);

        // The registered flag read earlier picks both this message type and which mode array is
        // returned below.
        LogLevel msgType = registered ? LogLevel.AUTHENTICATED_INFO : LogLevel.GUEST_INFO;
        Object[] infoArgs = new Object[infoArgCount];
        infoArgs[nameArgIndex] = playerName;
        infoArgs[detailsArgIndex] = details;
        Messages.send(player, msgType, infoArgs);

        if (registered) {
            AuthMode[] modes = new AuthMode[authenticatedModeCount];
            modes[authenticatedModeIndex] = AuthMode.PRIMARY;
            return StringCipher3.create(player, modes);
        } else {
            AuthMode[] modes = new AuthMode[guestModeCount];
            modes[guestFirstModeIndex] = AuthMode.SECONDARY;
            modes[guestSecondModeIndex] = AuthMode.TERTIARY;
            return StringCipher3.create(player, modes);
        }
    }

    /**
     * PRIMARY and TERTIARY first run the default command handler with two fetched strings, then
     * fall through to the same interface default that SECONDARY uses; any other mode does nothing.
     */
    @Override
    public void handleEvent(PluginHost host, AuthPlayer player, ServerConnection2 connection, Messenger2 messenger, AuthMode mode) {
        switch (mode) {
            case PRIMARY:
            case TERTIARY: {
                CommandHandler2 handler = CommandHandler2.DEFAULT;
                String[] args = new String[commandArgCount];
                // The index is masked before the lookup, so the call receives commandFirstKeyIndex
                // & commandFirstKeyMask rather than the raw field.
                args[commandFirstArgIndex] = linkString1(commandFirstKeyIndex & commandFirstKeyMask, commandFirstKey);
                args[commandSecondArgIndex] = linkString2(commandSecondKeyIndex & commandSecondKeyMask, commandSecondKey);
                handler.execute(player, connection, args);
            }
            // falls through to the default handling
            case SECONDARY:
                ActionHandler.super.handleEvent(host, player, connection, messenger, mode);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the low bit of one of three static result fields: missingTokenResult when there is
     * no session token, otherwise blockedResult or allowedResult.
     */
    @Override
    public boolean shouldBlock(PluginHost service, AuthPlayer player, ServerConnection2 connection) {
        SettingsHolder settings = service.getScheduler().getSettings();
        String username = settings.getSessionToken();
        ChannelState state = service.getChannel().getChannelState();
        // Without a token the channel state is set active from activeFlag, which is
        // nonzero-means-true, and the session is not consulted.
        if (username == null) {
            state.setActive(activeFlag != 0);
            return missingTokenResult != 0;
        }

        // The session key string is fetched by index and the default comes from
        // sessionDefaultFlag, so an absent key yields that flag.
        boolean logged = service.getChannel().getSession().getBoolean(
                linkString0(sessionKeyIndex, sessionKeyPartOne ^ sessionKeyPartTwo), sessionDefaultFlag != 0);
        // Because of short-circuiting, scheduleRetry is called only for a player not logged in,
        // not authenticated and needing an update; a successful retry then keeps the player
        // unblocked.
        boolean blocked = !logged &&
                (service.getScheduler().getSettings().isAuthenticated() ||
                        (settings.needsUpdate() && !state.scheduleRetry()));
        // Only bit 0 of each result field matters, so any even value means false and any odd value
        // means true.
        return blocked ? (blockedResult & 1) != 0 : (allowedResult & 1) != 0;
    }

    private static int sessionDefaultFlag;
    /**
     * Decrypted cache, filled lazily by a and indexed the same way as encryptedStrings; a null
     * entry means not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static int commandSecondKeyIndex;
    private static int guestFirstModeIndex;
    private static long mismatchFormatKey;
    private static int missingTokenResult;
    private static int nicknameArgIndex;
    private static int stringTableSize;
    private static int blockedResult;
    private static int commandFirstKeyMask;
    private static int encryptedTableSize;
    private static int commandSecondKeyMask;
    private static int detailsArgCount;
    private static int guestSecondModeIndex;
    private static int headerArgCount;
    private static int commandArgCount;
    private static int tokenArgIndex;
    private static int authenticatedModeCount;
    private static int authenticatedModeIndex;
    private static int allowedResult;
    private static int matchIndex;
    private static int mismatchFormatIndex;
    private static int infoArgCount;
    private static long sessionKeyPartTwo;
    private static long matchKeyPartTwo;
    private static long matchKeyPartOne;
    private static long sessionKeyPartOne;
    private static int commandFirstArgIndex;
    private static int nameArgIndex;
    private static int commandSecondArgIndex;
    private static int sessionKeyIndex;
    private static int detailsArgIndex;
    /**
     * Field initializers and the static block run in textual order, so this value is set before
     * the static block runs; each x >>> n | x << ~n + 1 here equals Integer.rotateRight(x, n),
     * since ~n + 1 is -n and int shifts use only the low five bits, and & ~0 leaves the value
     * unchanged.
     */
    private static int activeFlag = (65536 >>> 176 | 65536 << ~176 + 1) & ~0;
    /**
     * Base64 text of DES ciphertext, one entry per string index, filled by initStrings.
     */
    private static String[] encryptedStrings;
    private static long commandFirstKey;
    private static int guestModeCount;
    private static int mismatchArgCount;
    private static int commandFirstKeyIndex;
    private static long commandSecondKey;
    /**
     * Assigned at the start of initStrings and mixed with a constant to form that method's DES
     * key.
     */
    private static long tableKey;

    static {
        missingTokenResult = 0 >>> 224 | 0 << ~224 + 1;
        sessionKeyIndex = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        // Long.reverse and Integer.reverse mirror the bit order, so these fields hold the reversed
        // bit patterns of the literals rather than the literals themselves.
        sessionKeyPartOne = Long.reverse(14391031565549143L);
        sessionKeyPartTwo = Long.reverse(5476377146882523136L);
        sessionDefaultFlag = 134217728 >>> 59 | 134217728 << ~59 + 1;
        blockedResult = (2048 >>> 11 | 2048 << ~11 + 1) & ~0;
        allowedResult = Integer.reverse(0);
        mismatchFormatIndex = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        mismatchFormatKey = Long.reverse(5490768178448072279L);
        mismatchArgCount = 131072 >>> 16 | 131072 << ~16 + 1;
        nicknameArgIndex = Integer.reverse(0);
        tokenArgIndex = Integer.reverse(Integer.MIN_VALUE);
        matchIndex = Integer.reverse(1073741824);
        matchKeyPartOne = Long.reverse(14391031565549143L);
        matchKeyPartTwo = Long.reverse(5476377146882523136L);
        detailsArgCount = 0 >>> 124 | 0 << -124;
        headerArgCount = 0 >>> 39 | 0 << ~39 + 1;
        infoArgCount = Integer.reverse(1073741824);
        nameArgIndex = Integer.reverse(0);
        detailsArgIndex = 512 >>> 233 | 512 << -233;
        authenticatedModeCount = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        authenticatedModeIndex = Integer.reverse(0);
        guestModeCount = (64 >>> 229 | 64 << ~229 + 1) & ~0;
        guestFirstModeIndex = Integer.reverse(0);
        guestSecondModeIndex = Integer.reverse(Integer.MIN_VALUE);
        commandArgCount = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
        commandFirstArgIndex = (0 >>> 91 | 0 << ~91 + 1) & ~0;
        commandFirstKeyIndex = Integer.reverse(-1073741824);
        commandFirstKeyMask = -1 >>> 7 | -1 << ~7 + 1;
        commandFirstKey = Long.reverse(5490768178448072279L);
        commandSecondArgIndex = 1 >>> 96 | 1 << ~96 + 1;
        commandSecondKeyIndex = (16384 >>> 204 | 16384 << ~204 + 1) & ~0;
        commandSecondKeyMask = Integer.reverse(-1);
        commandSecondKey = Long.reverse(5490768178448072279L);
        stringTableSize = (20 >>> 194 | 20 << ~194 + 1) & ~0;
        encryptedTableSize = Integer.reverse(-1610612736);

        // Both tables must be allocated before initStrings runs, because it writes directly into
        // encryptedStrings.
        LoginMessageHandler.decryptedStrings = new String[stringTableSize];
        LoginMessageHandler.encryptedStrings = new String[encryptedTableSize];
        initStrings();
    }

    /**
     * Fills encryptedStrings; any failure, checked or not, is rethrown unchanged and so aborts
     * class initialization.
     */
    private static void initStrings() {
        try {
            tableKey = -1549706506851267584L;
            long mixedKey = tableKey ^ 0x49c152f22257c8cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The 64-bit key is split big-endian into eight bytes; for i = 1, shifting left by 8
            // drops the top byte and the unsigned shift by 56 leaves the second-highest byte, and
            // so on through i = 7.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyData);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            // With count fixed at 1 the loop visits idx 0 only; that case fills slots 0 through 4
            // of encryptedStrings.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                String decrypted;
                switch (idx) {
                    case 1:
                        decrypted = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[0] = decrypted;
                        encryptedStrings[0 + 1] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[0 + 1 + 1] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings[0 + 1 + 1 + 1] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings[0 + 1 + 1 + 1 + 1] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 2:
                        decrypted = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[0] = decrypted;
                        break;
                    case 4:
                        decrypted = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[0] = decrypted;
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings[0 + 1] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[0 + 1 + 1] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[0 + 1 + 1 + 1] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[0 + 1 + 1 + 1 + 1] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int idx, long delta) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        DESKeySpec keySpec;
        byte[] decodedData;
        byte[] keyData = new byte[8];
        long mixedKey = delta ^ 0x32L ^ 0x49c152f22257c8cL;
        if (decryptedStrings[idx] == null) {
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers see no checked exception for that step.
                throw new RuntimeException(StringDecoder7.A("", (byte) 53, 65));
            }
            keyData[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                byte keyByte = (byte) (mixedKey << i * 8 >>> 56);
                keyData[i] = keyByte;
            }
            keySpec = new DESKeySpec(keyData);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The Base64 decoder throws IllegalArgumentException on malformed input, and a null
            // entry would throw before decryption.
            decodedData = Base64.getDecoder().decode(encryptedStrings[idx]);
            decryptedStrings[idx] = new String(cipher.doFinal(decodedData), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    // Bootstrap method: links a call site to the string decryption method above.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginMessageHandler.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 102, 69),
                            LoginMessageHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or conversion failures become a RuntimeException whose message includes the
            // requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67) + name
                    + StringDecoder7.F("", (byte) 102, 70)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use and reuses it afterwards; invokeExact needs the target to be
     * exactly (int, long) String, which the asType in bootstrap provides.
     */
    private static String linkString0(int __idx, long __k) {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(0);
        if (__link == null) {
            try {
                // A LinkageError during linking is stored in the slot, so every later call
                // rethrows that same error instead of retrying.
                __link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(0, null, __err);
            }
        }
        try {
            return (String) ((CallSite) __link.get()).getTarget().invokeExact(__idx, __k);
        } catch (Throwable __thrown) {
            // Exceptions thrown by the target, checked or not, pass through unwrapped.
            throw CallSiteLinkage.pass(__thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 1, which all five linkString methods share;
     * reflective failures are turned into a LinkageError and cached like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(1);
        if (__link == null) {
            try {
                MethodHandle __bootstrap = MethodHandles.lookup().findStatic(LoginMessageHandler.class, "", bootstrapType());
                __link = CallSiteLinkage.keep(1, __bootstrap, null);
            } catch (ReflectiveOperationException __e) {
                __link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(__e));
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(1, null, __err);
            }
        }
        return (MethodHandle) __link.get();
    }

    private static MethodType bootstrapType() {
        // Matches the Lookup, name, type parameters that CallSiteLinkage.site passes to the
        // bootstrap handle.
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringType() {
        // The call-site type every linkString method invokes with: an int index and a long key,
        // returning a String.
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same linking as linkString0 but cached in slot 2.
     */
    private static String linkString1(int __idx, long __k) {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(2);
        if (__link == null) {
            try {
                __link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(2, null, __err);
            }
        }
        try {
            return (String) ((CallSite) __link.get()).getTarget().invokeExact(__idx, __k);
        } catch (Throwable __thrown) {
            throw CallSiteLinkage.pass(__thrown);
        }
    }

    /**
     * Same linking as linkString0 but cached in slot 3.
     */
    private static String linkString2(int __idx, long __k) {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(3);
        if (__link == null) {
            try {
                __link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(3, null, __err);
            }
        }
        try {
            return (String) ((CallSite) __link.get()).getTarget().invokeExact(__idx, __k);
        } catch (Throwable __thrown) {
            throw CallSiteLinkage.pass(__thrown);
        }
    }

    /**
     * Same linking as linkString0 but cached in slot 4.
     */
    private static String linkString3(int __idx, long __k) {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(4);
        if (__link == null) {
            try {
                __link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(4, null, __err);
            }
        }
        try {
            return (String) ((CallSite) __link.get()).getTarget().invokeExact(__idx, __k);
        } catch (Throwable __thrown) {
            throw CallSiteLinkage.pass(__thrown);
        }
    }

    /**
     * Same linking as linkString0 but cached in slot 5.
     */
    private static String linkString4(int __idx, long __k) {
        CallSiteLinkage __link = CallSiteLinkage.cells.get(5);
        if (__link == null) {
            try {
                __link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError __err) {
                __link = CallSiteLinkage.keep(5, null, __err);
            }
        }
        try {
            return (String) ((CallSite) __link.get()).getTarget().invokeExact(__idx, __k);
        } catch (Throwable __thrown) {
            throw CallSiteLinkage.pass(__thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {
        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 5 hold the call sites of linkString0
         * to linkString4.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns a LinkageError that is already the cause as is; otherwise picks a subclass by
         * exception type, defaulting to IncompatibleClassChangeError, and records the inner cause
         * or, when there is none, the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError linkageError) {
                return linkageError;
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
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        /**
         * Only the first stored entry wins; when two threads link the same slot concurrently, both
         * return whatever compareAndSet left in the cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access, so a slot that failed to link never
         * recovers.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Expects args to be lookup, name and type; the returned object must be a CallSite whose
         * target type equals args[2], Errors propagate as is, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle typed by args[2], which converts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error rethrow) {
                throw rethrow;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
