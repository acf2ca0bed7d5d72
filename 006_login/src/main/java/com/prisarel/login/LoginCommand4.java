/*
 * Runs a console command that takes a player name, checks that player's account, updates the
 * session manager for it, and reports the result to the sender and to Logger2. Every literal
 * message text comes from one of the stringSiteN methods. Each one links a call site once through
 * CallSiteLinker, using the bootstrap handle kept in cell 1, then invokes that site's target with
 * an int and a long. The method a turns such an int and long into a string by decrypting and
 * caching an entry of encryptedStrings. The two static blocks must finish before the constructor
 * or execute runs: the first sizes and fills the string arrays, and the second sets the ints used
 * as sizes, indices and flags.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command class whose constructor passes resolved strings and fixed flags to BaseCommand; the work
 * happens in execute.
 */
public class LoginCommand4 extends BaseCommand {
    /**
     * The long seeds are passed either alone or XORed in pairs as the long argument of a string
     * site; the ints declared here and below serve as site indices, array sizes, array indices and
     * flags.
     */
    private static long seedLongAf;
    private static int codeS;
    private static long seedLongH;
    private static long seedLongE;
    private static long seedLongR;
    private static int shiftP;
    private static int shiftAh;
    /**
     * Base64 ciphertexts, written by loadEncryptedStrings and read by a at the same index.
     */
    private static String[] encryptedStrings;
    private static int indexV;
    private static int indexU;
    /**
     * Both end up as 9, giving one slot for each string site argument from 0 to 8.
     */
    private static int stringCapacity;
    private static int stringCount;
    private static long seedLongAk;
    private static long seedLongF;
    private static long seedLongAd;
    private static long seedLongT;
    private static long seedLongAg;
    private static long seedLongAi;
    private static long seedLongAn;
    private static long seedLongAo;

