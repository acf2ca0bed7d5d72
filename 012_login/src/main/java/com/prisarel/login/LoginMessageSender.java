/*
 * Decides whether a player may continue and builds the status message and prompt packets shown to
 * them, with a Floodgate variant and a Java variant chosen from the profile handler. Text
 * fragments are stored as Base64 DES ciphertext in encryptedStrings, filled by the static
 * initializer and decrypted on first use by a(int, long) into decodedStrings. Each decryptSiteN
 * helper links a MutableCallSite to that method once, through bootstrapCallSite, and keeps the
 * link or its linkage error in a CallSiteCache slot for later calls. Class initialization fills
 * both arrays before any policy method can reach a decrypt helper.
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
import lombok.experimental.Accessors;

/**
 * With fluent accessors the Lombok getter is context() rather than getContext(), and the
 * required-args constructor takes only the final context field.
 */
@Accessors(fluent = true)
@RequiredArgsConstructor
public class LoginMessageSender implements AccessPolicy {

    @Getter
    private final PluginContext2 context;

    /**
     * Builds a message line from the name comparison and the login state, sends a header and then
     * that line, and returns the prompt packets that handleEvent later receives.
     */
    @Override
    public ActionPacket[] buildMessage(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sender) {
        ClassHandler handler = player.profile().handler();
        
        String mainMessage;
        String preferredName = handler.getPreferredName();
        String currentName = player.getName();
        boolean floodgate = player.profile().handler().isFloodgate();
        // A player whose current name differs from the preferred name gets a format string filled
        // with current name first, then preferred name; otherwise a fixed message with no
        // arguments is used.
        if (!currentName.equals(preferredName)) {
            mainMessage = String.format(decryptSite3(formatSeedIndex, formatSeedA), currentName, preferredName);
        } else {
            mainMessage = decryptSite4(formatIndex, formatSeedB);
        }

        LoginState2 loginState = handler.getLoginState();
        // A handler with no login state is treated as DEFAULT, which is not ACTIVE, so it yields
        // the inactive text below.
        if (loginState == null) {
            loginState = LoginState2.DEFAULT;
        }

        // Only ACTIVE selects ACTIVE_STATE; DEFAULT and every other state select INACTIVE_STATE,
        // and the key is formatted through the session's state messages.
        String state = Messages.of(session.getState()).format(loginState == LoginState2.ACTIVE ? ActionTable.ACTIVE_STATE : ActionTable.INACTIVE_STATE);

        // The header goes out before the info line, so the player sees it above the name and state
        // text.
        Messages.sendMessage(loginPlayer, EventKeys.HEADER);

        ActionTable message = floodgate ? ActionTable.FLOODGATE_INFO : ActionTable.JAVA_INFO;
        Messages.sendKey(loginPlayer, message, mainMessage, state);
        // Floodgate players get a single prompt, Java players a prompt plus JAVA_FOLLOW_UP,
        // matching the cases handleEvent dispatches on.
        return floodgate ?
                ActionPacket.of(loginPlayer, ActionType.FLOODGATE_PROMPT)
                : ActionPacket.of(loginPlayer, ActionType.JAVA_PROMPT, ActionType.JAVA_FOLLOW_UP);
    }

    /**
     * Returns the access decision from the preferred name, a config switch and the session cache,
     * reading its constants from the static flags.
     */
    @Override
    public boolean isAllowed(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        ClassHandler handler = player.profile().handler();
        String apiName = handler.getPreferredName();
        LoginCacheManager loginCacheManager = player.getPlugin().getCacheManager();

        // With no preferred name the hash check is marked skipped (strictFlag is 1, so true) and
        // the result is trueFlag != 0, which is false with trueFlag set to 0.
        if (apiName == null) {
            loginCacheManager.setHashCheckSkipped(strictFlag != 0);
            return trueFlag != 0;
        } else {
            // The config flag is read under a decrypted key with default denyFlag != 0, that is
            // true, so a missing entry denies access.
            if (player.getPlugin().getConfig().getBoolean(decryptSite5(keyIndex, keySeedB), denyFlag != 0)) {
                return false;
            } else if (player.profile().handler().isFloodgate() || handler.isEnabled() && !loginCacheManager.hasSession()) {
                return (allowFlags & 1) != 0;
            } else {
                return (denyFlags & 1) != 0;
            }
        }
    }

