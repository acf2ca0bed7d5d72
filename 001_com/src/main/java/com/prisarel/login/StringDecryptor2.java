/*
 * Provides a login rule that allows or blocks a user and relays messages, where the strings it
 * passes to the host, the registry and the message sink are stored as encrypted Base64 text and
 * recovered at run time. The static block sizes two seven-slot tables and fills the encrypted one.
 * Each linkSite method lazily builds a MutableCallSite through the bootstrap c. It then invokes
 * the site's target, the private method a, with a table index and a long key. a decrypts a slot
 * once and keeps the plain text in decryptedCache. CallSiteLinkage stores each linked site, or the
 * LinkageError from linking it, in a shared atomic array so later calls reuse it.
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

/**
 * Overrides isAllowed and dispatch of AbstractStringDecoder. Every string they compare or send is
 * fetched by table index through a linkSite method rather than written inline.
 */
public class StringDecryptor2 extends AbstractStringDecoder {
    private static int seedMaskLow;
    private static int flagMaskHigh;
    /**
     * Holds decrypted text by table index, where a null slot means not yet decrypted. It is sized
     * by cacheSize in the static block.
     */
    private static String[] decryptedCache;
    private static int flagShiftR;
    private static int fallbackFlag;
    private static int unverifiedFlag;
    /**
     * Holds Base64 ciphertext by table index and is filled by initStringTable. a decodes and
     * decrypts the slot it is asked for.
     */
    private static String[] encryptedStrings;
    private static int emptyArgCount;
    private static int stringTableSize;
    private static long keyMaskLong;
    private static long keyLongB;
    private static int keyIntC;
    private static int keyIntA;
    private static long cipherSeed;
    private static int defaultFlag;
    /**
     * Integer.reverse(0) is 0, the table index used by the constructor's call site. Static
     * initializers run in textual order, so this is set before the static block and before any
     * constructor runs.
     */
    private static int siteSeedB = Integer.reverse(0);
    private static int keyIntD;
    private static long keyLongD;
    private static int keyIntE;
    private static long keyLongC;
    private static int cacheSize;
    private static int resultFlagA;
    private static int zeroIntFlag;
    private static int keyIntF;
    private static long keyLongE;
    /**
     * The constructor passes seedHighLong ^ seedLowLong as its key. Every other site passes one
     * shared reversed constant instead.
     */
    private static long seedHighLong = Long.reverse(-1688237169430101129L);
    private static long seedLowLong = Long.reverse(7638104968020361216L);
    private static long keyLongF;
    static {
        // Each int here is built either with Integer.reverse or with a rotate written as x >>> n |
        // x << -n. Java masks int shift distances to their low five bits, which is why large n
        // still works.
        zeroIntFlag = Integer.reverse(0);
        // For example, 235 & 31 is 11, so 2048 >>> 11 gives 1. Also -235 & 31 is 21, so 2048 << 21
        // overflows to 0. keyIntA is therefore 1, the index read by isAllowed's first registry
        // check.
        keyIntA = (2048 >>> 235 | 2048 << ~235 + 1);
        // Six long fields receive Long.reverse of the same argument. As a result, every linkSite
        // call except the constructor's passes the same key into a, and only the index differs.
        keyMaskLong = Long.reverse(-9038111761298750601L);
        // zeroIntFlag, fallbackFlag, unverifiedFlag and defaultFlag all evaluate to 0. The
        // isAllowed branches that return them therefore yield false.
        fallbackFlag = Integer.reverse(0);
        unverifiedFlag = (0 >>> 126 | 0 << ~126 + 1);
        flagShiftR = Integer.reverse(1073741824);
        // Integer.reverse(-1) is -1, so flagShiftR & flagMaskHigh in isAllowed equals flagShiftR.
        // That value is 2^30 reversed, which is 2.
        flagMaskHigh = Integer.reverse(-1);
        keyLongE = Long.reverse(-9038111761298750601L);
        keyIntC = Integer.reverse(-1073741824);
        keyLongC = Long.reverse(-9038111761298750601L);
        // 2^29 rotated right by 29 gives 1, with the left shift by 3 overflowing to 0. resultFlagA
        // & 1 is therefore 1, so the allowing branch of isAllowed returns true.
        resultFlagA = ((536870912 >>> 61 | 536870912 << ~61 + 1) & ~0);
        defaultFlag = (0 >>> 52 | 0 << ~52 + 1);
        emptyArgCount = ((0 >>> 127 | 0 << -127) & ~0);
        keyIntE = Integer.reverse(536870912);
        // Rotating -1 leaves it -1, since 225 & 31 is 1 and -225 & 31 is 31, giving 0x7FFFFFFF |
        // 0x80000000. keyIntE & seedMaskLow therefore equals keyIntE, which is 4.
        seedMaskLow = ((-1 >>> 225 | -1 << -225) & ~0);
        keyLongB = Long.reverse(-9038111761298750601L);
        keyIntD = Integer.reverse(-1610612736);
        keyLongF = Long.reverse(-9038111761298750601L);
        keyIntF = (6144 >>> 170 | 6144 << -170);
        keyLongD = Long.reverse(-9038111761298750601L);
        // Integer.reverse of 0xE0000000 is 7, and 28 rotated right by 2 is also 7. Both tables
        // thus have slots 0 to 6, one per linkSite method that reads a string.
        cacheSize = Integer.reverse(-536870912);
        stringTableSize = (28 >>> 162 | 28 << -162);
        // Both arrays must exist before initStringTable runs and before any call to a, since both
        // index them directly.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        initStringTable();
    }

