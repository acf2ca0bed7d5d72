/*
 * Handles a command that takes a fixed number of arguments: it looks up the sender's account
 * through the plugin's verifier and, while holding that account's lock, rejects unregistered
 * accounts and wrong passwords before sending success messages, a sound and a log line. The
 * literal text around the label, nickname and timings comes from an encrypted table. The static
 * initializer sets the numeric fields and fills that table, and each text position calls its own
 * decryptSite method. That method links once through a cached call site to the bootstrap method,
 * whose target a decrypts one entry and caches it. Class initialization finishes the static block
 * before run or the constructor reads any field.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends AbstractCommand3 {

    @Override
    public void run(CommandSender3 sender, String[] args) {
        // A wrong count in either direction prints the usage text and stops; expectedArgCount is
        // set in the static block, so changing the accepted arguments means changing that value
        // and passwordArgIndex together.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgsSize];
            // The usage line is decrypted prefix, the command's label, then decrypted suffix; the
            // index is masked and the key XORed here, and a then XORs the key further with its own
            // constants, so the long passed here is only part of the final key.
            usageArgs[usageArgIndex] = decryptSite0(usagePrefixIndex & usagePrefixMask, usagePrefixKey) + getLabel() + decryptSite1(usageSuffixIndex, usageSuffixKey ^ usageSuffixKeyMask);
            MessageSender.send(sender, LoginMode.USAGE, usageArgs);
            return;
        }
        // Started before the lookup and verification so the elapsed time reported on success
        // covers the whole login path.
        Stopwatch stopwatch = new Stopwatch();
        String password = args[passwordArgIndex];

        PasswordVerifier verifier = plugin.getVerifier();
        // A null account ends the command with no message from this method, so any feedback for
        // that case is left to findAccount.
        Account account = verifier.findAccount(sender, executor, args, password);
        if (account == null) {
            return;
        }
        // Holding the account's lock makes the registration check, password check and success
        // messages one unit per account, so two concurrent logins on the same account run one
        // after the other.
        synchronized (account.lock) {
            // Registration is checked before the password, so an unregistered account never
            // reaches verify; each failure sends its mode message and then the FAILED result.
            if (!account.isRegistered()) {
                MessageSender.send(sender, LoginMode.NOT_REGISTERED, new Object[notRegisteredArgsSize]);
                MessageSender.send(sender, CommandResult.FAILED);
                return;
            }
            // verify takes only the account, so in this method the password argument reaches the
            // verifier only through findAccount.
            if (!verifier.verify(account)) {
                MessageSender.send(sender, LoginMode.WRONG_PASSWORD, new Object[wrongPasswordArgsSize]);
                MessageSender.send(sender, CommandResult.FAILED);
                return;
            }

            // successfully logged in
            MessageSender.send(sender, CommandResult.PLAY_SOUND, pitch, volume);
            // Read once and reused for both the success message and the log line so the two always
            // show the same nickname.
            String nickname = account.getNickname();
            MessageSender.send(sender, decryptSite2(successPrefixIndex & successPrefixMask, successPrefixKey) + nickname + decryptSite3(successSuffixIndex, successSuffixKey ^ successSuffixKeyMask), new Object[successArgsSize]);
            MessageSender.send(sender, decryptSite4(infoLineIndex, infoLineKey), new Object[infoLineArgsSize]);
            // The elapsed time is formatted in milliseconds with elapsedPrecision, measured from
            // the stopwatch created before the account lookup.
            MessageSender.send(sender, decryptSite5(timePrefixIndex, timePrefixKey ^ timePrefixKeyMask) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, elapsedPrecision) + decryptSite6(timeSuffixIndex, timeSuffixKey), new Object[timeArgsSize]);
            // The log line joins the nickname and the sender's name between three decrypted
            // pieces; unlike the messages it goes to Logger2, not to the sender.
            Logger2.log(decryptSite7(logPrefixIndex, logPrefixKey) + nickname + decryptSite8(logMiddleIndex, logMiddleKey) + sender.getName() + decryptSite9(logSuffixIndex & logSuffixMask, logSuffixKey), new Object[logArgsSize]);
            return;
        }
    }

    /**
     * The fields below are assigned in the static block or their own initializers; index fields
     * pick a slot of the string table, key fields and their masks combine into the long passed to
     * a, and the size fields fix the lengths of the Object arrays handed to the messaging and
     * logging calls.
     */
    private static long timeSuffixKey;
    private static int timeSuffixIndex;
    private static float volume;
    private static int firstSuperFlag;
    /**
     * Field initializers and the static block run in textual order, so nameIndex and nameIndexMask
     * are set before the static block runs and before the constructor reads them.
     */
    private static int nameIndex = (0 >>> 233 | 0 << -233) & ~0;
    private static int usageArgIndex;
    private static int usagePrefixIndex;
    private static long logMiddleKey;
    private static int descriptionIndex;
    private static long timePrefixKey;
    private static int logPrefixIndex;
    private static long descriptionKey;
    private static long usageSuffixKey;
    private static int wrongPasswordArgsSize;
    private static int infoLineArgsSize;
    private static int successPrefixIndex;
    private static int logSuffixMask;
    private static int secondSuperFlag;
    private static int expectedArgCount;
    private static long successSuffixKeyMask;
    private static long usagePrefixKey;
    private static long nameKey;
    /**
     * Cache of plaintexts, filled lazily by a; a null slot means that entry has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    private static long successSuffixKey;
    private static int timeArgsSize;
    private static int logArgsSize;
    private static long infoLineKey;
    private static int nameIndexMask = Integer.reverse(-1);
    private static int infoLineIndex;
    private static int aliasCount;
    private static int usagePrefixMask;
    private static int successSuffixIndex;
    private static int passwordArgIndex;
    private static int successPrefixMask;
    private static int elapsedPrecision;
    private static long logPrefixKey;
    private static int usageArgsSize;
    private static int timePrefixIndex;
    private static long descriptionKeyMask;
    private static int decryptedSize;
    private static float pitch;
    private static long usageSuffixKeyMask;
    private static int notRegisteredArgsSize;
    private static long successPrefixKey;
    private static int logSuffixIndex;
    private static long timePrefixKeyMask;
    private static long logSuffixKey;
    private static int usageSuffixIndex;
    private static int encryptedSize;
    private static long keySeed;
    private static int successArgsSize;
    private static int logMiddleIndex;
    /**
     * Base64 ciphertexts indexed the same way as decryptedStrings; filled once by
     * initEncryptedStrings.
     */
    private static String[] encryptedStrings;


    static {
        // Each int expression of the form x >>> n | x << -n is a 32-bit rotate, because Java uses
        // only the low five bits of an int shift distance, and ~n + 1 equals -n in two's
        // complement; for example 1 >>> 33 | 1 << -33 shifts right by 1 and left by 31, giving
        // 0x80000000. A trailing & ~0 keeps every bit, and Long.reverse and Integer.reverse mirror
        // the bit order.
        nameKey = Long.reverse(756740954394205759L);
        descriptionIndex = (16 >>> 228 | 16 << ~228 + 1) & ~0;
        descriptionKey = Long.reverse(-1116756490591920577L);
        descriptionKeyMask = Long.reverse(-432345564227567616L);
        // Stored as ints and turned into booleans only in the constructor, where any nonzero value
        // means true.
        firstSuperFlag = 65536 >>> 48 | 65536 << -48;
        secondSuperFlag = Integer.reverse(Integer.MIN_VALUE);
        aliasCount = (0 >>> 149 | 0 << -149) & ~0;
        expectedArgCount = Integer.reverse(1073741824);
        usageArgsSize = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = 0 >>> 209 | 0 << -209;
        usagePrefixIndex = (134217728 >>> 250 | 134217728 << -250) & ~0;
        usagePrefixMask = Integer.reverse(-1);
        usagePrefixKey = Long.reverse(756740954394205759L);
        usageSuffixIndex = 3072 >>> 170 | 3072 << ~170 + 1;
        usageSuffixKey = Long.reverse(-1116756490591920577L);
        usageSuffixKeyMask = Long.reverse(-432345564227567616L);
        passwordArgIndex = (2 >>> 33 | 2 << ~33 + 1) & ~0;
        notRegisteredArgsSize = Integer.reverse(0);
        wrongPasswordArgsSize = Integer.reverse(0);
        // The bits are reinterpreted with Float.intBitsToFloat rather than converted numerically,
        // so the float depends on the exact bit pattern.
        pitch = Float.intBitsToFloat(Integer.reverse(3714));
        volume = Float.intBitsToFloat(2056 >>> 109 | 2056 << -109);
        successPrefixIndex = Integer.reverse(536870912);
        successPrefixMask = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        successPrefixKey = Long.reverse(756740954394205759L);
        successSuffixIndex = 327680 >>> 208 | 327680 << ~208 + 1;
        successSuffixKey = Long.reverse(-1116756490591920577L);
        successSuffixKeyMask = Long.reverse(-432345564227567616L);
        successArgsSize = 0 >>> 211 | 0 << ~211 + 1;
        infoLineIndex = 3072 >>> 9 | 3072 << -9;
        infoLineKey = Long.reverse(756740954394205759L);
        infoLineArgsSize = 0 >>> 67 | 0 << -67;
        timePrefixIndex = (28 >>> 34 | 28 << ~34 + 1) & ~0;
        timePrefixKey = Long.reverse(-1116756490591920577L);
        timePrefixKeyMask = Long.reverse(-432345564227567616L);
        elapsedPrecision = Integer.reverse(1073741824);
        timeSuffixIndex = Integer.reverse(268435456);
        timeSuffixKey = Long.reverse(756740954394205759L);
        timeArgsSize = Integer.reverse(0);
        logPrefixIndex = 144 >>> 228 | 144 << ~228 + 1;
        logPrefixKey = Long.reverse(756740954394205759L);
        logMiddleIndex = 5 >>> 255 | 5 << -255;
        logMiddleKey = Long.reverse(756740954394205759L);
        logSuffixIndex = (-1342177280 >>> 60 | -1342177280 << ~60 + 1) & ~0;
        logSuffixMask = -1 >>> 60 | -1 << ~60 + 1;
        logSuffixKey = Long.reverse(756740954394205759L);
        logArgsSize = 0 >>> 222 | 0 << ~222 + 1;
        // Both tables get the same length, so every index valid for encryptedStrings is also valid
        // for decryptedStrings in a.
        decryptedSize = Integer.reverse(805306368);
        encryptedSize = Integer.reverse(805306368);
        // The arrays must exist before initEncryptedStrings writes into encryptedStrings, so these
        // allocations have to stay above that call.
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    /**
     * Called only from the static block; any exception escapes unchanged through rethrow and so
     * fails class initialization.
     */
    private static void initEncryptedStrings() {
        // derive the DES key and fill the encrypted string table
        try {
            keySeed = -254429469805248241L;
            // Same key arithmetic as in a, without the extra 0x5f XOR that a applies.
            long decKey = keySeed ^ 0x8678f5fc4f3dc140L;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Splits the long into eight bytes, most significant first: the shift left by i*8
            // drops the higher bytes and >>> 56 keeps the next one, so 0x0102030405060708L gives
            // the bytes 01 through 08.
            bytes[0] = (byte) (decKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (decKey << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key, so the array must
            // hold at least eight; the IV is a fresh eight-byte array.
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With k fixed at one the loop body runs once, with j equal to zero, so only the case
            // 0 entries are stored.
            int k = 1;
            for (int j = 0; j < k; ++j) {
                // initializing encryptedStrings...
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 90, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 90, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked exception leave without wrapping, so the failure keeps its
            // original type.
            throw rethrow(e);
        }
    }

    /**
     * Has the bootstrap shape (Lookup, name, type) and returns a MutableCallSite whose target is a
     * static method of this class, adapted with asType to the requested type; methodName is used
     * only in the error message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 105, 66), LoginCommand.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            // Wraps any lookup failure in a RuntimeException whose message includes the requested
            // name and type, keeping the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69) + methodName + StringDecoder7.D("", (byte) 105, 68) + methodType.toString(), e);
        }
    }

    // looked up by name from the bootstrap method; decrypts and caches one table entry
    private static String a(int index, long l1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's long with two constants to form the key; its eight bytes are then
        // extracted most significant first, as in initEncryptedStrings.
        long decKey = l1 ^ 0x5fL ^ 0x8678f5fc4f3dc140L;
        // Decryption runs only the first time an index is requested. There is no lock here, so two
        // threads may both decrypt the same entry before either stores it, each from the same
        // table entry.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The RuntimeException raised here does not carry the original exception as its
                // cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted in a single doFinal call and read as
            // UTF-8; decoding or cipher failures propagate to the caller, the cipher ones as the
            // declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Passes the decrypted name and description, the two flags as booleans, and an alias array of
     * aliasCount null slots to AbstractCommand3.
     */
    public LoginCommand(Session session) {
        super(session, decryptSite10(nameIndex & nameIndexMask, nameKey), decryptSite11(descriptionIndex, descriptionKey ^ descriptionKeyMask), firstSuperFlag != 0, secondSuperFlag != 0, new String[aliasCount]);
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as is; the RuntimeException return
     * type only lets callers write throw rethrow(e) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each decryptSite method owns one slot of CallSiteLinkage.cells and links it on first use:
     * this one uses slot 0, decryptHandle uses slot 1, and decryptSite1 through decryptSite11 use
     * slots 2 through 12.
     */
    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links by calling the bootstrap handle with this class's lookup, the name
                // argument shown and the (int, long) to String type; a LinkageError is stored
                // instead, so later calls rethrow that same error rather than retrying.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the call type to match the target type exactly; the String cast
            // and the (int, long) arguments give that, and site has already checked the target
            // type against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            // Any throwable from the target, including a's checked exceptions, is rethrown
            // unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds the bootstrap method handle once and caches it in slot 1; reflective failures are
     * turned into the matching LinkageError by failure, so every later call throws that same
     * error.
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap method's signature: returns Object and takes a Lookup, a String and a
     * MethodType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The type every decrypt call site must have; site compares the linked target's type with this
     * value.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same linking and invocation as decryptSite0, on slot 2.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11; called from the constructor to produce the command name.
     */
    private static String decryptSite10(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12; produces the description that the constructor passes to the superclass.
     */
    private static String decryptSite11(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds the result of one linking attempt, either a value or the LinkageError it raised, in a
     * fixed slot shared by all threads.
     */
    private static final class CallSiteLinkage {

        /**
         * Thirteen slots: one for the bootstrap handle and twelve for the decryptSite methods.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot and the slot is then read back, so when
            // threads race every caller gets the first stored result, even if its own attempt
            // differed.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link keeps failing the same way: the stored error is thrown on every call
         * instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type passed to the bootstrap handle; the result must be a
         * CallSite whose target type equals args[2], otherwise a ClassCastException or
         * WrongMethodTypeException is raised and wrapped below.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap handle takes at least two parameters with a Lookup first, then
         * calls it with args and converts the result to the class in args[2] through an identity
         * handle, so a result of the wrong class fails with a cast error wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                out = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(err.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the stack trace still shows where the lookup failed.
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used so the decryptSite methods can
         * propagate any throwable from invokeExact unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
