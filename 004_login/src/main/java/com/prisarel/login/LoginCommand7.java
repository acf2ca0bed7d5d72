/*
 * Implements a command that takes exactly two arguments, runs one parameterised SQL update keyed
 * by the second argument, and reports the returned count and the elapsed time to the sender. Every
 * message text, the query template and the constructor's two strings come from a ten-entry table
 * of Base64 ciphertexts, decrypted on demand by a(int, long) and cached by index. The static
 * initializer must run first, because it derives the indexes, counts and keys from bit arithmetic,
 * sizes both string arrays and fills the ciphertext table. Each string is fetched through its own
 * stringSite method. That method links a MutableCallSite to a(int, long) once through the
 * bootstrap method, and stores the link or its failure in a shared table of atomic cells.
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

public class LoginCommand7
        extends BaseCommand {
    /**
     * Every static field below is assigned once during class initialization. The ints and longs
     * serve as array sizes, array indexes and string keys, and the two floats are passed to
     * playSound.
     */
    private static int expectedArgCount;
    private static int fileArgIndex;
    private static long descriptorSize;
    private static long decryptedCount;
    private static int encryptedTableSize;
    private static long keyMaskA;
    private static int firstHandlerIndex;
    private static int methodNameKey;
    private static int prefixKeyLow;
    private static long cipherKeyBits;
    private static float prefixIndex;
    private static int encryptedStringsSize;
    private static int formatCountIndex;
    private static int formatNameIndex;
    private static int noMatchArgCount;
    private static int usageArgIndex;
    private static int descriptorMask;
    private static int noArgIndex;
    private static int configFileName;
    private static int seedLong;
    private static int accessibleFlag;
    private static int secondHandlerIndex;
    private static int suffixStartIndex;
    private static long expiry;
    /**
     * Ciphertexts in ten slots, filled by initStrings. stringCache holds the decrypted text at the
     * same index.
     */
    private static String[] encryptedStrings;
    private static int keySeedC;
    private static int constructorArgCount;
    private static int index;
    private static int thirdHandlerIndex;
    private static float prefixKeyHigh;
    private static int tailArgCount;
    private static long suffixStartKey;
    private static long handlerTableSize;
    private static int classNameArgIndex;
    /**
     * A null slot means that index has not been decrypted yet.
     */
    private static String[] stringCache;
    private static int encryptedCount;
    private static long suffixMask;
    private static int suffixIndex;
    private static int secondFileParamIndex;
    private static int tailIndex;
    private static int stringCacheSize;
    private static long messageKeyPrefix;
    private static int stringTableSize;
    private static int oneIndex;
    private static int fileParamIndex;
    private static int tailKeyLow;
    /**
     * Evaluates to 0. The constructor ANDs it with encryptedStrings2 (-1), so it selects string
     * index 0.
     */
    private static int zeroMask = Integer.reverse(0);
    private static int separatorKeyLow;
    private static long mapParamIndex;
    private static int usageArgCount;
    private static long classNameSize;
    private static int encryptedStrings2 = Integer.reverse(-1);
    private static int queryArgCount;

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is folded with two constants into the 64 bits that become the DES key
        // below.
        j = j ^ 0x1e ^ 0x2B2B4F252BD0957FL;
        // Decryption runs only while the slot is still null. Later calls for the same index return
        // the cached string without touching the cipher.
        if (LoginCommand7.stringCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory are created for each decryption. Failure to obtain
                // them becomes an unchecked RuntimeException, so callers see no checked lookup
                // exception.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 6, 70));
            }
            // The key bytes are the big-endian bytes of j: slot p takes (j << 8p) >>> 56. For
            // example, j = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (j >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (j << position * 8 >>> 56);
                ++position;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes for every entry.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext is read as
            // UTF-8.
            LoginCommand7.stringCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand7.encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return LoginCommand7.stringCache[i];
    }

    /**
     * Passes decrypted strings 0 and 1 to the base command; fileParamIndex & secondFileParamIndex
     * reduces to 1 & -1 = 1. It also passes true (accessibleFlag is 1), false (index is 0) and an
     * empty String array (methodNameKey is 0).
     */
    public LoginCommand7(AuthContext authContext) {
        super(authContext, LoginCommand7.stringSite8(LoginCommand7.zeroMask & LoginCommand7.encryptedStrings2, LoginCommand7.expiry), LoginCommand7.stringSite9(LoginCommand7.fileParamIndex & LoginCommand7.secondFileParamIndex, LoginCommand7.mapParamIndex), LoginCommand7.accessibleFlag != 0, LoginCommand7.index != 0, new String[LoginCommand7.methodNameKey]);
    }

    /**
     * Checks the argument count and handles one reserved argument value without touching storage;
     * otherwise it runs the update and reports the result. Each early exit sends exactly one
     * message.
     */
    @Override
    public void run(CommandSender2 sender, String[] args) {
        // expectedArgCount is 2, so only a two-element args array passes. Any other length,
        // including an empty array, sends the usage line and returns.
        if (args.length != LoginCommand7.expectedArgCount) {
            MessageKey usage = MessageKey.usage;
            Object[] usageArgs = new Object[LoginCommand7.usageArgCount];
            // The usage text is decrypted string 2, then the command name lowercased with
            // Locale.ENGLISH so the result does not depend on the default locale, then string 3.
            // usageArgs has one slot, index 0.
            usageArgs[LoginCommand7.usageArgIndex] = LoginCommand7.stringSite0(LoginCommand7.classNameArgIndex, LoginCommand7.classNameSize) + this.getName3().toLowerCase(Locale.ENGLISH) + LoginCommand7.stringSite1(LoginCommand7.descriptorMask, LoginCommand7.descriptorSize);
            Messages.sendMessage(sender, usage, usageArgs);
            return;
        }
        // The timer starts before prepare() and the database call, so the elapsed time reported at
        // the end covers both.
        ElapsedTimer elapsedTimer = new ElapsedTimer();
        this.owner.prepare();
        // oneIndex is 1, so the second argument is the one used; args[0] is not read here.
        String argument = args[LoginCommand7.oneIndex];
        // Decrypted string 4 (keySeedC is 4) is a reserved value. The comparison is
        // case-sensitive, and the query does not run for this value.
        if (LoginCommand7.stringSite2(LoginCommand7.keySeedC, LoginCommand7.keyMaskA).equals(argument)) {
            Messages.sendMessage(sender, MessageKey.message, new Object[LoginCommand7.constructorArgCount]);
            return;
        }
        // The executor comes from the owner's storage after prepare() has run.
        SqlExecutor sqlExecutor = this.owner.getStorage().getExecutor();
        // The query template is decrypted string 5. String.format fills its three slots: slot 0
        // with the formatter's output for an empty argument array, and slots 1 and 2 both with the
        // file table name.
        String queryTemplate = LoginCommand7.stringSite3(LoginCommand7.fileArgIndex, LoginCommand7.decryptedCount);
        Object[] formatArgs = new Object[LoginCommand7.encryptedCount];
        formatArgs[LoginCommand7.noArgIndex] = ConfigHolder2.formatter.format(new Object[LoginCommand7.stringTableSize]);
        formatArgs[LoginCommand7.encryptedTableSize] = TableNames.file.getName();
        formatArgs[LoginCommand7.separatorKeyLow] = TableNames.file.getName();
        String query = String.format(queryTemplate, formatArgs);
        Object[] queryArgs = new Object[LoginCommand7.queryArgCount];
        // The argument goes in only as the single bound query parameter (queryArgs has length 1,
        // index 0), not through String.format.
        queryArgs[LoginCommand7.tailIndex] = argument;
        // getResult() is cast to Integer and unboxed. A null or non-Integer result throws here
        // rather than counting as zero.
        int count = (Integer) sqlExecutor.update(query, queryArgs).getResult();
        // A count of zero sends one message with no arguments and plays no sound.
        if (count == 0) {
            Messages.sendMessage(sender, MessageKey.message, new Object[LoginCommand7.noMatchArgCount]);
            return;
        }
        // On success, plays a sound using the two float fields, then sends three formatted lines.
        Messages.playSound(sender, ExecutionMode.SOUND, LoginCommand7.prefixIndex, LoginCommand7.prefixKeyHigh);
        // prefixKeyLow & suffixIndex is 6 & -1 = 6, so this is decrypted string 6. It is formatted
        // with the argument at index 0 and the count at index 1.
        String resultFormat = LoginCommand7.stringSite4(LoginCommand7.prefixKeyLow & LoginCommand7.suffixIndex, LoginCommand7.suffixMask);
        Object[] resultArgs = new Object[LoginCommand7.seedLong];
        resultArgs[LoginCommand7.formatNameIndex] = argument;
        resultArgs[LoginCommand7.formatCountIndex] = count;
        Messages.sendFormatted(sender, resultFormat, resultArgs);
        // tailKeyLow is 7, so decrypted string 7 is sent with an empty argument array.
        Messages.sendFormatted(sender, LoginCommand7.stringSite5(LoginCommand7.tailKeyLow, LoginCommand7.handlerTableSize), new Object[LoginCommand7.firstHandlerIndex]);
        // secondHandlerIndex & thirdHandlerIndex is 8 & -1 = 8, which selects string 8. String 9
        // (suffixStartIndex) ends the line. Between them is the elapsed time in seconds, formatted
        // with a second argument of 2 (configFileName).
        String elapsedPrefix = LoginCommand7.stringSite6(LoginCommand7.secondHandlerIndex & LoginCommand7.thirdHandlerIndex, LoginCommand7.messageKeyPrefix);
        String elapsedTime = elapsedTimer.formatElapsed(TimeUnit.SECONDS, LoginCommand7.configFileName);
        String elapsedSuffix = LoginCommand7.stringSite7(LoginCommand7.suffixStartIndex, LoginCommand7.suffixStartKey);
        Messages.sendFormatted(sender, elapsedPrefix + elapsedTime + elapsedSuffix, new Object[LoginCommand7.tailArgCount]);
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void initStrings() {
        try {
            // cipherKeyBits is set here, during class initialization, and folded with the same
            // constant that a(int, long) uses.
            LoginCommand7.cipherKeyBits = -8704789252674376768L;
            long l = LoginCommand7.cipherKeyBits ^ 0x2B2B4F252BD0957FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (l << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Round 0 writes all ten slots, matching the arrays allocated before this method is
            // called.
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[6] = StringDecoder7.A("", (byte) 82, 65);
                        LoginCommand7.encryptedStrings[7] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[8] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    }
                    case 1: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        LoginCommand7.encryptedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
                        LoginCommand7.encryptedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        LoginCommand7.encryptedStrings[3] = StringDecoder7.B("", (byte) 82, 66);
                        LoginCommand7.encryptedStrings[4] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[5] = StringDecoder7.B("", (byte) 82, 66);
                        LoginCommand7.encryptedStrings[6] = StringDecoder7.E("", (byte) 82, 69);
                        LoginCommand7.encryptedStrings[7] = StringDecoder7.F("", (byte) 82, 70);
                        LoginCommand7.encryptedStrings[8] = StringDecoder7.C("", (byte) 82, 67);
                        LoginCommand7.encryptedStrings[9] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    }
                    case 2: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    }
                    case 4: {
                        LoginCommand7.encryptedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++round;
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves unwrapped through rethrow, which makes
            // initialization of the class fail.
            throw LoginCommand7.rethrow(throwable);
        }
    }

    // Links each string call site to a(int, long); the bytes spell that method's name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The handle to a(int, long) is adapted with asType to the type the site asked for.
            // site() later checks that this type matches the request exactly.
            return new MutableCallSite(lookup.findStatic(LoginCommand7.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 90, 66), LoginCommand7.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // A failure in the lookup or the descriptor is wrapped, with the requested name and
            // type in the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.F("", (byte) 90, 70) + methodType.toString(), exception);
        }
    }

    /**
     * Throws its argument unchanged. The unchecked cast to T lets a checked throwable escape
     * without a throws clause, and the RuntimeException return type lets callers write throw
     * rethrow(x). It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Returns the string for (i, j) through call-site cell 0. The first call bootstraps and stores
     * the site; later calls reuse what keep stored, including a stored LinkageError, which get()
     * rethrows each time. invokeExact needs the exact (int, long)String type, which site() has
     * already verified. run calls this with key 2.
     */
    private static String stringSite0(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            // Throwables from a(int, long), checked ones included, leave unwrapped via pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all ten string sites. failure() turns a
     * reflective failure into the matching LinkageError, so it can be stored and rethrown like any
     * other linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand7.class, "", LoginCommand7.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)link.get();
    }

    /**
     * The (Lookup, String, MethodType)Object signature that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The (int, long)String type that each string site requests and then invokes with invokeExact.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same linking pattern as stringSite0, on cell 2. run uses it with key 3 for the end of the
     * usage line.
     */
    private static String stringSite1(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Used with key 4 for the reserved argument value.
     */
    private static String stringSite2(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Used with key 5 for the query template.
     */
    private static String stringSite3(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. Used with key 6 for the line holding the argument and count.
     */
    private static String stringSite4(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. Used with key 7.
     */
    private static String stringSite5(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Used with key 8 for the text before the elapsed time.
     */
    private static String stringSite6(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. Used with key 9 for the text after the elapsed time.
     */
    private static String stringSite7(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. The constructor uses it with key 0.
     */
    private static String stringSite8(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. The constructor uses it with key 1.
     */
    private static String stringSite9(int i, long j) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(LoginCommand7.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand7.stringSiteType()), null);
            }
            catch (LinkageError e) {
                link = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    static {
        LoginCommand7.expiry = Long.reverse(8923088499935431905L);
        // ~172 + 1 equals -172, so this is a right rotation. 4096 (2^12) rotated right by 172 mod
        // 32 = 12 gives 1, and & ~0 leaves it unchanged.
        LoginCommand7.fileParamIndex = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;
        LoginCommand7.secondFileParamIndex = Integer.reverse(-1);
        LoginCommand7.mapParamIndex = Long.reverse(8923088499935431905L);
        // Reversing Integer.MIN_VALUE (only the top bit set) gives 1, so accessibleFlag != 0 is
        // true.
        LoginCommand7.accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand7.index = (0 >>> 206 | 0 << -206) & ~0;
        LoginCommand7.methodNameKey = Integer.reverse(0);
        // a >>> n | a << -n rotates right by n mod 32. Here 2097152 (2^21) rotated right by 20 is
        // 2; the left-shifted half overflows to 0.
        LoginCommand7.expectedArgCount = 2097152 >>> 116 | 2097152 << -116;
        LoginCommand7.usageArgCount = 536870912 >>> 189 | 536870912 << -189;
        LoginCommand7.usageArgIndex = Integer.reverse(0);
        LoginCommand7.classNameArgIndex = (16384 >>> 13 | 16384 << -13) & ~0;
        LoginCommand7.classNameSize = Long.reverse(8923088499935431905L);
        // Reversing -1073741824 (top two bits set) gives 3.
        LoginCommand7.descriptorMask = Integer.reverse(-1073741824);
        LoginCommand7.descriptorSize = Long.reverse(8923088499935431905L);
        LoginCommand7.oneIndex = (8388608 >>> 23 | 8388608 << -23) & ~0;
        LoginCommand7.keySeedC = 536870912 >>> 27 | 536870912 << -27;
        LoginCommand7.keyMaskA = Long.reverse(8923088499935431905L);
        LoginCommand7.constructorArgCount = Integer.reverse(0);
        // -1610612736 has bits 31 and 29 set. Rotating right by 125 mod 32 = 29 moves them to bits
        // 2 and 0, giving 5.
        LoginCommand7.fileArgIndex = (-1610612736 >>> 125 | -1610612736 << ~125 + 1) & ~0;
        LoginCommand7.decryptedCount = Long.reverse(8923088499935431905L);
        LoginCommand7.encryptedCount = Integer.reverse(-1073741824);
        LoginCommand7.noArgIndex = Integer.reverse(0);
        LoginCommand7.stringTableSize = Integer.reverse(0);
        LoginCommand7.encryptedTableSize = 16777216 >>> 120 | 16777216 << -120;
        LoginCommand7.separatorKeyLow = (67108864 >>> 217 | 67108864 << ~217 + 1) & ~0;
        LoginCommand7.queryArgCount = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand7.tailIndex = (0 >>> 85 | 0 << -85) & ~0;
        LoginCommand7.noMatchArgCount = 0 >>> 171 | 0 << -171;
        // The float fields are built from raw IEEE-754 bit patterns with Float.intBitsToFloat.
        LoginCommand7.prefixIndex = Float.intBitsToFloat(Integer.reverse(3714));
        LoginCommand7.prefixKeyHigh = Float.intBitsToFloat(263168 >>> 148 | 263168 << -148);
        LoginCommand7.prefixKeyLow = Integer.reverse(1610612736);
        LoginCommand7.suffixIndex = Integer.reverse(-1);
        LoginCommand7.suffixMask = Long.reverse(8923088499935431905L);
        LoginCommand7.seedLong = (33554432 >>> 152 | 33554432 << ~152 + 1) & ~0;
        LoginCommand7.formatNameIndex = Integer.reverse(0);
        LoginCommand7.formatCountIndex = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand7.tailKeyLow = (7340032 >>> 116 | 7340032 << -116) & ~0;
        LoginCommand7.handlerTableSize = Long.reverse(8923088499935431905L);
        LoginCommand7.firstHandlerIndex = Integer.reverse(0);
        LoginCommand7.secondHandlerIndex = (32768 >>> 44 | 32768 << ~44 + 1) & ~0;
        LoginCommand7.thirdHandlerIndex = -1 >>> 23 | -1 << ~23 + 1;
        LoginCommand7.messageKeyPrefix = Long.reverse(8923088499935431905L);
        LoginCommand7.configFileName = (268435456 >>> 251 | 268435456 << ~251 + 1) & ~0;
        LoginCommand7.suffixStartIndex = 150994944 >>> 24 | 150994944 << ~24 + 1;
        LoginCommand7.suffixStartKey = Long.reverse(8923088499935431905L);
        LoginCommand7.tailArgCount = 0 >>> 25 | 0 << -25;
        // 1342177280 has bits 30 and 28 set; reversed, they become bits 1 and 3. Both arrays
        // therefore get 10 slots, one for each string index 0 to 9.
        LoginCommand7.stringCacheSize = Integer.reverse(1342177280);
        LoginCommand7.encryptedStringsSize = Integer.reverse(1342177280);
        // The arrays are allocated before initStrings fills encryptedStrings; called earlier, it
        // would write into null arrays.
        LoginCommand7.stringCache = new String[LoginCommand7.stringCacheSize];
        LoginCommand7.encryptedStrings = new String[LoginCommand7.encryptedStringsSize];
        LoginCommand7.initStrings();
    }

    /**
     * Holds one linked value, or the LinkageError raised while linking it, in a fixed table of 11
     * atomic cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 10 hold the string
     * call sites.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        /**
         * compareAndSet succeeds only on an empty cell. If two threads link the same index at
         * once, the first store wins and both return that stored object.
         */
        static CallSiteLinkage keep(int i, Object object, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteLinkage(object, linkageError));
            return cells.get(i);
        }

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * A failed link stays failed: each call rethrows the same stored error instead of
         * retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // The cause is the exception's own cause when it has one, else the exception itself,
            // so the underlying failure stays in the chain.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as LoginCommand7.rethrow, used by the string sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }

        static {
            // Eleven cells: index 1 for the bootstrap handle plus the ten string sites, 0 and 2 to
            // 10.
            cells = new AtomicReferenceArray<>(11);
        }
    }
}
