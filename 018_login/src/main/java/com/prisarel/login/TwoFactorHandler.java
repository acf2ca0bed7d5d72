/*
 * Decides whether a connecting session must pass a second login factor and, when it must, starts
 * that step. needsTwoFactor runs a chain of early exits (no account, inactive login handler, a
 * stored value matching the session's IP without the account permission, a one-shot skip
 * attribute). It then requires the factor only when a stored hash exists and is encrypted.
 * requestTwoFactor fires the request event, stores a timeout, marks the record pending and
 * messages the session. The permission prefix and host placeholder texts come from encrypted
 * strings decrypted on demand through lazily linked call sites cached in Linkage, so the static
 * initializer must fill the string arrays before any of this runs.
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

public abstract class TwoFactorHandler implements ConnectionAware, EntryWrapper {
    /**
     * One slot per index of encryptedStrings; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static int trustedHostResult;
    private static int notRequiredMask;
    private static int noAccountResult = 0 >>> 141 | 0 << -141;
    private static int eventArgCount;
    private static int inactiveResult = (0 >>> 30 | 0 << ~30 + 1) & ~0;
    private final AccountStore account;
    private static long hostPlaceholderKeyA;
    private static int typeArgIndex;
    private final Messages messages;
    private static long hostPlaceholderKeyB;
    private static int skipResult;
    private final AuthType pluginContext;
    private static int secretArgIndex;
    private static long keySeed;
    private static long permissionPrefixKeyA;
    private static int bypassResult;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static int encryptedCount;
    private static int resultLength;
    private static int permissionPrefixIndex = Integer.reverse(0);
    private static int messageArgCount;
    private static int timeoutMultiplier;
    private static int enforcedResult;
    private static int requiredMask;
    private static int hostPlaceholderIndex;
    private static int sessionArgIndex;
    private static long permissionPrefixKeyB;

    static {
        // Each key pair is XORed at its use site, so only A ^ B reaches the decryptor; the
        // permission and host pairs are given the same two values.
        permissionPrefixKeyA = Long.reverse(-5707178862328668508L);
        permissionPrefixKeyB = Long.reverse(-5908722711110090752L);
        trustedHostResult = Integer.reverse(0);
        skipResult = Integer.reverse(0);
        // requiredMask evaluates to 1 and notRequiredMask to 0, so the final test in
        // needsTwoFactor yields true only on the required branch.
        requiredMask = Integer.reverse(Integer.MIN_VALUE);
        notRequiredMask = (0 >>> 65 | 0 << -65) & ~0;
        // eventArgCount is 3 (192 >>> 6 gives 3, and the left shift by 26 drops every set bit),
        // and typeArgIndex 0, sessionArgIndex 1 and secretArgIndex 2 fill each slot of the event
        // array.
        eventArgCount = 192 >>> 102 | 192 << ~102 + 1;
        typeArgIndex = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        sessionArgIndex = Integer.reverse(Integer.MIN_VALUE);
        secretArgIndex = 16 >>> 195 | 16 << -195;
        // timeoutMultiplier is 5: reversing 0xA0000000 moves its bits 31 and 29 to bits 0 and 2.
        timeoutMultiplier = Integer.reverse(-1610612736);
        messageArgCount = Integer.reverse(0);
        // hostPlaceholderIndex is 1: 2^29 shifted right by 29 leaves 1, while the left shift by 3
        // overflows to 0.
        hostPlaceholderIndex = 536870912 >>> 125 | 536870912 << ~125 + 1;
        hostPlaceholderKeyA = Long.reverse(-5707178862328668508L);
        hostPlaceholderKeyB = Long.reverse(-5908722711110090752L);
        resultLength = Integer.reverse(0);
        enforcedResult = Integer.reverse(0);
        bypassResult = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays get two slots (reversing 2^30 gives 2), so 0 and 1 are the only valid
        // indices for a().
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after the arrays are created, since it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    /**
     * enforcedResult is 0, so this reports false.
     */
    @Override
    public boolean isEnforced() {
        return enforcedResult != 0;
    }

    /**
     * Builds the event arguments from the converted type, the session and the stored hash, then
     * stores a timeout of TWO_FACTOR_TIME times 5 (a setting of 30 stores 150). It marks the
     * record pending and sends the message lines with the host placeholder replaced by the
     * session's IP. The returned array has length resultLength, which is 0.
     */
    @Override
    public StringDecryptor4[] requestTwoFactor(PluginHost host, RemoteSession session, AttributeHolder attributeHolder) {
        AccountRecord2 accountRecord2 = attributeHolder.getSettings();
        LoginHandler loginHandler = account.getLoginHandler(host);
        String passwordHash = account.getPasswordHash(accountRecord2);
        EventEnum event = EventEnum.TWO_FACTOR_REQUEST;
        Object[] eventArgs = new Object[eventArgCount];
        eventArgs[typeArgIndex] = TwoFactorType.convert(account);
        eventArgs[sessionArgIndex] = session;
        eventArgs[secretArgIndex] = passwordHash;
        host.fire(event, eventArgs);
        attributeHolder.setAttribute(AuthKey.TWO_FACTOR_TIMEOUT,
                Integer.valueOf(Argon2Params.TWO_FACTOR_TIME.getInt() * timeoutMultiplier));
        loginHandler.markPending(accountRecord2, session);
        // messageArgCount is 0, so the lines are built with no arguments; the placeholder text is
        // decrypted from index 1.
        session.sendMessage(MessageHelper.getMessageLines(messages, session, new Object[messageArgCount])
                .replace(hostPlaceholder(hostPlaceholderIndex, hostPlaceholderKeyA ^ hostPlaceholderKeyB),
                        session.getHostIp()));
        return new StringDecryptor4[TwoFactorHandler.resultLength];
    }

    public AccountStore getAccount() {
        return account;
    }

    @Override
    public AuthType getContext() {
        return pluginContext;
    }

    @Override
    public boolean needsTwoFactor(PluginHost host, RemoteSession session, AttributeHolder attributeHolder) {
        // A missing account or an inactive login handler both return false before any record is
        // read.
        if (!account.hasAccount(host)) {
            return noAccountResult != 0;
        }
        if (!account.getLoginHandler(host).isActive()) {
            return inactiveResult != 0;
        }
        AccountRecord2 accountRecord2 = attributeHolder.getSettings();
        // Only sessions lacking the prefix-plus-account-name permission take the stored-value
        // check; those holding it go straight to the skip flag.
        if (!session.hasPermission(permissionPrefix(permissionPrefixIndex, permissionPrefixKeyA ^ permissionPrefixKeyB)
                + account.getName())) {
            String rememberedHost = accountRecord2.getPasswordHash();
            // A null stored value or one equal to the current IP returns false, so only a
            // differing IP continues.
            if (rememberedHost == null || rememberedHost.equals(session.getHostIp())) {
                return trustedHostResult != 0;
            }
        }
        // removeAttribute consumes the flag, so a true value waives the factor for this one check
        // only; a missing or false value continues.
        if (Boolean.TRUE.equals(attributeHolder.removeAttribute(AuthKey.TWO_FACTOR_SKIP))) {
            return skipResult != 0;
        }
        // Parsed as (hash present && encrypted) ? (1 & 1) : (0 & 1), so true only when both
        // conditions hold.
        return account.getPasswordHash(accountRecord2) != null
                && account.isEncrypted(accountRecord2) ? (requiredMask & 1) != 0 : (notRequiredMask & 1) != 0;
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unlike loadEncryptedStrings, which XORs the seed only with the fixed constant, this also
        // folds in 0x75.
        long key = seed ^ 0x75L ^ 0x29a857972cf1ff08L;
        // A non-null slot skips the cipher work entirely.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any provider lookup failure surfaces as a RuntimeException whose message comes
                // from StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 13, 69));
            }
            // Key bytes are taken big-endian: byte i is (key << 8i) >>> 56, so 0x0102030405060708L
            // gives bytes 1 through 8 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decoded before decryption, and the plaintext is read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    TwoFactorHandler(AuthType pluginContext, AccountStore account, Messages messages) {
        this.pluginContext = pluginContext;
        this.account = account;
        this.messages = messages;
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a one-byte
     * name and a descriptor from StringDecoder7 and adapted with asType to the requested type. Any
     * lookup failure becomes a RuntimeException carrying the call-site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TwoFactorHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 36, 69), TwoFactorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 36, 70) + name + StringDecoder7.A("", (byte) 36, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public boolean isBypassed() {
        return bypassResult != 0;
    }

    private static void loadEncryptedStrings() {
        try {
            // The DES key is keySeed XOR the fixed constant, split into eight big-endian bytes as
            // in a().
            keySeed = 2699928386442113805L;
            long key = keySeed ^ 0x29a857972cf1ff08L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        // Slots 0 and 1 are the two entries a() later decrypts.
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 83, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 83, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 83, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 83, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged and so aborts class
            // initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws the given throwable as unchecked type T, so checked exceptions pass without wrapping.
     * The RuntimeException return type lets callers write throw rethrow(e) to satisfy the
     * compiler, though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links cell 0 by running the bootstrap handle for an (int, long) to String
     * site, caching either the site or the LinkageError. It then invokes the site's target with
     * index and key, and Linkage.pass lets errors leave unwrapped.
     */
    private static String hostPlaceholder(int index, long key) {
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
     * Looks up the bootstrap once and caches it in cell 1. A reflective failure is converted by
     * Linkage.failure so it is stored and rethrown like any LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TwoFactorHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, matching the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long) arguments of hostPlaceholder and permissionPrefix; Linkage.site
     * rejects any site whose target type differs.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like hostPlaceholder but caches in cell 2; both sites resolve through the same
     * bootstrap handle in cell 1.
     */
    private static String permissionPrefix(int index, long key) {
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

    // Lazily links and caches the dynamic call sites; a failed link is kept and rethrown on each use.
    private static final class Linkage {
        /**
         * Cell 0 holds the host placeholder site, cell 1 the bootstrap handle and cell 2 the
         * permission prefix site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result stored win when threads race. Each caller gets
         * whatever the cell holds afterwards, so all callers see the same site or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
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
         * Invokes the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from the requested type in arguments[2]. Errors
         * pass through; other throwables are wrapped in BootstrapMethodError.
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
         * Requires a bootstrap taking at least two parameters with a Lookup first, invokes it, and
         * passes the result through identity on the class in arguments[2], which converts it to
         * that type or throws.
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
         * Returns a LinkageError cause as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become their Error counterparts and
         * anything else an IncompatibleClassChangeError, each keeping the message.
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
            // Chains the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as TwoFactorHandler.rethrow, letting the Throwable from
         * invokeExact leave the accessors unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
