/*
 * Runs one two-factor login step. tryLogin checks the auth manager, session and account in a fixed
 * order and returns a static result flag for the first case that applies. buildMessages fires a
 * two-factor request event, stores a timeout on the session, binds the account to the login player
 * and sends a formatted message. Two text pieces come from firstString and secondString, which
 * link a call site once through the bootstrap c, keep it in Linkage cells, and reach method a.
 * Method a decrypts an entry of encodedStrings on first use, so loadStrings must fill that array
 * first, as the static block does.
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

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a package-private constructor taking the three final fields in declaration order:
 * plugin, authManager, settings.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class TwoFactorHandler implements Checkable, Lifecycle {

    @Getter
    private final AccountData2 plugin;
    @Getter
    private final ActionType3 authManager;
    /**
     * Passed to MessageSender.formatKey in buildMessages to produce the text sent to the player.
     */
    private final MessageKeys settings;

    private static int unlinkedResult;
    private static int linkedResult;
    /**
     * Holds Base64 ciphertext written by loadStrings; decodedStrings caches the decrypted text
     * under the same index.
     */
    private static String[] encodedStrings;
    private static int eventArgCount;
    private static int mismatchResult;
    private static long firstKeyMask;
    private static long secondKeyMask;
    private static long secondKeyPart;
    private static int messageArgCount;
    private static String[] decodedStrings;
    private static int accountArgIndex;
    private static int encodedCount;
    private static int firstStringIndex;
    private static int typeArgIndex;
    private static int playerArgIndex;
    private static long firstKeyPart;
    private static int decodedCount;
    /**
     * Set inside loadStrings and XORed with the same 64-bit constant that a uses to derive its
     * key.
     */
    private static long stringSeed;
    private static int inactiveResult;
    private static int recentLoginResult;
    private static int packetCount;
    private static int secondStringIndex;
    private static int accessResult;
    private static int timeoutMultiplier;
    private static int onlineResult;
    /**
     * Initializers run in textual order, so this value is set before the static block below runs.
     */
    private static int disabledResult = (0 >>> 245 | 0 << ~245 + 1) & ~0;

    static {
        // Each result flag is read as "!= 0" or by its low bit where returned, so its exact value
        // matters only through that test.
        inactiveResult = (0 >>> 212 | 0 << -212) & ~0;
        firstStringIndex = (0 >>> 7 | 0 << -7) & ~0;
        // A key part and its mask are stored apart and XORed only at the call to firstString; the
        // second pair does the same for secondString.
        firstKeyPart = Long.reverse(4275013382451250283L);
        firstKeyMask = Long.reverse(720575940379279360L);
        mismatchResult = Integer.reverse(0);
        recentLoginResult = Integer.reverse(0);
        linkedResult = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        unlinkedResult = (0 >>> 112 | 0 << -112) & ~0;
        eventArgCount = (49152 >>> 14 | 49152 << ~14 + 1) & ~0;
        typeArgIndex = 0 >>> 47 | 0 << ~47 + 1;
        playerArgIndex = 8 >>> 35 | 8 << -35;
        accountArgIndex = Integer.reverse(1073741824);
        timeoutMultiplier = (40960 >>> 45 | 40960 << ~45 + 1) & ~0;
        messageArgCount = Integer.reverse(0);
        secondStringIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKeyPart = Long.reverse(4275013382451250283L);
        secondKeyMask = Long.reverse(720575940379279360L);
        packetCount = Integer.reverse(0);
        accessResult = Integer.reverse(0);
        onlineResult = 1 >>> 160 | 1 << ~160 + 1;
        decodedCount = (128 >>> 230 | 128 << -230) & ~0;
        encodedCount = Integer.reverse(1073741824);
        // Both arrays must exist before loadStrings writes into encodedStrings; an index at or
        // past their length throws ArrayIndexOutOfBoundsException.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    // Looked up by name "a" from the bootstrap method c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x50 and a fixed 64-bit constant; the result supplies the 8 key
        // bytes below.
        long key = seed ^ 0x50L ^ 0xe35b41efeaa177bcL;
        // A non-null cache entry is returned at once, so the cipher is set up only the first time
        // each index is read.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure for either cipher or key factory is rethrown unchecked, with a
                // message from StringDecoder7.A.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 22, 65));
            }
            // Key bytes are taken big-endian: byte i is the key shifted left by 8*i with its top
            // byte kept, so 0x1122334455667788 gives 0x11, 0x22, and so on up to 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached for later
            // calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean isOnline() {
        return onlineResult != 0;
    }

    /**
     * Bootstrap for the string sites: finds the static method, with the descriptor from
     * StringDecoder7.D, and wraps it in a MutableCallSite adapted to the requested type. Any
     * failure becomes a RuntimeException whose message carries the site name and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TwoFactorHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 59, 68), TwoFactorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 59, 70) + name + StringDecoder7.E("", (byte) 59, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Checks run in order: manager disabled, session inactive, name or address mismatch, recent
     * login, and account validity. The first that applies decides the result.
     */
    @Override
    public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        if (!authManager.enabled(player)) {
            return disabledResult != 0;
        }

        if (!authManager.getSessionHandler(player).isSessionActive()) {
            return inactiveResult != 0;
        }

        Account2 account = session.getListener();

        // When the name does not match, a null email, or one equal to the host address, fails; any
        // other email continues to the next checks.
        if (!loginPlayer.matchesName(firstString(firstStringIndex, firstKeyPart ^ firstKeyMask) + authManager.getName())) {
            String email = account.getEmail();
            if (email == null || email.equals(loginPlayer.getHostAddress2())) {
                return mismatchResult != 0;
            }
        }

        // verify if recently logged
        if (Boolean.TRUE.equals(session.removeAttribute(AttributeKey2.RECENTLY_LOGGED))) {
            return recentLoginResult != 0;
        }

        // verify if is a valid account
        return authManager.getAccountName(account) != null
                && authManager.isLinked(account) ? (linkedResult & 1) != 0 : (unlinkedResult & 1) != 0;
    }

    @Override
    public boolean canAccess(Player2 player) {
        // The player is ignored; the answer depends only on the static flag.
        return accessResult != 0;
    }

    /**
     * Derives a key the same way as a, without the 0x50 term, sets up a cipher and fills
     * encodedStrings. Any Throwable is rethrown unchecked, so a failure here aborts class
     * initialization.
     */
    private static void loadStrings() {
        try {
            stringSeed = -3016794998933304612L;
            long key = stringSeed ^ 0xe35b41efeaa177bcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the switch runs once, for step 0.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 126, 65);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 126, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 126, 68);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 126, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 126, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 126, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sink) {
        Account2 account = session.getListener();
        SessionHandler sessionHandler = authManager.getSessionHandler(player);
        String accountName = authManager.getAccountName(account);

        // call the 2F event
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        // The type, player and account indices must be distinct and below eventArgCount; otherwise
        // one value overwrites another or the store throws.
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[typeArgIndex] = TwoFactorType.convert(authManager);
        eventArgs[playerArgIndex] = loginPlayer;
        eventArgs[accountArgIndex] = accountName;
        player.fireEvent(event, eventArgs);

        // set timeout and bind the session
        session.setAttribute(AttributeKey2.TIMEOUT,
                Integer.valueOf(Setting.TIMEOUT.asInt() * timeoutMultiplier));
        sessionHandler.bind(account, loginPlayer);

        // formatKey receives messageArgCount null arguments. String.replace then swaps every
        // occurrence of the piece from secondString for the player's host address.
        sink.sendPlain(MessageSender.formatKey(settings, loginPlayer, new Object[messageArgCount])
                .replace(secondString(secondStringIndex, secondKeyPart ^ secondKeyMask), loginPlayer.getHostAddress2()));

        // The returned array has packetCount elements, all null.
        return new ActionPacket[packetCount];
    }

    /**
     * The cast to T is erased, so a checked Throwable escapes without a throws clause; the return
     * type lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0: links the site on first use and caches either the site or the LinkageError, so
     * later calls reuse it or rethrow the same error. invokeExact needs the (int, long)String
     * shape, hence the String cast.
     */
    private static String firstString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for c; reflective lookup failures are turned into the matching
     * LinkageError before caching.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TwoFactorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as firstString but uses cell 2, so it gets its own call site bound through the same
     * bootstrap.
     */
    private static String secondString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the error from linking. Cell 0 is the first string
     * site, cell 1 the bootstrap handle, and cell 2 the second string site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; a thread that loses gets the stored entry,
            // so every caller shares one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type), then checks that it returned a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged; other throwables
         * are wrapped in BootstrapMethodError.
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
         * Requires a bootstrap whose first of at least two parameters is a Lookup, and passes its
         * result through an identity handle for the class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The cause is the original cause when one exists, else the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable unchecked, the same way sneakyThrow does, for failures from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
