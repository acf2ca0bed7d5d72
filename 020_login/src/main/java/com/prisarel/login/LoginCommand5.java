/*
 * Implements a command that takes exactly two arguments, finds an account record from the second,
 * and, if the record is ready, looks for an unexpired cache entry keyed by a prefix plus the
 * account's key. On a hit it removes two related entries and sends a success message holding the
 * key and the account's value; on a miss, or on a wrong argument count, it sends an error or usage
 * message instead. Every piece of shown text comes from decodeSite0 through decodeSite14. Each of
 * these links a call site once, keeps the result in CallSiteLinkage.cells and then calls the
 * site's target, which a's own comment says is a; a decrypts an entry of encodedStrings and
 * memoizes it in decodedStrings. The static initializer fills the numeric fields, sizes both
 * string tables and fills encodedStrings before any of this runs.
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

public class LoginCommand5 extends BaseCommand {
    /**
     * Set inside initEncodedStrings and XORed with a fixed constant there to form the 64-bit DES
     * key for that setup.
     */
    private static long keySeed;
    /**
     * Key argument for the site decoded in the constructor; as a declaration initializer above the
     * static block it is already set when the class finishes loading.
     */
    private static long seedA = Long.reverse(8829079362872969974L);
    private static int shiftA;
    private static int shiftB;
    private static long seedB;
    private static long seedC;
    private static int countD;
    private static int shiftC;
    private static long seedD;
    private static int maskA;
    /**
     * Memo of decrypted text, indexed like encodedStrings; a null slot means that string has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int maskB;
    private static int argIndex;
    private static int cacheSize;
    private static int maskC;
    private static int argLength;
    private static int countC;
    /**
     * Reversing 0 gives 0, so the constructor's first decoded string comes from table slot 0.
     */
    private static int seedIntA = Integer.reverse(0);
    private static long seedE;
    private static int maskD;
    private static int shiftD;
    private static long seedF;
    private static long seedG;
    private static int maskE;
    /**
     * Reversing Integer.MIN_VALUE moves its single set bit to bit 0, giving 1.
     */
    private static int seedIntB = Integer.reverse(Integer.MIN_VALUE);
    private static int emptyLength;
    private static long seedH;
    private static int countB;
    private static long seedI;
    private static long keyAlpha;
    private static int tableSize;
    private static long seedJ;
    private static int countA;
    private static int shiftE;
    private static long seedK;
    private static int shiftF;
    private static long keyBeta;
    private static int countE;
    private static float floatA;
    private static long seedL;
    /**
     * Base64 ciphertext that a decodes; the static block sizes it at 15 entries and
     * initEncodedStrings fills slots 0 to 14.
     */
    private static String[] encodedStrings;
    private static int shiftG;
    private static long seedM;
    private static int shiftH;
    private static int suffixFlag;
    private static long seedN;
    private static long keyGamma;
    private static int maskF;
    private static int prefixFlag;
    private static int indexZero;
    private static long keyDelta;
    private static long keyEpsilon;
    private static long keyZeta;
    private static float floatB;
    private static long seedO;
    private static int countF;

    static {
        keyZeta = Long.reverse(-970753426285229322L);
        keyGamma = Long.reverse(-8646911284551352320L);
        // Rotating zero stays zero, so the constructor's two boolean arguments are both false.
        prefixFlag = (0 >>> 25 | 0 << -25) & ~0;
        suffixFlag = (0 >>> 13 | 0 << -13) & ~0;
        emptyLength = Integer.reverse(0);
        // Int shift distances use only the low five bits: 170 becomes 10 and -170 becomes 22, so
        // 2048 >>> 10 is 2 and 2048 << 22 overflows to 0, giving 2.
        argLength = (2048 >>> 170 | 2048 << -170) & ~0;
        // Reversing Integer.MIN_VALUE gives 1, the size of the usage message's parameter array.
        countA = Integer.reverse(Integer.MIN_VALUE);
        indexZero = Integer.reverse(0);
        // 100 becomes 4 and -100 becomes 28, so 32 >>> 4 is 2 and 32 << 28 overflows to 0; the
        // usage prefix therefore comes from slot 2, since maskC is -1 and leaves it unchanged.
        shiftA = (32 >>> 100 | 32 << -100) & ~0;
        maskC = Integer.reverse(-1);
        seedM = Long.reverse(8829079362872969974L);
        maskF = Integer.reverse(-1073741824);
        seedB = Long.reverse(8829079362872969974L);
        // Here ~236 + 1 is -236: 4096 >>> 12 is 1 and 4096 << 20 overflows to 0, so the account
        // name is read from args[1].
        argIndex = 4096 >>> 236 | 4096 << ~236 + 1;
        countB = Integer.reverse(0);
        shiftE = Integer.reverse(536870912);
        seedO = Long.reverse(8829079362872969974L);
        shiftG = 1342177280 >>> 60 | 1342177280 << ~60 + 1;
        keyEpsilon = Long.reverse(-970753426285229322L);
        keyAlpha = Long.reverse(-8646911284551352320L);
        shiftF = Integer.reverse(1610612736);
        keyBeta = Long.reverse(-970753426285229322L);
        keyDelta = Long.reverse(-8646911284551352320L);
        countE = Integer.reverse(0);
        maskE = (896 >>> 103 | 896 << ~103 + 1) & ~0;
        maskD = -1 >>> 149 | -1 << ~149 + 1;
        seedG = Long.reverse(8829079362872969974L);
        shiftC = (16 >>> 33 | 16 << -33) & ~0;
        seedD = Long.reverse(8829079362872969974L);
        floatA = Float.intBitsToFloat(Integer.reverse(3714));
        floatB = Float.intBitsToFloat(16777217 >>> 66 | 16777217 << -66);
        shiftD = Integer.reverse(-1879048192);
        seedC = Long.reverse(-970753426285229322L);
        seedL = Long.reverse(-8646911284551352320L);
        shiftB = (10485760 >>> 52 | 10485760 << -52) & ~0;
        seedJ = Long.reverse(8829079362872969974L);
        shiftH = -2147483643 >>> 127 | -2147483643 << -127;
        seedN = Long.reverse(-970753426285229322L);
        seedF = Long.reverse(-8646911284551352320L);
        countF = Integer.reverse(805306368);
        seedI = Long.reverse(-970753426285229322L);
        seedK = Long.reverse(-8646911284551352320L);
        countC = Integer.reverse(-1342177280);
        seedE = Long.reverse(8829079362872969974L);
        maskB = Integer.reverse(1879048192);
        maskA = Integer.reverse(-1);
        seedH = Long.reverse(8829079362872969974L);
        countD = Integer.reverse(0);
        // 0x3C000000 >>> 26 is 15 and its << 6 part drops out of the int, giving a memo of 15
        // slots.
        cacheSize = 1006632960 >>> 218 | 1006632960 << ~218 + 1;
        // 0xF00000 >>> 20 is 15, matching the 15 slots that initEncodedStrings fills.
        tableSize = 15728640 >>> 148 | 15728640 << ~148 + 1;
        // Both arrays are allocated before initEncodedStrings runs, because that method writes
        // into encodedStrings and would fail on a null array.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[tableSize];
        initEncodedStrings();
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // argLength is 2, so any other count, including none, ends with the usage message and no
        // account lookup.
        if (args.length != argLength) {
            // countA is 1, so the message gets one parameter: the full usage line.
            Object[] params = new Object[countA];
            int index = indexZero;
            String usage = decodeSite0(shiftA & maskC, seedM);
            String name = getName3();
            String extra = decodeSite1(maskF, seedB);
            // Locale.ENGLISH keeps the lowercasing independent of the server's default locale,
            // which can change how some letters map.
            params[index] = usage + name.toLowerCase(Locale.ENGLISH) + extra;
            Messenger2.sendMessage(sender, MessageKey.USAGE, params);
        } else {
            // argIndex is 1, so this is the second argument; the whole args array still goes to
            // findAccount.
            String accountName = args[argIndex];
            // A null result ends the command here without any further message from this method.
            AccountRecord2 account = LoginCore.getInstance().findAccount(sender, super.phase, args, accountName);
            if (account != null) {
                // The lock covers only the readiness check; processAccount runs after it is
                // released.
                synchronized (account.lock) {
                    if (!account.isReady()) {
                        // countB is 0, so the message is sent with an empty parameter array.
                        Messenger2.sendMessage(sender, MessageKey.NOT_READY, new Object[countB]);
                        Messenger2.playSoundDefault(sender, NoticeType.ERROR);
                        return;
                    }
                }

                this.processAccount(sender, account);
            }

        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor, then adapted with asType to the type the call site requests, so
     * CallSiteLinkage.site's type check passes. Any lookup failure is rethrown as a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LoginCommand5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 41, 69), LoginCommand5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70) + name + StringDecoder7.C("", (byte) 41, 67) + type.toString(), e);
        }
    }

    /**
     * Derives a DES key from keySeed, prepares a decrypting cipher and fills encodedStrings with
     * the Base64 text that a later decrypts slot by slot.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 8021302050682626383L;
            // The same XOR constant is applied to the incoming key in a, so both places build
            // their DES keys in the same way.
            long key = keySeed ^ 0xf83feecd87d0bbfaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte 0 is the top eight bits.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                // For i = 2, shifting left by 16 discards the top two bytes and >>> 56 then leaves
                // the third byte, so the array holds the long's bytes from high to low.
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, one DES block.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            // With rounds at 1, only round 0 runs, which fills slots 0 through 14.
            for(int round = 0; round < rounds; ++round) {
                switch(round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 63, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 63, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 63, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 63, 66);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 63, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 63, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 63, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 63, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 63, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 63, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 63, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 63, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 63, 68);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 63, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 63, 65);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 63, 65);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 63, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 63, 65);
                }
            }

        } catch (Throwable thrown) {
            // Passes any failure on unchanged; one escaping a static initializer stops the class
            // from initializing.
            throw rethrow(thrown);
        }
    }

    public LoginCommand5(LoginPlugin plugin) {
        // The first two arguments are decoded from slots 0 and 1 (seedIntA and seedIntB); the key
        // for slot 1 is keyZeta XOR keyGamma. The two flags are false and the trailing array is
        // empty, since prefixFlag, suffixFlag and emptyLength are all 0.
        super(plugin, decodeSite2(seedIntA, seedA), decodeSite3(seedIntB, keyZeta ^ keyGamma), prefixFlag != 0, suffixFlag != 0, new String[emptyLength]);
    }

    /**
     * The caller has already confirmed that the account is ready; this method only reads the cache
     * and reports.
     */
    private void processAccount(CommandSender2 sender, AccountRecord2 account) {
        String key = account.getKey();
        ExpiringJsonCache cache = account.getCache();
        // A null from getUnexpired means no live entry under that prefix plus key, so the command
        // reports an error and leaves the cache unchanged.
        if (cache.getUnexpired(decodeSite4(shiftE, seedO) + key) == null) {
            // isFlagged chooses which of two error texts is sent.
            String value = this.isFlagged() ? decodeSite5(shiftG, keyEpsilon ^ keyAlpha) : decodeSite6(shiftF, keyBeta ^ keyDelta);
            Messenger2.sendFormatted(sender, value, new Object[countE]);
            Messenger2.playSoundDefault(sender, NoticeType.ERROR);
        } else {
            // Both related entries are removed before the success message goes out; they share the
            // account key but use different prefixes.
            cache.removeEntry(decodeSite7(maskE & maskD, seedG) + key);
            cache.removeEntry(decodeSite8(shiftC, seedD) + key);
            // floatA and floatB are built in the static block from raw int bits and passed
            // straight through to playSound.
            Messenger2.playSound(sender, NoticeType.SUCCESS, floatA, floatB);
            // The message puts the key and the account's value between three decoded fragments;
            // the flagged and unflagged forms use different fragments but the same order.
            String message = this.isFlagged() ? decodeSite9(shiftD, seedC ^ seedL) + key + decodeSite10(shiftB, seedJ) + account.getValue() + decodeSite11(shiftH, seedN ^ seedF) : decodeSite12(countF, seedI ^ seedK) + key + decodeSite13(countC, seedE) + account.getValue() + decodeSite14(maskB & maskA, seedH);
            Messenger2.sendFormatted(sender, message, new Object[countD]);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // finalKey is key ^ 17 ^ the same constant used in initEncodedStrings, so callers pass
        // keys that are pre-adjusted for these two XORs.
        long keyXor = key ^ 17L;
        long finalKey = keyXor ^ 0xf83feecd87d0bbfaL;
        // Only the first call for an index decrypts; later calls return the memo. Two threads that
        // both see null each decrypt the same ciphertext with the same key and store equal text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Failures to obtain the cipher or key factory are wrapped in an unchecked
                // exception; the checked exceptions from key building and decryption are declared
                // instead.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(finalKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                // The same big-endian split as in initEncodedStrings: the index-i byte counts from
                // the most significant end.
                keyBytes[i] = (byte)((int)(finalKey << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded first, then decrypted, and the plaintext bytes are
            // read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Rethrows any Throwable unchanged, checked ones included, without wrapping. T is inferred as
     * an unchecked type at the call, and the RuntimeException return type lets callers write
     * "throw rethrow(x)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * The first call links cell 0 by running the bootstrap-shaped method through
     * CallSiteLinkage.site; later calls reuse the stored site or rethrow the stored error. The
     * usage prefix calls this with index 2.
     */
    private static String decodeSite0(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The varargs become the bootstrap's three arguments: a lookup, a name and the
                // (int, long) String site type that site compares the target against.
                linked = LoginCommand5.CallSiteLinkage.keep(0, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // Caching the error means later calls throw the same LinkageError instead of
                // retrying the link.
                linked = LoginCommand5.CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String shape; the String cast and the
            // primitive argument types supply it, and any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Errors and exceptions from the target, such as a's decryption failures, pass through
            // unchanged.
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to a static method with the bootstrap signature; every site's first
     * link goes through it, so it is looked up once and shared.
     */
    private static MethodHandle bootstrapHandle() {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be stored and rethrown like JVM link errors.
                linked = LoginCommand5.CallSiteLinkage.keep(1, null, LoginCommand5.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(1, null, error);
            }
        }

        // Returns the cached handle, or throws the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object: the shape bootstrap has and the shape
     * invokeWithArguments is given in site.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) String shape every decodeSite target must have, matching a's parameters.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same linking pattern as decodeSite0, on cell 2; it supplies the fragment after the command
     * name in the usage line.
     */
    private static String decodeSite1(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(2, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; called from the constructor for slot 0.
     */
    private static String decodeSite2(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(3, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; called from the constructor for slot 1.
     */
    private static String decodeSite3(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(4, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the prefix of the cache key that processAccount checks.
     */
    private static String decodeSite4(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(5, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the error text used when the command is flagged.
     */
    private static String decodeSite5(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(6, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the error text used when it is not flagged.
     */
    private static String decodeSite6(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(7, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; prefix of the first cache entry removed on success.
     */
    private static String decodeSite7(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(8, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; prefix of the second cache entry removed on success.
     */
    private static String decodeSite8(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(9, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; opening fragment of the flagged success message.
     */
    private static String decodeSite9(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(10, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; fragment between the key and the value in the flagged message.
     */
    private static String decodeSite10(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(11, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; closing fragment of the flagged message.
     */
    private static String decodeSite11(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(12, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; opening fragment of the unflagged success message.
     */
    private static String decodeSite12(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(13, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; fragment between the key and the value in the unflagged message.
     */
    private static String decodeSite13(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(14, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, the last slot of cells; closing fragment of the unflagged message.
     */
    private static String decodeSite14(int arg0, long arg1) {
        LoginCommand5.CallSiteLinkage linked = LoginCommand5.CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = LoginCommand5.CallSiteLinkage.keep(15, LoginCommand5.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LoginCommand5.CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw LoginCommand5.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One stored link outcome: either a value (a CallSite or the bootstrap handle) or the
     * LinkageError to throw in its place.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 hold the
         * fifteen decodeSite call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet only fills an empty slot, and reading back gives a
         * losing thread the winner's outcome, so every caller sees the same site or the same
         * error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error rather than returning, so a failed link fails every later use
         * the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the requested site type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, runs it,
         * and passes the result through an identity handle for the class in arguments[2], which
         * checks the value against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise later checks override earlier ones, starting from
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message and that exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, so decodeSite callers can write
         * "throw pass(x)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