    static {
        // Runs before the second static block; seedLongQ and seedLongAl are assigned here even
        // though they are declared further down, and their declarations carry no initializer, so
        // these values stay.
        seedLongE = Long.reverse(-5916171303612524103L);
        seedLongF = Long.reverse(-2161727821137838080L);
        seedLongH = Long.reverse(5757158930531801529L);
        seedLongQ = Long.reverse(-5916171303612524103L);
        seedLongR = Long.reverse(-2161727821137838080L);
        codeS = Integer.reverse(-1073741824);
        seedLongT = Long.reverse(5757158930531801529L);
        seedLongAd = Long.reverse(5757158930531801529L);
        seedLongAf = Long.reverse(-5916171303612524103L);

        seedLongAg = Long.reverse(-2161727821137838080L);
        seedLongAi = Long.reverse(5757158930531801529L);
        seedLongAk = Long.reverse(-5916171303612524103L);
        seedLongAl = Long.reverse(-2161727821137838080L);
        seedLongAn = Long.reverse(-5916171303612524103L);
        seedLongAo = Long.reverse(-2161727821137838080L);
        // Integer.reverse(-1879048192): the input has bits 31 and 28 set, which become bits 0 and
        // 3, giving 9.
        stringCapacity = Integer.reverse(-1879048192);
        stringCount = Integer.reverse(-1879048192);
        // Both arrays must exist before loadEncryptedStrings writes into them and before a reads
        // or caches anything.
        decryptedStrings = new String[stringCapacity];
        encryptedStrings = new String[stringCount];
        loadEncryptedStrings();
    }
    /**
     * Set inside loadEncryptedStrings and XORed there with the same constant that a uses.
     */
    private static long keyCipher;
    private static int sizeK;
    private static int sizeN;
    private static int shiftG;
    private static int reversedZero;
    private static int indexX;
    private static int indexW;
    private static int shiftAm;
    private static int shiftAc;
    private static int seedIntAe;
    private static int seedIntAj;
    private static int seedIntZ;
    private static int argCount;
    private static int argCountL;
    private static int indexO;
    /**
     * Decryption cache filled lazily by a; a null slot means the entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int sizeY;
    private static long seedLongAl;
    private static int maskAa;
    private static int maskAb;
    private static int flagJ;
    private static int flagI;
    private static long seedLongQ;

    static {
        flagJ = Integer.reverse(0);

        // Each value below is a rotation or a bit reversal of a constant; Java masks int shift
        // counts to their low five bits, so a count of 88 acts as 24 and -88 acts as 8.
        sizeK = (0 >>> 34) | (0 << -34);
        argCountL = (0 >>> 0) | (0 << -0) & ~(0);
        // 33554432 is 2^25; shifting right by 88 mod 32 = 24 gives 2, and shifting left by 8 moves
        // the bit past bit 31 and gives 0, so argCount is 2.
        argCount = (((33554432 >>> 88)) | (33554432 << -88)) & ~(0);
        sizeN = Integer.reverse(Integer.MIN_VALUE);
        indexO = ((0 >>> 31)) | ((0 << -31)) & ~(0);
        shiftG = (((16777216 >>> 88)) | (16777216 << -88)) & ~(0);
        reversedZero = Integer.reverse(0);
        shiftP = ((((134217728 >>> 58)) | (134217728 << -58)) & ~(0));
        // Integer.reverse(Integer.MIN_VALUE) is 1, so execute reads the player name from the
        // second argument.
        indexU = Integer.reverse(Integer.MIN_VALUE);
        indexV = Integer.reverse(0);
        indexW = (65536 >>> 176 | 65536 << -176);
        indexX = Integer.reverse(0);
        sizeY = Integer.reverse(Integer.MIN_VALUE);

        seedIntAj = Integer.reverse(-536870912);
        maskAa = ((262144 >>> 18)) | ((262144 << -18)) & ~(0);
        maskAb = ((((4 >>> 194)) | (4 << -194)) & ~(0));
        // 16777216 is 2^24, and rotating it right by 118 mod 32 = 22 gives 4, which execute passes
        // to stringSite2.
        shiftAc = (16777216 >>> 118) | (16777216 << -118);
        flagI = Integer.reverse(Integer.MIN_VALUE);

        seedIntZ = Integer.reverse(0);
        seedIntAe = Integer.reverse(-1610612736);
        // 49152 is 2^15 + 2^14, and rotating it right by 205 mod 32 = 13 gives 2^2 + 2^1 = 6.
        shiftAh = (((49152 >>> 205)) | (49152 << -205));
        shiftAm = ((((8 >>> 64)) | (8 << -64)));
    }

    /**
     * Passes the strings from sites 7 and 8 (site arguments 0 and 1), then true for flagI (1),
     * false for flagJ (0), and an empty String array because sizeK is 0.
     */
    public LoginCommand4(CommandContext commandContext) {
        super(commandContext, stringSite7(reversedZero, seedLongE ^ seedLongF)
                , stringSite8(shiftG, seedLongH), flagI != 0, flagJ != 0, new String[sizeK]);
    }

