/*
 * Runs a login command: it checks the argument count and password length, looks up the account,
 * verifies the password under a lock on the account, then reports the result and the elapsed time
 * to the sender and to the log. Every message and log text is assembled from strings produced by
 * decodeText0 through decodeText12. Each of those methods links a CallSite once and caches it in
 * bootstrapCells, and the target of that site decrypts one entry of encodedStrings through method
 * a. initStrings fills encodedStrings during class initialization, before any decoder can run.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler extends AbstractCommand {

    public LoginCommandHandler(PluginContext context) {
        // Passes two decoded strings to the superclass, then two flags that are false because
        // indexD and divisorB are 0, and an empty String array because maskB is 0.
        super(context, decodeText0(superTextIndex, seedR ^ seedK), decodeText1(expectedIndexA & expectedChar, expectedChar2), indexD != 0, divisorB != 0, new String[maskB]);
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // seedT evaluates to 3, so any other argument count takes the usage branch.
        if (args.length != seedT) {
            Object[] usageArgs = new Object[arrayLenA];
            // The command name is lowercased with Locale.ENGLISH so the result does not depend on
            // the default locale's case rules; arrayLenA is 1 and objIndexA is 0, so the usage
            // text is the single placeholder argument.
            usageArgs[objIndexA] = decodeText2(indexE, replaceSeedB) + getName3().toLowerCase(Locale.ENGLISH) + decodeText3(charOffsetA, maskF ^ stringSeedB);
            MessageBundle.send(sender, LoginMessages2.usage, usageArgs);
            return;
        }

        // Timing starts before the account lookup, so the elapsed time reported later covers both
        // the lookup and the verification.
        Stopwatch stopwatch = new Stopwatch();
        // jsonCodeA is 1 and seedP is 1, so the call receives args[1] and the flag true; a null
        // result ends the command without sending any message from here.
        CommandSender3 account = provider.getAccountService().findAccount(sender, super.status, args, args[jsonCodeA], seedP != 0);
        if (account == null) {
            return;
        }
        if (account.hasError()) {
            // pendingPackets is 1 and arrayLenB is 0, so the player name fills the only slot of
            // the message arguments.
            Object[] loggedInArgs = new Object[pendingPackets];
            loggedInArgs[arrayLenB] = account.getPlayerName();
            MessageBundle.send(sender, LoginMessages2.loggedIn, loggedInArgs);
            MessageBundle.send(sender, CommandResult.FINISHED);
            return;
        }

        // argIndex is 2, so the password is the third argument; the length checks that follow
        // reject lengths strictly below MIN or strictly above MAX, and lengths equal to either
        // bound pass.
        String password = args[argIndex];
        if (password.length() < PasswordLimits.MIN.getLength()) {
            MessageBundle.send(sender, LoginMessages2.passwordTooShort, new Object[indexC]);
            MessageBundle.send(sender, CommandResult.FINISHED);
            return;
        }

        if (password.length() > PasswordLimits.MAX.getLength()) {
            MessageBundle.send(sender, LoginMessages2.passwordTooLong, new Object[maskC]);
            MessageBundle.send(sender, CommandResult.FINISHED);
            return;
        }

        PlayerHandle handle = provider.getPlayers().findByName(account.getPlayerName());
        String dbUserName = account.getPlayerName();
        // hostName stays null when no player handle is found by that name, and it is passed on as
        // null to verifyAccount.
        String hostName = null;
        if (handle != null) {
            hostName = handle.getHostName();
        }

        // Locking on account.keySeed keeps verification and the success messages for callers
        // sharing that object from interleaving.
        synchronized (account.keySeed) {
            // On failure only the loginFailed message is sent before returning; seedL is 0, so it
            // carries no arguments.
            if (!provider.getAccountService().verifyAccount(account, dbUserName, password, null, hostName)) {
                MessageBundle.send(sender, LoginMessages2.loginFailed, new Object[seedL]);
                return;
            }

            // seedN, seedG, elapsedArgCount and logArgCount are all 0, so these messages and the
            // log call get empty argument arrays and the text is built by concatenation instead.
            MessageBundle.send(sender, decodeText4(codeA, seedI ^ seedC) + dbUserName + decodeText5(checkIndexA, expectedByte ^ codeB), new Object[seedN]);
            MessageBundle.send(sender, decodeText6(errorSeedB & arrayLenC, codeC), new Object[seedG]);

            // elapsedPrecision is 2, passed with MILLISECONDS to the stopwatch's formatter.
            String elapsed = stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision);
            MessageBundle.send(sender, decodeText7(errorArgCount, elapsedPrefixKeyA ^ elapsedPrefixKeyB) + elapsed + decodeText8(elapsedSuffixIndex, elapsedSuffixKeyA ^ elapsedSuffixKeyB), new Object[elapsedArgCount]);
            // The log line joins the account name, the account's bridge name and the sender's name
            // between decoded text pieces.
            Logger3.log(decodeText9(logPrefixIndex, logPrefixKey) + dbUserName + decodeText10(logBridgeIndex, logBridgeKeyA ^ logBridgeKeyB) + account.getBridgeName() + decodeText11(logSenderIndex, logSenderKey) + sender.getName() + decodeText12(logSuffixIndex, logSuffixKeyA ^ logSuffixKeyB), new Object[logArgCount]);
        }
    }

    /**
     * Each of the following constants is a bit reversal or a rotation written as x >>> n | x <<
     * -n, which for an int uses only n mod 32; for example, argIndex rotates 512 right by 40 mod
     * 32 = 8, giving 2.
     */
    private static int superTextIndex = Integer.reverse(0);
    private static long seedR = Long.reverse(6159398485024269154L);
    private static long seedK = Long.reverse(-8502796096475496448L);
    private static int expectedIndexA = 4 >>> 66 | 4 << -66;
    private static int expectedChar = Integer.reverse(-1);
    private static long expectedChar2 = Long.reverse(-2343397611451227294L);
    private static int indexD = Integer.reverse(0);
    private static int divisorB = Integer.reverse(0);
    private static int maskB = 0 >>> 162 | 0 << ~162 + 1;
    /**
     * Rotating 3 by 0 leaves 3, the required argument count.
     */
    private static int seedT = 3 >>> 0 | 3 << -0;
    /**
     * Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1.
     */
    private static int arrayLenA = Integer.reverse(Integer.MIN_VALUE);
    private static int objIndexA = Integer.reverse(0);
    private static int indexE = (8 >>> 34 | 8 << -34) & ~0;
    private static long replaceSeedB = Long.reverse(-2343397611451227294L);
    private static int charOffsetA = (3145728 >>> 212 | 3145728 << ~212 + 1) & ~0;
    private static long maskF = Long.reverse(6159398485024269154L);
    private static long stringSeedB = Long.reverse(-8502796096475496448L);
    private static int seedP = Integer.reverse(Integer.MIN_VALUE);
    /**
     * ~3 + 1 is -3, so this is 8 rotated right by 3, which is 1.
     */
    private static int jsonCodeA = 8 >>> 3 | 8 << ~3 + 1;
    private static int argIndex = 512 >>> 40 | 512 << -40;
    /**
     * 524288 is 2 to the 19th, and 211 mod 32 is 19, so the rotation yields 1.
     */
    private static int pendingPackets = 524288 >>> 211 | 524288 << -211;
    private static int arrayLenB = Integer.reverse(0);
    private static int indexC = 0 >>> 213 | 0 << -213;
    private static int maskC = 0 >>> 228 | 0 << ~228 + 1;
    private static int seedL = Integer.reverse(0);
    private static long seedI = Long.reverse(6159398485024269154L);
    private static long seedC = Long.reverse(-8502796096475496448L);
    private static int codeA = 32 >>> 67 | 32 << -67;
    private static int checkIndexA = (655360 >>> 209 | 655360 << ~209 + 1) & ~0;
    private static long expectedByte = Long.reverse(6159398485024269154L);
    private static long codeB = Long.reverse(-8502796096475496448L);
    private static int seedN = 0 >>> 152 | 0 << -152;
    private static int errorSeedB = Integer.reverse(1610612736);
    private static int arrayLenC = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
    private static long codeC = Long.reverse(-2343397611451227294L);
    private static int seedG = (0 >>> 243 | 0 << -243) & ~0;
    private static int errorArgCount = 939524096 >>> 187 | 939524096 << -187;
    private static long elapsedPrefixKeyA = Long.reverse(6159398485024269154L);
    private static long elapsedPrefixKeyB = Long.reverse(-8502796096475496448L);
    /**
     * 2 to the 25th rotated right by 216 mod 32 = 24 gives 2.
     */
    private static int elapsedPrecision = 33554432 >>> 216 | 33554432 << -216;
    private static int elapsedSuffixIndex = Integer.reverse(268435456);
    private static long elapsedSuffixKeyA = Long.reverse(6159398485024269154L);
    private static long elapsedSuffixKeyB = Long.reverse(-8502796096475496448L);
    private static int elapsedArgCount = (0 >>> 137 | 0 << ~137 + 1) & ~0;
    private static int logPrefixIndex = 18874368 >>> 117 | 18874368 << ~117 + 1;
    private static long logPrefixKey = Long.reverse(-2343397611451227294L);
    private static int logBridgeIndex = (40960 >>> 204 | 40960 << -204) & ~0;
    private static long logBridgeKeyA = Long.reverse(6159398485024269154L);
    private static long logBridgeKeyB = Long.reverse(-8502796096475496448L);
    private static int logSenderIndex = (5767168 >>> 211 | 5767168 << -211) & ~0;
    private static long logSenderKey = Long.reverse(-2343397611451227294L);
    private static int logSuffixIndex = Integer.reverse(805306368);
    private static long logSuffixKeyA = Long.reverse(6159398485024269154L);
    private static long logSuffixKeyB = Long.reverse(-8502796096475496448L);
    private static int logArgCount = Integer.reverse(0);
    /**
     * 218103808 is 13 shifted left by 24, and 120 mod 32 is 24, so decodedCount is 13.
     */
    private static int decodedCount = 218103808 >>> 120 | 218103808 << -120;
    /**
     * 212992 is 13 shifted left by 14, and 78 mod 32 is 14, so encodedCount is also 13, one slot
     * per decoder.
     */
    private static int encodedCount = (212992 >>> 78 | 212992 << ~78 + 1) & ~0;
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    /**
     * Assigned in initStrings and XORed there with a fixed mask to form the eight key bytes.
     */
    private static long packetConfig;

    static {
        // Static initializers run in source order, so both string arrays above already exist when
        // initStrings writes into them.
        initStrings();
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle, and slots 0 and 2 through 13 cache the call sites
     * of decodeText0 through decodeText12, so 14 slots cover them all.
     */
    private static final AtomicReferenceArray<LinkageCell> bootstrapCells = new AtomicReferenceArray<>(14);

    /**
     * Acts as a bootstrap method taking a lookup, a name and a type: it finds a static method of
     * this class whose name is built from a byte array and whose type is parsed from a descriptor
     * string, adapts it to the requested type with asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup method, String constant, MethodType decrypt) {
        try {
            return new MutableCallSite(method.findStatic(LoginCommandHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 108, 66), LoginCommandHandler.class.getClassLoader())).asType(decrypt));
        } catch (Exception e) {
            // Any lookup or type failure is rethrown as a RuntimeException whose message includes
            // the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67) + constant + StringDecoder7.D("", (byte) 108, 68) + decrypt.toString(), e);
        }
    }

    // Fills the table of encrypted strings read by the text decoders
    private static void initStrings() {
        try {
            packetConfig = 5099991860762992298L;
            // The key material is the XOR of packetConfig with a fixed 64-bit mask, the same mask
            // that method a uses.
            long m1 = packetConfig ^ 0xCA16388EBF55F5DCL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            // The long is split big-endian: byte i is bits 63-8i down to 56-8i, so for i = 1 the
            // left shift by 8 followed by the unsigned right shift by 56 leaves the second-highest
            // byte.
            raw[0] = (byte) (m1 >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (m1 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            int temp = 1;

            // With temp at 1 the loop body runs once, for i = 0, and case 0 fills slots 0 through
            // 12 of encodedStrings.
            for (int i = 0; i < temp; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 7, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 7, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 7, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 7, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 7, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 7, 65);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 7, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 7, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked or not, escape the static initializer unchanged
            // instead of being wrapped.
            throw rethrow(e);
        }
    }

    // Decrypts a string table entry on first use and caches it; reached through the call sites by its name
    private static String a(int stringId, long index) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long mixes the caller's index with 81 and the same mask as initStrings, so each
        // string's key depends on the value the call site passes in.
        long m2 = index ^ 81L ^ 0xCA16388EBF55F5DCL;
        // A null slot means the entry has not been decrypted yet; after the first success the
        // cached text is returned without touching the cipher.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a decoded message.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 123, 65));
            }

            // The eight key bytes are taken big-endian from m2, in the same way as in initStrings.
            byte[] decoded = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
            decoded[0] = (byte) (m2 >>> 56);

            for (int i = 1; i < 8; i++) {
                decoded[i] = (byte) (m2 << i * 8 >>> 56);
            }

            SecretKey generated = factory.generateSecret(new DESKeySpec(decoded));
            cipher.init(2, generated, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted, and read as UTF-8; a bad key or
            // padding surfaces as the declared checked exceptions.
            decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }

        return decodedStrings[stringId];
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow(e) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it, so a failed
     * resolution is cached and rethrown on every later use instead of being retried.
     */
    private static final class LinkageCell {
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int id, Object value, LinkageError error) {
            // compareAndSet stores the new cell only if the slot is still empty; when another
            // thread got there first, its cell is the one returned, so every caller ends up using
            // one cell per slot.
            bootstrapCells.compareAndSet(id, null, new LinkageCell(value, error));
            return bootstrapCells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with the lookup, name and type arguments and insists that the
         * result is a CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // The decoders call the target with invokeExact, which demands exactly the (int,
                // long)String type, so a mismatch is caught here at link time rather than at each
                // call.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError: an existing
         * LinkageError cause is returned directly, otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                mapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                mapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                mapped = new NoSuchFieldError(error.getMessage());
            // The underlying cause is kept when there is one, otherwise the reflective exception
            // itself becomes the cause.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Works like rethrow: it throws the given Throwable unchanged, including checked
         * exceptions raised by the call-site target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Links its call site on first use and caches it in slot 0; a LinkageError from linking is
     * cached in the same slot and rethrown by cell.get() on every call.
     */
    private static String decodeText0(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(0, null, bootstrapError);
            }
        }
        try {
            // The argument types int and long and the cast to String match siteType exactly, as
            // invokeExact requires.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 1; reflective failures are converted by
     * failure, and any resulting error is cached and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = bootstrapCells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Describes a method that takes a Lookup, a String and a MethodType and returns Object, the
     * parameter shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Every decoder's call site must have this (int, long)String type, and site checks it when
     * linking.
     */
    private static MethodType siteType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same lazy linking as decodeText0, cached in slot 2.
     */
    private static String decodeText1(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(2, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 3.
     */
    private static String decodeText2(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(3, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 4.
     */
    private static String decodeText3(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(4, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 5.
     */
    private static String decodeText4(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(5, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 6.
     */
    private static String decodeText5(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(6, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 7.
     */
    private static String decodeText6(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(7, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 8.
     */
    private static String decodeText7(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(8, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 9.
     */
    private static String decodeText8(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(9, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 10.
     */
    private static String decodeText9(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(10, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 11.
     */
    private static String decodeText10(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(11, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 12.
     */
    private static String decodeText11(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(12, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same pattern, cached in slot 13, the last slot of bootstrapCells.
     */
    private static String decodeText12(int arg0, long arg1) {
        LinkageCell cell = bootstrapCells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(13, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

}
