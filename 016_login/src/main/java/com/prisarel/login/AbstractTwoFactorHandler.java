/*
 * Decides whether a login needs a second factor and, when it does, starts that step. canLogin
 * walks an ordered chain of account, store, token and verification checks, and each check ends in
 * the value of one static flag field. createActions fires a TWO_FACTOR_REQUEST event, stores a
 * timeout, attaches the account record to the store and messages the player. Every flag, array
 * slot and size those two methods use is a static int set once in the static initializer, so their
 * behaviour is fixed at class load. The text replaced in the outgoing message comes from
 * resolveSite, which links a call site once, caches it in CallSiteLinkage and invokes it with an
 * index and a key.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractTwoFactorHandler implements ProxyHooks, Stateful {
    private static int skipWhenUnverified;
    /**
     * Message template handed to Messenger2.formatMessage when createActions builds the player
     * message.
     */
    private final Message2 context;
    private static int playerSlot;
    private static int enabledFlag;
    private static int nameSlot;
    private static long desKeyBits;
    private static int typeSlot;
    private static int resultCount;
    private static int slotMultiplier;
    private static long keyMask;
    private static String[] decryptedCache;
    private static int allowWhenNoName;
    private static int useFirstCheck;
    /**
     * Provider queried for accounts, stores, names and verification state, and also the source of
     * the TwoFactorType placed in the event.
     */
    private final PluginProvider session;
    private static int sizeSlots;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int siteIndex;
    private static int argumentCount;
    private final Config owner;
    private static long keyPart;
    private static int allowWhenNotRegistered;
    /**
     * Result of canLogin when the provider has no account for the registry; like the other flag
     * fields, any nonzero value means true.
     */
    private static int denyDefault = (0 >>> 90 | 0 << ~90 + 1);
    private static int useSecondCheck;
    private static int requiredFlag;

    private static int encryptedCount;

    public PluginProvider getSession() {
        return this.session;
    }

    // Links a call site to the static string lookup method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested call-site type, and any
            // lookup failure is rethrown as a RuntimeException that names the requested name and
            // type.
            return new MutableCallSite(caller.findStatic(AbstractTwoFactorHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 115, 68), AbstractTwoFactorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 115, 68) + name + StringDecoder7.B("", (byte) 115, 66) + type.toString(), e);
        }
    }

    /**
     * The three collaborators are stored as given, with no null checks, and later methods
     * dereference them directly.
     */
    AbstractTwoFactorHandler(Config profile, PluginProvider session, Message2 messages) {
        this.owner = profile;
        this.session = session;
        this.context = messages;
    }

    @Override
    public Config getProfile() {
        return this.owner;
    }

    @Override
    public boolean isActive() {
        return (enabledFlag != 0);
    }

    static {
        // Assignments run in order: both arrays must be sized before initStrings runs, since it
        // writes into encryptedStrings, so initStrings has to stay last.
        useSecondCheck = 0 >>> 105 | 0 << -105;
        typeSlot = (0 >>> 138 | 0 << ~138 + 1);
        playerSlot = Integer.reverse(Integer.MIN_VALUE);
        slotMultiplier = Integer.reverse(-1610612736);
        nameSlot = (536870912 >>> 220 | 536870912 << -220) & -1;
        requiredFlag = Integer.reverse(0);
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = 16777216 >>> 56 | 16777216 << -56;
        skipWhenUnverified = Integer.reverse(0);
        argumentCount = Integer.reverse(0);
        siteIndex = Integer.reverse(0);
        keyPart = Long.reverse(-8066577568055538104L);
        keyMask = Long.reverse(-720575940379279360L);
        sizeSlots = (12582912 >>> 22 | 12582912 << ~22 + 1) & -1;
        resultCount = (0 >>> 105 | 0 << ~105 + 1);
        encryptedCount = (8388608 >>> 247 | 8388608 << ~247 + 1) & -1;
        decryptedCache = new String[decryptedCount];
        allowWhenNoName = 0 >>> 125 | 0 << -125;
        allowWhenNotRegistered = 0 >>> 57 | 0 << -57;
        useFirstCheck = (128 >>> 167 | 128 << ~167 + 1) & -1;
        encryptedStrings = new String[encryptedCount];
        // A failure inside initStrings is rethrown unchecked, which makes class initialization
        // fail.
        initStrings();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long iv) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's value is mixed with two constants before use, so the same index decrypts
        // differently under a different second argument.
        long chainedIv = iv ^ 0x6FL ^ 0xD314C279AA6DEFA9L;
        // Because of this check, the cipher is built and the Base64 text decoded only on the first
        // request for an index; later calls return the stored String.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String());
                factory = SecretKeyFactory.getInstance(new String());
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 94, 69));
            }
            // The 64-bit value becomes the DES key big-endian: byte n holds bits 63-8n down to
            // 56-8n, so 0x0102030405060708 gives bytes 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(chainedIv >>> 56L);
            for (int n = 1; n < 8; n++)
                keyBytes[n] = (byte)(int)(chainedIv << (n * 8) >>> 56L);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so only the key
            // varies between calls.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded first, then decrypted, and the plain bytes are
            // read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            desKeyBits = 1329221034649563145L;
            // Key derivation mirrors the one in a, with desKeyBits as the seed.
            long iv = desKeyBits ^ 0xD314C279AA6DEFA9L;
            Cipher cipher = Cipher.getInstance(new String());
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String());
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(iv >>> 56L);
            for (int n = 1; n < 8; n++)
                keyBytes[n] = (byte)(int)(iv << (n * 8) >>> 56L);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 only case 0 runs, so only slot 0 of encryptedStrings is filled.
            int count = 1;
            for (int id = 0; id < count; id++) {
                switch (id) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method unwrapped even though
            // initStrings declares no exceptions.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isClosed() {
        return (requiredFlag != 0);
    }

    @Override
    public boolean canLogin(AccountRegistry context, Command2 actionHandler, SessionStore serverHandle) {
        // Checks run in a fixed order and the first match decides the result; for example, an
        // account with a store that is not open returns skipWhenUnverified before its token is
        // read.
        if (!this.session.hasAccount(context))
            return (denyDefault != 0);
        SessionStepListener store = this.session.getStore(context);
        if (!store.isOpen())
            return (skipWhenUnverified != 0);
        AccountRecord data = serverHandle.getSettings();
        String playerIp = data.getToken();
        // A missing token, or one equal to the player's default token, is settled here before the
        // skip key is consulted.
        if (playerIp == null || playerIp.equals(actionHandler.getDefaultToken())) {
            return (allowWhenNoName != 0);
        } else if (Boolean.TRUE.equals(serverHandle.removeValue(SessionKey.SKIP_TWO_FACTOR))) {
            return (allowWhenNotRegistered != 0);
        }
        String name = this.session.lookupName(data);
        // Only the lowest bit of useSecondCheck and useFirstCheck is read, unlike the earlier
        // flags, where any nonzero value counts.
        if (name == null || !this.session.isVerified(data))
            return ((useSecondCheck & 0x1) != 0);
        return ((useFirstCheck & 0x1) != 0);
    }

    @Override
    public SoundAction[] createActions(AccountRegistry context, Command2 actionHandler, SessionStore serverHandle) {
        // Store and name are used with no null checks here, so a null store from getStore makes
        // store.attach throw.
        AccountRecord data = serverHandle.getSettings();
        SessionStepListener store = this.session.getStore(context);
        String name = this.session.lookupName(data);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        // typeSlot, playerSlot and nameSlot must each be below sizeSlots, or the writes below
        // throw ArrayIndexOutOfBoundsException; slots that are not written stay null.
        Object[] eventArgs = new Object[sizeSlots];
        eventArgs[typeSlot] = TwoFactorType.convert(this.session);
        eventArgs[playerSlot] = actionHandler;
        eventArgs[nameSlot] = name;
        // The event fires before the timeout is stored and the record attached, so listeners see
        // the session without either.
        context.bridge(event, eventArgs);
        // The timeout is the lowThreshold setting times slotMultiplier in int arithmetic, so a
        // very large setting wraps silently.
        serverHandle.put(SessionKey.TWO_FACTOR_TIMEOUT, Integer.valueOf(PluginSettings.lowThreshold.getValue() * slotMultiplier));
        store.attach(data, actionHandler);
        // The template is formatted with an array of argumentCount nulls, then every occurrence of
        // the text from resolveSite is replaced with the player's default token.
        actionHandler.sendMessage(Messenger2.formatMessage(this.context, actionHandler, new Object[argumentCount]).replace(resolveSite(siteIndex, keyPart ^ keyMask), actionHandler.getDefaultToken()));
        // The returned array has resultCount slots, all null.
        return new SoundAction[resultCount];
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveSite(int id, long key) {
        // Cell 0 holds the linked call site: the first caller links it, and later callers,
        // including concurrent ones that lose the compareAndSet in keep, reuse whatever was stored
        // first.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so each later call rethrows the same LinkageError
                // instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which site
            // already checked against decryptType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle resolveHandle() {
        // Cell 1 caches the handle of a static method with the bootstrapType signature in the same
        // way; a reflective failure is first turned into a LinkageError by failure so it can be
        // stored.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractTwoFactorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] args = new Class[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class[] args = new Class[2];
        args[0] = int.class;
        args[1] = long.class;
        return MethodType.methodType(String.class, args);
    }

    private static final class CallSiteLinkage {
        /**
         * Two cells, index 0 for the call site and index 1 for the handle; any other index throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, and the return reads the cell back, so a
         * caller may receive another thread's value or error rather than its own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link never yields a value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite)result;
                // args[2] is the requested MethodType, so a site whose target type differs is
                // rejected; Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                if (!site.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The target must take at least two parameters with a Lookup first; its result
                // goes through identity on the class in args[2], which casts it to that class, and
                // a mismatch ends as a BootstrapMethodError.
                return MethodHandles.identity((Class)args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or else
         * IncompatibleClassChangeError, with the original cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError)
                return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                result = new NoSuchFieldError(error.getMessage());
            result.initCause((error.getCause() != null) ? error.getCause() : error);
            return result;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so throwables from invokeExact leave
         * resolveSite without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