    private static void initStringTable() {
        try {
            cipherSeed = -1242921149559191273L;
            long key = cipherSeed ^ 0xe94ab6a77b680b25L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (16 + 52), (byte) (20 + 49),
                    (byte) (61 + 22), (byte) (28 + 19), (byte) (48 + 19), (byte) (41 + 25), (byte) (19 + 48),
                    (byte) (46 + 1), (byte) (17 + 63), 75, (byte) (37 + 30), (byte) (72 + 11), (byte) (41 + 12),
                    (byte) (20 + 60), 97, (byte) (90 + 10), (byte) (12 + 88), (byte) (54 + 51), (byte) (90 + 20),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte) (26 + 43), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int size = 1;

            for (int i = 0; i < size; ++i) {
                switch (i) {
                    case 0:
                        // Each slot from 0 to 6 receives the result of a StringDecoder7 call. a
                        // later passes that text to the Base64 decoder, so it must be valid
                        // Base64.
                        encryptedStrings[0] = StringDecoder7.C("\u054e\u0532\u0551\u0552\u054f\u056a\u053d\u053f\u0574\u056f\u054e\u0547", (byte)110, 67);
                        encryptedStrings[1] = StringDecoder7.C("\u054e\u0532\u0551\u0552\u054f\u056a\u053d\u053f\u0574\u056f\u054e\u0547", (byte)110, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0593\u055d\u0597\u0581\u0590\u0590\u05a6\u0586\u0584\u05a9\u0566\u056a\u0587\u057a\u0591\u059f\u056a\u05a9\u0583\u0594\u05ac\u0590\u057d\u057e", (byte)110, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0581\u058d\u0585\u0597\u0561\u0589\u055b\u0586\u057b\u0588\u059f\u0564\u05ab\u0589\u059b\u0587\u0587\u0586\u058a\u0585\u05b3\u05b6\u057d\u057e", (byte)110, 69);
                        encryptedStrings[4] = StringDecoder7.F("\u0599\u05a1\u0595\u055e\u0588\u0583\u0560\u05a2\u057a\u0595\u05a7\u0572", (byte)110, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u058d\u05a1\u0580\u05a6\u057f\u059d\u0574\u0584\u055d\u0578\u0577\u0585\u057c\u05a4\u058b\u0593\u05b3\u058e\u0583\u05b4\u0573\u0573\u0579\u0575\u05a9\u056e\u05b1\u05a9\u0594\u058d\u0598\u05a3\u05b1\u058d\u057b\u05a1\u05b9\u059c\u05b6\u05a7\u05a5\u05cb\u05ad\u059b\u05c8\u05d0\u05c7\u058f\u05a3\u058b\u05aa\u05d1\u05b8\u05d6\u059d\u059e", (byte)110, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0579\u0595\u0591\u058e\u0560\u057e\u059e\u0582\u0576\u0581\u0566\u0568\u0599\u0579\u0582\u057b\u05ac\u056a\u0574\u0573\u0569\u0582\u05a3\u0584\u05ac\u0592\u058b\u05a9\u05be\u058b\u0589\u05b8\u05ad\u05b2\u05a2\u0585\u05b5\u05a9\u05c7\u0593\u0588\u058a\u0584\u0592", (byte)110, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0583\u0578\u0584\u0590\u059d\u0584\u0564\u0598\u0567\u05a2\u05a3\u0599\u0586\u05b1\u0585\u056f\u0585\u058a\u0584\u05ae\u05b6\u0580\u057d\u057e", (byte)110, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u0557\u0576\u0549\u0550\u0553\u0574\u057d\u055f\u056c\u0550\u0552\u0547", (byte)110, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u0568\u0532\u056c\u0556\u0565\u0565\u057b\u055b\u0559\u057e\u0539\u055a\u0555\u0570\u0540\u055f\u055d\u0563\u0562\u0587\u0575\u058b\u0552\u0553", (byte)110, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0556\u0562\u055a\u056c\u0536\u055e\u0530\u055b\u0550\u055d\u0576\u054b\u056e\u0561\u0542\u055b\u0588\u055c\u0555\u055a\u0556\u0581\u0562\u0547\u057e\u054f\u0593\u0562\u0582\u0566\u0588\u0565", (byte)110, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u056f\u0536\u054f\u053b\u0533\u054d\u055b\u056d\u0555\u057a\u0574\u0561\u057a\u0537\u0585\u055f\u055b\u0560\u057c\u054a\u0578\u0555\u0552\u0553", (byte)110, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u058d\u05a1\u0580\u05a6\u057f\u059d\u0574\u0584\u055d\u0578\u0577\u0585\u057c\u05a4\u058b\u0593\u05b3\u058e\u0583\u05b4\u0573\u0573\u0579\u0575\u05a9\u056e\u05b1\u05a9\u0594\u058d\u0598\u05a3\u05b1\u058d\u057b\u05a1\u05b9\u059c\u05b6\u05a7\u05a5\u05cb\u05b6\u058c\u05c4\u05c5\u059d\u05a3\u058b\u05a8\u05c4\u05a5\u05b0\u05a0\u059d\u059e", (byte)110, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0579\u0595\u0591\u058e\u0560\u057e\u059e\u0582\u0576\u0581\u0566\u0568\u0599\u0579\u0582\u057b\u05ac\u056a\u0574\u0573\u0569\u0582\u05a3\u0584\u05ac\u0592\u058b\u05a9\u05be\u058b\u0589\u05b8\u05c1\u05c1\u05c6\u05bf\u059f\u05b8\u05c1\u05c7\u0596\u05bc\u058a\u05a0\u05cd\u059f\u05ce\u05c3\u05b4\u05b4\u05c3\u0591\u05cc\u05a0\u059d\u059e", (byte)110, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0574\u0533\u0538\u054d\u0553\u057b\u0576\u055c\u0539\u053e\u0540\u0578\u0580\u0555\u055b\u057b\u0561\u0589\u0588\u0575\u0555\u0565\u0552\u0553", (byte)110, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u055c\u0591\u057e\u058e\u0560\u0575\u0561\u059d\u057b\u0565\u0597\u059f\u057a\u0599\u057c\u059f\u05ae\u05ab\u05a4\u05a6\u0588\u0590\u057d\u057e", (byte)110, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked exception leave the static initializer unwrapped by this
            // code. The JVM then reports it as ExceptionInInitializerError, and the class cannot
            // be initialized.
            throw rethrow(e);
        }
    }

    // Looked up by name from the call site bootstrap c(...)
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 86 and then with the same constant initStringTable
        // applies to cipherSeed. The result supplies the 8 key bytes built below.
        key ^= 86L;
        key ^= 0xe94ab6a77b680b25L;
        // Only the first call for an index decrypts, so a later call returns the cached text even
        // if it passes another key. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException
        // here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (28 + 40), (byte) (22 + 47),
                        (byte) (69 + 14), (byte) (12 + 35), (byte) (25 + 42), (byte) (38 + 28), 67, (byte) (25 + 22),
                        (byte) (9 + 71), (byte) (13 + 62), (byte) (35 + 32), 83, (byte) (41 + 12), (byte) (61 + 19),
                        (byte) (81 + 16), (byte) (80 + 20), (byte) (77 + 23), (byte) (16 + 89), (byte) (24 + 86),
                        (byte) (93 + 10)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (35 + 33), (byte) (38 + 31), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is wrapped in an unchecked
                // exception. Its message text comes from a StringDecoder7.A call.
                throw new RuntimeException(StringDecoder7.A("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u047f\u049a\u04ac\u049e\u04ac\u04a4\u04b1\u049d\u048f\u04b4\u04a4\u04ad", (byte)42, 65));
            }

            byte[] keyBytes = new byte[8];
            // The key is split big-endian, with byte 0 holding bits 63 to 56. Byte pos is the top
            // byte after shifting left by 8 * pos bits, so pos 7 keeps bits 7 to 0.
            keyBytes[0] = (byte)(key >>> 56);

            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte)(key << pos * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes as the
            // key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The decrypted bytes are read as UTF-8 and stored, so every later caller gets the
            // same String instance for this index.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public boolean isAllowed(AuthContext EventSource, LoginUser LoginUser, AuthSession AuthSession) {
        // Returns false whenever the state's action is not ACTIVE, because zeroIntFlag is 0.
        if (EventSource.getState().getAction() != AuthAction.ACTIVE) {
            return zeroIntFlag != 0;
        } else {
            PlayerRegistry registry = EventSource.getRegistry();
            // Checks the text at index 1. If the registry holds it, the answer is false before the
            // options are even consulted.
            if (registry.isRegistered(linkSite0(keyIntA, keyMaskLong))) {
                return fallbackFlag != 0;
            } else if (!EventSource.getOptions().isEnabled()) {
                // Returns false when the options are disabled, since unverifiedFlag is 0.
                return unverifiedFlag != 0;
            } else {
                // Returns true only when Messenger2 is available and the registry holds the text
                // at index 2 or index 3. Short-circuiting means the index 2 and 3 sites are not
                // invoked when Messenger2 is unavailable, and index 3 is skipped when index 2
                // matches.
                return Messenger2.isAvailable() && (registry.isRegistered(linkSite1(flagShiftR & flagMaskHigh, keyLongE)) || registry.isRegistered(linkSite2(keyIntC, keyLongC))) ? (resultFlagA & 1) != 0 : (defaultFlag & 1) != 0;
            }
        }
    }

