/*
 * Implements a login command that checks the argument count, looks up the sender's account,
 * rejects accounts that are already logged in and passwords outside the configured length bounds,
 * then logs in under the account's lock and reports the result. All user-facing and log text is
 * assembled from siteString0 through siteString12, each of which resolves and caches a call site
 * through the nested CallSiteCache. The static initializer must run first: it sets the scattered
 * int and long fields that perform uses as indexes, array sizes and keys. It then sizes the two
 * 13-slot string tables and fills the encrypted one. Method a decrypts one slot of that table on
 * demand and caches the text in decryptedMessages.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand12 extends AbstractCommand {

    private static long xorKeyInt6;
    private static int passwordFlag;
    private static long xorKeyLong4;
    private static int keyLow;
    private static long timeoutLow;
    private static int checkFlag;
    private static int seedAC;
    private static int seedW;
    private static int cacheSize;
    private static long seedG;
    /**
     * Integer.reverse(0) is 0; this is the index argument given to siteString0 in the constructor.
     */
    private static int reversedZero = Integer.reverse(0);
    private static int xorKeyLong5;
    private static int widthCode;
    private static long xorKeyInt7;
    private static int label;
    private static long stringCountSalt;
    private static int xorKeyInt3;
    private static long verboseFlag;
    private static long lockFlag;
    private static int pageLimit;
    private static int argIndex;
    private static long xorKeyLong8;
    private static int zeroLength;
    private static long xorKeyLong2;
    private static int startIndex;
    private static int seedI;
    private static int xorKeyInt2;
    private static int seedM;
    private static int hashMask;
    private static int filterName;
    /**
     * Holds Base64 text, one entry per index 0 to 12, filled by initCipherTables and read by a
     * when a slot is first decrypted.
     */
    private static String[] encryptedMessages;
    private static long xorKeyLong7;
    private static int suffixSeed;
    private static long shiftCount;
    private static int seedH;
    private static int xorKeyLong10;
    private static long xorKeyLong2b;
    private static int xorKeyInt8;
    private static int argLengthIndex;
    private static int xorKeyInt5;
    private static long stringCount;
    private static long mask;
    private static long xorKeyLong1;
    private static int messageTableSize;
    private static int xorKeyInt9;
    private static int seedL;
    private static int seedE;
    private static int saltSize;
    private static int cipherTableSize;
    /**
     * Evaluated at class load before the static block runs, and used unchanged as the key argument
     * for siteString0.
     */
    private static long reversedKeyBits = Long.reverse(-3044163638927396136L);
    private static long shiftS;
    private static long keySeed;
    private static long decryptKeyLong;
    private static long timeoutHigh;
    private static int registerFlag;
    private static int xorKeyInt4;
    private static int flagMask;
    private static int levelMask;
    private static long xorKeyLong3;
    /**
     * Per-index cache of decrypted text, parallel to encryptedMessages; a null slot means that
     * index has not yet been decrypted.
     */
    private static String[] decryptedMessages;

    static {
        // Each int expression of the form x >>> n | x << -n (or << ~n + 1, which equals -n)
        // rotates x right by n & 31 bits, because Java masks int shift distances to five bits.
        // Each Integer.reverse or Long.reverse flips the bit order. For example, argLengthIndex =
        // reverse(0x80000000) = 1, and keyLow = reverse(-1) = -1.
        seedE = Integer.reverse(Integer.MIN_VALUE);
        decryptKeyLong = Long.reverse(3729250200637829848L);
        seedG = Long.reverse(-1873497444986126336L);
        seedH = Integer.reverse(0);
        seedI = (0 >>> 102 | 0 << -102) & ~0;
        startIndex = 0 >>> 140 | 0 << ~140 + 1;
        hashMask = (12288 >>> 12 | 12288 << ~12 + 1) & ~0;
        seedL = (1048576 >>> 212 | 1048576 << -212) & ~0;
        seedM = 0 >>> 90 | 0 << -90;
        saltSize = 4096 >>> 107 | 4096 << ~107 + 1;
        mask = Long.reverse(3729250200637829848L);
        shiftCount = Long.reverse(-1873497444986126336L);
        flagMask = 49152 >>> 142 | 49152 << -142;
        keyLow = Integer.reverse(-1);
        shiftS = Long.reverse(-3044163638927396136L);
        argLengthIndex = Integer.reverse(Integer.MIN_VALUE);
        passwordFlag = 1 >>> 160 | 1 << ~160 + 1;
        xorKeyInt2 = (64 >>> 230 | 64 << -230) & ~0;
        seedW = 0 >>> 148 | 0 << ~148 + 1;
        argIndex = 64 >>> 165 | 64 << ~165 + 1;
        levelMask = 0 >>> 102 | 0 << -102;
        label = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        filterName = Integer.reverse(0);
        widthCode = Integer.reverse(536870912);
        seedAC = (-1 >>> 99 | -1 << -99) & ~0;
        timeoutLow = Long.reverse(-3044163638927396136L);
        pageLimit = 167772160 >>> 217 | 167772160 << ~217 + 1;
        timeoutHigh = Long.reverse(-3044163638927396136L);
        registerFlag = 0 >>> 241 | 0 << -241;
        checkFlag = Integer.reverse(1610612736);
        verboseFlag = Long.reverse(3729250200637829848L);
        lockFlag = Long.reverse(-1873497444986126336L);
        zeroLength = 0 >>> 89 | 0 << -89;
        cacheSize = 112 >>> 4 | 112 << -4;
        stringCount = Long.reverse(3729250200637829848L);
        stringCountSalt = Long.reverse(-1873497444986126336L);
        xorKeyInt8 = Integer.reverse(1073741824);
        suffixSeed = 32 >>> 98 | 32 << -98;
        xorKeyLong2 = Long.reverse(3729250200637829848L);
        xorKeyLong2b = Long.reverse(-1873497444986126336L);
        xorKeyLong10 = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        xorKeyInt3 = 18874368 >>> 213 | 18874368 << -213;
        xorKeyInt7 = Long.reverse(3729250200637829848L);
        xorKeyLong1 = Long.reverse(-1873497444986126336L);
        xorKeyInt5 = Integer.reverse(1342177280);
        xorKeyLong7 = Long.reverse(3729250200637829848L);
        xorKeyInt6 = Long.reverse(-1873497444986126336L);
        xorKeyLong5 = Integer.reverse(-805306368);
        xorKeyLong4 = Long.reverse(-3044163638927396136L);
        xorKeyInt4 = Integer.reverse(805306368);
        xorKeyLong3 = Long.reverse(3729250200637829848L);
        xorKeyLong8 = Long.reverse(-1873497444986126336L);
        xorKeyInt9 = Integer.reverse(0);
        // Worked: 53248 >>> 12 is 13, and 53248 << 20 is 13 * 2^32, which wraps to 0, so
        // cipherTableSize is 13. The same way, 13312 >>> 10 is 13 and 13312 << 22 wraps to 0, so
        // messageTableSize is also 13.
        cipherTableSize = (53248 >>> 12 | 53248 << ~12 + 1) & ~0;
        messageTableSize = (13312 >>> 10 | 13312 << ~10 + 1) & ~0;
        decryptedMessages = new String[cipherTableSize];
        encryptedMessages = new String[messageTableSize];
        // Must come after both arrays are allocated, because it writes into encryptedMessages by
        // index.
        initCipherTables();
    }

    private static void initCipherTables() {
        try {
            keySeed = 1967591387493761996L;
            long keyLong = keySeed ^ 0x65a1d9d975c29bf0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads keyLong into 8 big-endian bytes: byte 0 is the top 8 bits, and for index i
            // the left shift by 8*i moves bits 63-8i..56-8i to the top before >>> 56 extracts
            // them.
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyLong << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first table stage is filled
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Fills slots 0 through 12, exactly the 13 slots sized in the static
                        // block.
                        encryptedMessages[0] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedMessages[1] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedMessages[2] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedMessages[3] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedMessages[4] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[5] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedMessages[6] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedMessages[7] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[8] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[9] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedMessages[10] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedMessages[11] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedMessages[12] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    case 1:
                        encryptedMessages[0] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedMessages[1] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedMessages[2] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedMessages[3] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedMessages[4] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedMessages[5] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedMessages[6] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[7] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedMessages[8] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedMessages[9] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[10] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedMessages[11] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedMessages[12] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 2:
                        encryptedMessages[0] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 4:
                        encryptedMessages[0] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged instead of wrapping it, so a failure here
            // surfaces from class initialization as the original exception type.
            throw rethrow(thrown);
        }
    }

    public LoginCommand12(Player2 plugin)
    {
        // seedH and seedI are both 0, so both boolean arguments are false; startIndex is 0, so the
        // array argument is empty.
        super(plugin, siteString0(reversedZero, reversedKeyBits), siteString1(seedE, decryptKeyLong ^ seedG), seedH != 0, seedI != 0, new String[startIndex]);
    }

    @Override
    public void perform(CommandSender3 sender, String[] args) {
        // hashMask traces to 3 (12288 >>> 12 = 3, and the left part wraps to 0), so any call
        // without exactly three arguments gets the usage message and nothing else runs.
        if (args.length != hashMask) {
            MessageKeys usage = MessageKeys.USAGE;
            // seedL traces to 1 (1048576 >>> 20 = 1, and 1048576 << 12 wraps to 0), and seedM is
            // 0, so the usage message gets a single argument.
            Object[] usageArgs = new Object[seedL];
            // Locale.ENGLISH keeps lowercasing independent of the server's default locale, for
            // example avoiding the Turkish dotless i.
            usageArgs[seedM] = siteString2(saltSize, mask ^ shiftCount) + getName3().toLowerCase(Locale.ENGLISH) + siteString3(flagMask & keyLow, LoginCommand12.shiftS);
            Messenger2.sendKey(sender, usage, usageArgs);
            return;
        }
        DurationFormatter formatter = new DurationFormatter();

        // argLengthIndex is 1, so the second argument is passed as the lookup value; passwordFlag
        // rotates 1 by zero bits and stays 1, so the final argument is true.
        Account2 account = LoginCore.accounts().authenticate(sender, super.category, args, args[argLengthIndex], passwordFlag != 0);
        // A null account ends the command here, with no message sent by this method.
        if (account == null) {
            return;
        }
        if (account.isLoggedIn()) {
            MessageKeys alreadyLoggedIn = MessageKeys.ALREADY_LOGGED_IN;
            // xorKeyInt2 traces to 1 (64 >>> 6 = 1, and 64 << 26 wraps to 0), giving one slot;
            // seedW is 0, so the name fills slot 0.
            Object[] nameArgs = new Object[xorKeyInt2];
            nameArgs[seedW] = account.getName();
            Messenger2.sendKey(sender, alreadyLoggedIn, nameArgs);
            Messenger2.playSound(sender, MessageLevel.ERROR);
            return;
        }

        // argIndex traces to 2 (64 >>> 5 = 2, and 64 << 27 wraps to 0), so the password is the
        // third argument.
        String password = args[argIndex];
        // The bounds are inclusive: a password of exactly the minimum or the maximum length
        // passes. levelMask and label are 0, so both errors are sent with empty argument arrays.
        if (password.length() < Settings.MIN_PASSWORD_LENGTH.intValue()) {
            Messenger2.sendKey(sender, MessageKeys.PASSWORD_TOO_SHORT, new Object[levelMask]);
            Messenger2.playSound(sender, MessageLevel.ERROR);
            return;
        } else if (password.length() > Settings.MAX_PASSWORD_LENGTH.intValue()) {
            Messenger2.sendKey(sender, MessageKeys.PASSWORD_TOO_LONG, new Object[label]);
            Messenger2.playSound(sender, MessageLevel.ERROR);
            return;
        }

        // hostAddress stays null when no chain entry matches the account name, and that null is
        // passed on to login.
        AuthChain authChain = LoginCore.getAuthChain().findPlayer(account.getName());
        String accountName = account.getName();
        String hostAddress = null;
        if (authChain != null) {
            hostAddress = authChain.getHostAddress();
        }

        // Holding the account's lock makes the login call and the success messages for one account
        // run one caller at a time, so two concurrent attempts on the same account cannot
        // interleave.
        synchronized (account.lock) {
            // A false result ends the command after the error; filterName is 0, so the argument
            // array is empty.
            if (!LoginCore.accounts().login(account, accountName, password, null, hostAddress)) {
                Messenger2.sendKey(sender, MessageKeys.WRONG_PASSWORD, new Object[filterName]);
                return;
            }

            // The index arguments trace to consecutive values, one per siteString method:
            // siteString4 gets 4 & -1 = 4, siteString5 gets 5, siteString6 gets 6, and siteString7
            // and siteString8 get 7 and 8. This matches the 0 to 12 range of the 13-slot tables.
            Messenger2.sendMessage(sender, siteString4(widthCode & seedAC, timeoutLow) + accountName + siteString5(pageLimit, timeoutHigh), new Object[registerFlag]);
            Messenger2.sendMessage(sender, siteString6(checkFlag, verboseFlag ^ lockFlag), new Object[zeroLength]);
            // xorKeyInt8 is Integer.reverse(2^30) = 2, so the formatter is given a duration of 2
            // milliseconds.
            Messenger2.sendMessage(sender, siteString7(cacheSize, stringCount ^ stringCountSalt) + formatter.format(TimeUnit.MILLISECONDS, xorKeyInt8) + siteString8(suffixSeed, xorKeyLong2 ^ xorKeyLong2b), new Object[xorKeyLong10]);

            // The log line interleaves fixed fragments with the account name, its session status
            // and the sender's name; the indexes here trace to 9, 10, 11 and 12, and xorKeyInt9 is
            // 0.
            Logger2.log(siteString9(xorKeyInt3, xorKeyInt7 ^ xorKeyLong1) + accountName + siteString10(xorKeyInt5, xorKeyLong7 ^ xorKeyInt6) + account.getSessionStatus() + siteString11(xorKeyLong5, xorKeyLong4) + sender.getName() + siteString12(xorKeyInt4, xorKeyLong3 ^ xorKeyLong8), new Object[xorKeyInt9]);
        }
    }

    /**
     * Looks up a static method of this class by the name built from the one-byte array and by a
     * descriptor resolved with this class's loader. It adapts that method to the requested type
     * with asType and wraps it in a MutableCallSite. Any lookup or adaptation failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try
        {
            return new MutableCallSite(lookup.findStatic(LoginCommand12.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)56, 67), LoginCommand12.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte)56, 66) + name + StringDecoder7.C("", (byte)56, 67) + type.toString(), exception);
        }
    }

    // resolved by name through the bootstrap call site
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // Derives the 64-bit DES key material from the caller's key; the same key value always
        // yields the same key bytes.
        long keyLong = key ^ 0x67L ^ 0x65A1D9D975C29BF0L;

        // Decryption happens only on the first request for an index; later calls return the cached
        // string. An index outside 0 to 12 fails on the array access.
        if (decryptedMessages[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try
            {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)113, 65));
            }

            // Same big-endian split as in initCipherTables: byte i holds bits 63-8i down to 56-8i
            // of keyLong.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(keyLong >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte)(int)(keyLong << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV as in initCipherTables.
            cipher.init(2, keyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64-decoded, decrypted, and read as UTF-8; the result is
            // stored before the return, so the return below always reads a filled slot.
            decryptedMessages[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])), StandardCharsets.UTF_8);
        }


        return decryptedMessages[index];
    }

    /**
     * Because T is erased, the cast does nothing at run time and the Throwable, checked or not, is
     * thrown as is. The RuntimeException return type only lets callers write throw rethrow(x) so
     * the compiler sees the statement ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one resolved value or one LinkageError per cell, so a link attempt is made once and
     * its outcome, success or failure, is replayed on later calls.
     */
    private static final class CallSiteCache
    {
        /**
         * Fourteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 13 hold the call
         * sites of siteString0 to siteString12.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores when the cell is still null, so when two threads race the
         * first stored entry wins. Reading the cell back makes every caller use that same winning
         * entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each call, so a cell that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type. It rejects a result that is not a
         * CallSite, or whose target type differs from the requested type in arguments[2]. That
         * type check is what lets callers use invokeExact on the target without a mismatch.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // Compares against arguments[2], which callers fill with siteType(), i.e.
                // (int,long)String.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap taking at least two parameters with a Lookup first. It passes the
         * bootstrap's result through an identity handle of the class in arguments[2], which
         * converts it to that type and fails if the value does not fit.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap
                        .invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to the matching LinkageError: IllegalAccessException
         * to IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
         * to NoSuchFieldError, and IncompatibleClassChangeError otherwise. A cause that is already
         * a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException thrown)
        {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Chains the original cause when there is one, else the reflective exception itself,
            // so the stack trace keeps the root failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, letting the siteString methods pass checked
         * exceptions from invokeExact through without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T
        {
            throw (T) thrown;
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1; a ReflectiveOperationException is converted
     * through failure, and a LinkageError is stored as is. Either way later calls get the same
     * handle or the same error.
     */
    private static MethodHandle bootstrapHandle()
    {
        CallSiteCache cache = LoginCommand12.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LoginCommand12.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        LoginCommand12.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = LoginCommand12.CallSiteCache.keep(1, null, LoginCommand12.CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = LoginCommand12.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of each siteString method and of a; invokeExact
     * below needs this exact type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links its call site into cell 0 on first use and then invokes the cached target with the
     * given index and key. A link failure is cached, so every later call rethrows it instead of
     * retrying.
     */
    private static String siteString0(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }

        try
        {
            // The (String) cast and the (int, long) arguments make the call's symbolic type
            // exactly (int,long)String, which invokeExact requires; site already verified the
            // target has that type.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern as siteString0, cached in cell 2; the constructor calls it with index seedE,
     * which is reverse(0x80000000) = 1.
     */
    private static String siteString1(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 3; the usage message calls it with saltSize, which traces to 2 (4096 >>> 11 =
     * 2, and 4096 << 21 wraps to 0).
     */
    private static String siteString2(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 4; the usage message calls it with flagMask & keyLow, which is 3 & -1 = 3.
     */
    private static String siteString3(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 5; used for the text before the account name in the first success message.
     */
    private static String siteString4(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 6; used for the text after the account name in the first success message.
     */
    private static String siteString5(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 7; supplies the whole second success message.
     */
    private static String siteString6(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 8; precedes the formatted duration in the third success message.
     */
    private static String siteString7(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 9; follows the formatted duration in the third success message.
     */
    private static String siteString8(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 10; opens the log line before the account name.
     */
    private static String siteString9(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 11; separates the account name from the session status in the log line.
     */
    private static String siteString10(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 12; separates the session status from the sender's name in the log line.
     */
    private static String siteString11(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cached in cell 13, the last of the 14 cells; closes the log line after the sender's name.
     */
    private static String siteString12(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(),
                        new Object[] { MethodHandles.lookup(), "", siteType() }), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