    @Override
    public void handleEvent(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink sender, ActionType type) {

        // Prompt types first send the default alias entry with three decrypted strings and then
        // fall into the shared handling; JAVA_FOLLOW_UP gets only the interface's default
        // handling, and other types do nothing.
        switch (type) {
            case FLOODGATE_PROMPT:
            case JAVA_PROMPT: {
                AliasEntry aliasEntry = AliasEntry.DEFAULT;
                String messageKey = decryptSite0(formatKeyA, cryptoSeed);
                String firstValue = decryptSite1(keyIndexA, cipherSeedA);
                String secondValue = decryptSite2(formatKeyB, keySeedC);
                aliasEntry.send(loginPlayer, session, messageKey, firstValue, secondValue);
                // falls through to the default handling
            }
            case JAVA_FOLLOW_UP: {
                AccessPolicy.super.handleEvent(player, loginPlayer, session, sender, type);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Integer flags set once in the static block and read as booleans by testing against zero or
     * bit 0.
     */
    private static int strictFlag;
    private static int trueFlag;
    private static int allowFlags;
    private static int denyFlags;
    private static int denyFlag;
    /**
     * Seed for the key derivation in the static block; it is XORed with the same mask that a(int,
     * long) uses.
     */
    private static long desKeySeed;

    /**
     * Each seed is set to the same reversed constant and passed as the long argument of one
     * decrypt call site.
     */
    private static long cipherSeedA;
    private static long cryptoSeed;
    private static long keySeedB;
    private static long keySeedC;
    private static long formatSeedA;
    private static long formatSeedB;

    /**
     * Indices 0 to 5 into the string arrays, each paired with one seed at a call; keyIndex is 0,
     * formatSeedIndex 1, formatIndex 2, formatKeyA 3, keyIndexA 4, formatKeyB 5.
     */
    private static int keyIndex;
    private static int keyIndexA;

    private static int formatSeedIndex;
    private static int formatIndex;
    private static int formatKeyA;
    private static int formatKeyB;

    /**
     * Both counts are 6, so decodedStrings and encryptedStrings cover indices 0 to 5 and any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    private static int stringCount;
    private static int strictSize;

    private static String[] decodedStrings;
    private static String[] encryptedStrings;

    // Target of the call sites: decrypts the string at the given index once and caches it.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to give the 64-bit value the DES key bytes are cut
        // from.
        long iv = seed ^ 0x33L ^ 0x16feedecae804128L;
        // A non-null entry is returned without decrypting again; an entry stays null if decryption
        // throws, so the next call retries.
        if (decodedStrings[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            // Failure to obtain the cipher or key factory becomes a RuntimeException, while
            // failures in init or doFinal propagate as the declared checked exceptions.
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }
            // Splits iv into eight bytes, most significant first: iv = 0x0102030405060708 gives
            // derived = {1, 2, 3, 4, 5, 6, 7, 8}, because shifting left by 8*i and then right by
            // 56 isolates byte i.
            byte[] derived = new byte[8];
            derived[0] = (byte) (iv >>> 56);
            for (int i = 1; i < 8; i++) {
                derived[i] = (byte) (iv << (8 * i) >>> 56);
            }
            // DESKeySpec needs at least eight bytes, and the all-zero IV is eight bytes long, the
            // DES block size.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(derived)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached under the
            // same index.
            decodedStrings[idx] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    static {
        // Nonzero flags read as true: strictFlag, allowFlags and denyFlag are set, trueFlag and
        // denyFlags are not.
        strictFlag = 1;
        trueFlag = 0;
        allowFlags = 1;
        denyFlags = 0;
        denyFlag = 1;
        keyIndex = 0;
        keySeedB = Long.reverse(-66681414334950460L);
        formatSeedIndex = 1;
        formatSeedA = Long.reverse(-66681414334950460L);
        formatIndex = 2;
        formatSeedB = Long.reverse(-66681414334950460L);
        formatKeyA = 3;
        cryptoSeed = Long.reverse(-66681414334950460L);
        keyIndexA = 4;
        cipherSeedA = Long.reverse(-66681414334950460L);
        formatKeyB = 5;
        keySeedC = Long.reverse(-66681414334950460L);
        // Array sizes must cover the highest index used above, which is 5.
        stringCount = 6;
        strictSize = 6;
        decodedStrings = new String[stringCount];
        encryptedStrings = new String[strictSize];

        try {
            desKeySeed = 2579311921427171532L;
            // Same byte split as in a(int, long), but this mask lacks the extra 0x33 term.
            long iv = desKeySeed ^ 0x16feedecae804128L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] derived = new byte[8];
            derived[0] = (byte) (iv >>> 56);
            for (int i = 1; i < 8; i++) {
                derived[i] = (byte) (iv << (8 * i) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(derived)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    // This branch fills all six slots, 0 through 5, that the decrypt call sites
                    // read.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrowing through the generic helper lets checked exceptions leave the initializer
            // undeclared; the JVM then fails class initialization, wrapping anything that is not
            // an Error in ExceptionInInitializerError.
            throw rethrow(t);
        }

    }

    // Links a call site to the string decryption method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the target by name and descriptor in this class, then adapts it with asType
            // to the type requested at the call site.
            MethodHandle method = lookup.findStatic(LoginMessageSender.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 3, 65), LoginMessageSender.class.getClassLoader()));
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            // The wrapped error names the requested method name and type to help trace a failed
            // link.
            throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66) + name + StringDecoder7.F("", (byte) 3, 70) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased, so checked exceptions pass through without a throws
     * clause; callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds, per slot, either a linked object or the LinkageError that linking produced; seven
     * slots serve the six decrypt sites and the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store its result; racing threads then read the
         * stored entry, so they all share one link or one error.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A recorded error is thrown again on every call, so a failed link fails each later use in
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and expected MethodType; the result must be a CallSite whose
         * target type equals args[2]. Errors pass through unchanged, and any other throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first; its result is
         * passed through identity on the class in args[2], so a value of the wrong type fails the
         * cast.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as-is; otherwise later checks override earlier ones, so
         * NoSuchMethodException becomes NoSuchMethodError, and the original cause, or the
         * exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer helper, used to rethrow failures from call-site
         * targets unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolves the bootstrap method with the signature from bootstrapType and caches the handle or
     * the failure in slot 1, so lookup runs at most once per successful store.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginMessageSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }

    private static MethodType decryptType() { return MethodType.methodType(String.class, int.class, long.class); }

    /**
     * Slot 0: the first call links through site() and caches the result or the LinkageError;
     * invokeExact needs the exact (int, long)String type that bootstrapCallSite's asType produced,
     * and target failures are rethrown unchanged.
     */
    private static String decryptSite0(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(0); if (linked == null) { try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(0, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

    /**
     * Same pattern as decryptSite0 on slot 2; decryptSite2 to decryptSite5 use slots 3 to 6, while
     * slot 1 holds the bootstrap handle.
     */
    private static String decryptSite1(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(2); if (linked == null) { try { linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(2, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

    private static String decryptSite2(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(3); if (linked == null) { try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(3, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

    private static String decryptSite3(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(4); if (linked == null) { try { linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(4, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

    private static String decryptSite4(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(5); if (linked == null) { try { linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(5, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

    private static String decryptSite5(int keyIndex, long cipherSeed) { CallSiteCache linked = CallSiteCache.cells.get(6); if (linked == null) { try { linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { linked = CallSiteCache.keep(6, null, e); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, cipherSeed); } catch (Throwable t) { throw CallSiteCache.pass(t); } }

}