    // Decrypts the entry at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long seed is XORed with two constants to form the 64-bit DES key material, so a seed
        // only yields readable text when paired with its own entry.
        long key = seed ^ 0x47L ^ 0x734b353d82fa7234L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string straight away.
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory is rethrown unchecked, so callers
                // see a RuntimeException rather than a provider exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 53, 67));
            }
            // Splits the key into big-endian bytes: for i = 1, shifting left by 8 and then
            // unsigned right by 56 isolates bits 55 to 48, the second-highest byte.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the same key and ciphertext always decrypt to the
            // same text.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens first and UTF-8 decoding last; a wrong key or malformed
            // input surfaces as one of the declared exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called with the caller's lookup, a name and the requested type, and returns a
     * MutableCallSite whose target is a static method of this class found by name and descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String id, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the check on the target
            // type in CallSiteLinker.site compares equal.
            return new MutableCallSite(caller.findStatic(LoginCommand4.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 65, 67), LoginCommand4.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Wraps any lookup or adaptation failure in a RuntimeException whose message includes
            // the id and the requested type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + id + StringDecoder7.D("", (byte) 65, 68) + type.toString(), exception);
        }
    }

    /**
     * Fills encryptedStrings once, during class initialization; any failure is rethrown unchanged
     * and makes class initialization fail.
     */
    private static void loadEncryptedStrings() {
        try {
            keyCipher = -7090060445975730251L;
            // The same derivation that a uses: a long XORed with 0x734b353d82fa7234L, then split
            // into eight big-endian bytes for DESKeySpec.
            long key = keyCipher ^ 0x734b353d82fa7234L;
            final Cipher cipher;
            final SecretKeyFactory skf;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < bytes.length; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With len at 1, the loop runs once with m = 0, so case 0 writes all nine slots,
            // indices 0 through 8, within the capacity of 9.
            int len = 1;
            for (int i = 0; i < len; i++) {
                int m = i ^ 0;
                switch (m) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 36, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 36, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions escape without a throws clause; the throw keyword
            // here only satisfies the compiler, because rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * Throws its argument under an unchecked cast to the type variable T, which erases to
     * Throwable, so checked exceptions pass through as they are.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each failed check sends one message and returns early; the session is updated only when the
     * sender is not a Player2, exactly two arguments are given, and the player exists, uses the
     * default auth mode and is not blocked.
     */
    @Override
    public void execute(CommandSender2 sender, String[] args) {
        if (sender instanceof Player2) {
            // argCountL is 0, so the message gets an empty argument array.
            LanguageMessages.sendMessage(sender, Messages.CONSOLE_ONLY, new Object[argCountL]);
            return;
        }
        // Fires unless exactly two arguments are given; the usage text is site 0's string, the
        // lower-cased command name and site 1's string, placed in a one-element array at index 0.
        if (args.length != argCount) {
            Object[] usageArgs = new Object[sizeN];
            usageArgs[indexO] = stringSite0(shiftP, seedLongQ ^ seedLongR) + getCommandName().toLowerCase(Locale.ENGLISH)
                    + stringSite1(codeS, seedLongT);
            LanguageMessages.sendMessage(sender, Messages.USAGE, usageArgs);
            return;
        }
        // indexU is 1, so the first argument is not read here.
        Player2 recipient = plugin.getPlayerManager().fromName(args[indexU]);
        if (recipient == null) {
            LanguageMessages.sendMessage(sender, Messages.PLAYER_NOT_FOUND, new Object[indexV]);
            return;
        }
        AccountService storageProvider = plugin.getStorageProvider();
        // requireEntry is called without a null check on its result, so the storage provider is
        // expected to return an entry for any player found.
        Account account = storageProvider.requireEntry(recipient).getAccount();
        if (!account.usesDefaultAuthMode()) {
            Object[] nameArgs = new Object[indexW];
            nameArgs[indexX] = recipient.getName();
            LanguageMessages.sendMessage(sender, Messages.UNSUPPORTED_AUTH_MODE, nameArgs);
            return;
        }
        // The blocked check comes after the auth-mode check, so a player who fails both gets only
        // the unsupported-auth-mode message.
        if (storageProvider.isBlocked(recipient)) {
            Object[] nameArgs = new Object[sizeY];
            nameArgs[seedIntZ] = recipient.getName();
            LanguageMessages.sendMessage(sender, Messages.PLAYER_BLOCKED, nameArgs);
            return;
        }
        // maskAa and maskAb are both 1, so both boolean arguments are true.
        plugin.getSessionManager().update(account, recipient, maskAa != 0, maskAb != 0);
        String userName = account.getName();
        // The account name, not the player name, sits between the strings from sites 4 and 5.
        sender.sendMessage(stringSite2(shiftAc, seedLongAd) + userName + stringSite3(seedIntAe, seedLongAf ^ seedLongAg));
        // The log line joins the account name and the sender's name with the strings from sites 6,
        // 7 and 8.
        Logger2.log(stringSite4(shiftAh, seedLongAi) + userName + stringSite5(seedIntAj, seedLongAk ^ seedLongAl) + sender.getName() + stringSite6(shiftAm, seedLongAn ^ seedLongAo));
    }
    /**
     * Holds one linked result per cell, either a value or the LinkageError raised while linking,
     * so a failed link fails the same way on every later call.
     */
    private static final class CallSiteLinker {
        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 9 hold the call sites of the
         * nine stringSiteN methods.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet only stores into an empty cell, so when two threads race, both return
         * whichever value was stored first.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }
        /**
         * Rethrows the cached error instead of returning a value, so every caller of a failed cell
         * sees the same LinkageError.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }
        /**
         * Requires a bootstrap whose first parameter is a Lookup, invokes it, and passes the
         * result through identity on args[2], which casts it to the requested class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Error subclasses pass through unwrapped, and any other throwable becomes a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Invokes the bootstrap with the lookup, name and type, then checks that it returned a
         * CallSite whose target type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type()
                        .equals(args[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Keeps a LinkageError cause as it is; otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their matching errors, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Same unchecked rethrow as the outer rethrow, used after invokeExact, which declares
         * Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /**
     * Resolves the bootstrap handle once and caches it in cell 1; a lookup failure is cached too
     * and rethrown by get on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker value = CallSiteLinker.cells.get(1);
        if (value == null)
            try {
                value = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                value = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(1, null, error);
            }
        return (MethodHandle) value.get();
    }
    /**
     * Lookup, String and MethodType, returning Object: the shape bootstrap is declared with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * The (int, long) to String type each string site asks for; invokeExact below needs exactly
     * this shape, which is why the result is cast to String and the arguments stay primitive.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    /**
     * Links once into cell 0 and then calls the site's target with its int and long; execute
     * passes 2 and seedLongQ ^ seedLongR.
     */
    private static String stringSite0(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(0);
        if (value == null)
            try {
                // A LinkageError thrown while linking is stored in the cell, so later calls
                // rethrow it without trying to link again.
                value = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(0, null, error);
            }
        try {
            // Exceptions thrown by the target pass through unchanged via pass.
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same as stringSite0, but cached in cell 2; execute calls it with 3 and seedLongT.
     */
    private static String stringSite1(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(2);
        if (value == null)
            try {
                value = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 3; execute passes 4 and seedLongAd.
     */
    private static String stringSite2(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(3);
        if (value == null)
            try {
                value = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(3, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 4; execute passes 5 and seedLongAf ^ seedLongAg.
     */
    private static String stringSite3(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(4);
        if (value == null)
            try {
                value = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(4, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 5; the log line passes 6 and seedLongAi.
     */
    private static String stringSite4(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(5);
        if (value == null)
            try {
                value = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 6; the log line passes 7 and seedLongAk ^ seedLongAl.
     */
    private static String stringSite5(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(6);
        if (value == null)
            try {
                value = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(6, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 7; the log line passes 8 and seedLongAn ^ seedLongAo.
     */
    private static String stringSite6(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(7);
        if (value == null)
            try {
                value = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(7, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 8; the constructor passes 0 and seedLongE ^ seedLongF.
     */
    private static String stringSite7(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(8);
        if (value == null)
            try {
                value = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(8, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    /**
     * Same pattern, cached in cell 9, the last of the ten cells; the constructor passes 1 and
     * seedLongH.
     */
    private static String stringSite8(int string, long arg) {
        CallSiteLinker value = CallSiteLinker.cells.get(9);
        if (value == null)
            try {
                value = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                value = CallSiteLinker.keep(9, null, error);
            }
        try {
            return (String) ((CallSite) value.get()).getTarget().invokeExact(string, arg);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