    public StringDecryptor2(PluginHost host) {
        // Passes the text at index 0 to AbstractStringDecoder. The first construction also links
        // cell 4 and, if still empty, the bootstrap handle in cell 1.
        super(host, linkSite3(siteSeedB, seedHighLong ^ seedLowLong));
    }

    // Bootstrap for the indirect string call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument does not choose the target, so every site resolves the same static
            // method of this class. asType adapts that method to the site's (int, long) String
            // type, and name appears only in the failure message below.
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00ab\u00cd\u00cf\u00af\u00d3\u00f2\u00ea\u0100\u00ec\u00bb\u00f9\u00ef\u00fd\u00f7\u00c0\u00e5\u0107\u0106\u00fe\u0104\u00fe\u00d3", (byte)2, 65), StringDecryptor2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException carrying name and type.
            // CallSiteLinkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u042f\u044a\u045c\u044e\u045c\u0454\u0461\u044d\u043f\u0464\u0454\u045d\u00da", (byte)2, 65) + name + StringDecoder7.B("\u00bd", (byte)2, 66) + type.toString(), e);
        }
    }

    @Override
    public void dispatch(AuthContext EventSource, LoginUser LoginUser, AuthSession AuthSession, MessageSender MessageSink) {
        // Messenger2.resolve receives the user, the MESSAGE scope, a callback and an empty
        // argument array, since emptyArgCount is 0.
        Messenger2.resolve(LoginUser, ScopeKind.MESSAGE, s -> {
            // When the callback's string s contains the text at index 4, it is sent through
            // sendReplacing with the texts at indexes 5 and 6. Otherwise s goes to send unchanged.
            if (s.contains(linkSite4(keyIntE & seedMaskLow, keyLongB))) {
                MessageSink.sendReplacing(s, linkSite5(keyIntD, keyLongF), linkSite6(keyIntF, keyLongD));
            } else {
                MessageSink.send(s);
            }

         }, new Object[emptyArgCount]);
    }

    /**
     * T is erased, so the cast does nothing at run time and any Throwable, checked or not,
     * propagates without a throws clause. The RuntimeException return type lets callers write
     * throw rethrow(e), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String linkSite0(int arg0, long arg1) {
        // Cell 0 caches this site. On first use, the bootstrap is invoked with this class's
        // lookup, a site name and siteType().
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, keep stores only the first result and both threads
                // use it. A LinkageError is cached instead of a site, so every later call rethrows
                // it from get().
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static call type to be exactly (int, long) returning String,
            // which the primitive arguments and the String cast supply. arg0 reaches a as the
            // index and arg1 as the key.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // pass rethrows the target's exceptions, including the checked crypto exceptions of a,
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the MethodHandle for c, which all seven sites share, so c is looked up only
        // once.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so it can be
                // cached and rethrown like a linking failure.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        // get() rethrows a cached error on every call. The cells are never cleared, so a failed
        // lookup stays failed for the life of the class.
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // findStatic needs this type to equal c's declared signature exactly: Lookup, String,
        // MethodType, returning Object.
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType siteType() {
        // Every site is linked with this type and checked against it in CallSiteLinkage.site. It
        // equals the (int, long) String signature of a.
        Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String linkSite1(int arg0, long arg1) {
        // Same pattern as linkSite0, using cell 2. It is called only from isAllowed's index 2
        // check.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite2(int arg0, long arg1) {
        // Uses cell 3 and serves isAllowed's index 3 check.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite3(int arg0, long arg1) {
        // Uses cell 4 and serves the constructor's index 0 string.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite4(int arg0, long arg1) {
        // Uses cell 5 and serves the contains test in dispatch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite5(int arg0, long arg1) {
        // Uses cell 6 and supplies the first extra string for sendReplacing.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite6(int arg0, long arg1) {
        // Uses cell 7 and supplies the second extra string for sendReplacing.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call site or linkage failure, cached per slot
    private static final class CallSiteLinkage {
        /**
         * There are eight cells: cells 0 and 2 to 7 hold CallSite objects, and cell 1 holds the
         * bootstrap handle. An empty cell means linking has not yet been attempted.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        /**
         * In every keep call shown, one of value and error is null. A non-null error marks a
         * cached failure.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so the first stored entry wins. The
            // returned entry may therefore be another thread's rather than the one just built.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are passed as lookup, name and type, the order c declares. args[2] is
                // the MethodType the site's target must have.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged. Anything else becomes
                // BootstrapMethodError, a LinkageError, so the linkSite catch clauses cache it.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                int parameterCount = bootstrap.type().parameterCount();
                if (parameterCount >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object value = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>)args[2]).invoke(value);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it stands. Otherwise
            // IncompatibleClassChangeError is the default, replaced by the error matching the
            // exception type. For example, a NoSuchMethodException from findStatic becomes
            // NoSuchMethodError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError mapped = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    mapped = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    mapped = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    mapped = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is set to the exception's own cause when present, otherwise to the
                // exception itself.
                mapped.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return mapped;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Works like rethrow, letting the linkSite methods propagate checked exceptions from
            // invokeExact without declaring them.
            throw (T) thrown;
        }
    }
}
