/*
 * Per-player attribute store: values live in a ConcurrentHashMap keyed by each MessageKey's
 * string, and typed accessors read it for the player's name, auth status, mode, remaining attempts
 * and login session. Status changes go through setSession, which holds the shared lock so that
 * checking the old status and writing the new one happen as one step. Exception messages and
 * toString labels come from encrypted strings. Each such string goes through its own lazily linked
 * call site into the bootstrap method c and then the decryptor a, which caches the plaintext by
 * index. The static initializer must run in order: it computes the int and long fields, allocates
 * both string arrays, fills the encrypted table through initStrings, and only then assigns the
 * final constants.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements KeyValueStore; the Object-keyed overrides cast their argument to MessageKey and
 * delegate, so a key of another type fails with ClassCastException.
 */
public class AttributeHolder implements KeyValueStore {

    private static int counterKey;
    private static int enabledMask;
    private static int initialCount;
    private static int resetValue;
    private static int maxCounter;
    private static int indexMask;
    private static int limitMask;
    private static int modeMask;
    private static int flagBits;
    private static int errorCodeC;
    private static int stateLimit;
    private static int idleLimit;
    private static int stateMask;
    private static int flagMask;
    private static int lockCount;
    private static int sessionLimit;
    static final int defaultCount;
    private static int resetMask;
    private static int valueMask;
    /**
     * Zero for every shift count, because shifting, ORing or masking 0 leaves 0.
     */
    private static int errorCodeA = (0 >>> 190 | 0 << ~190 + 1) & ~0;
    private static int timeoutMask;
    private static int sessionMask;
    private static int lengthMask;
    static final int maxSessions;
    static final int defaultLimit;
    private static int stringIndexLimit;
    private static int decodedStringCount;
    /**
     * Set inside initStrings and XORed with a fixed constant there to form that method's DES key
     * material.
     */
    private static long cipherKey;
    /**
     * Holds Base64 ciphertexts filled by initStrings; a() decrypts slot i into the same slot of
     * decodedStrings.
     */
    private static String[] encodedStrings;
    private static int decodedStringLength;
    private static String[] decodedStrings;
    /**
     * These longs are XORed in pairs, or passed singly, as the long argument of a(), which folds
     * it into the key it decrypts with.
     */
    private static long sessionSeedJ;
    private static long sessionSeedE;
    private static long sessionSeedQ;
    static final int stringCountLimit;
    private static long sessionSeedAD;
    private static long sessionSeedV;
    private static long sessionSeedS;
    private static long sessionSeedB2;
    private static long sessionSeedAG;
    private static long sessionSeedI;
    private static long sessionSeedD;
    private static long sessionSeedAK;
    private static long sessionSeedAB;
    private static long sessionSeedB;
    private static long sessionSeedAA;
    private static long sessionSeedH;
    private static long sessionSeedP;
    private static long sessionSeedF;
    private static long sessionSeedG;

    public String getName() {
        String name = (String) getValue(MessageKey.NAME);
        if (name != null) {
            return name;
        }
        // Thrown only when no NAME attribute is stored; the message is two decrypted fragments
        // around the owner's name.
        throw new IllegalStateException(missingNameStart(timeoutMask, sessionSeedF ^ sessionSeedG) + this.owner.getName() + missingNameEnd(modeMask, sessionSeedI ^ sessionSeedJ));
    }

    private static void initStrings() {
        try {
            cipherKey = 8703845570856951614L;
            // The key material is derived from cipherKey rather than used directly; a() applies a
            // similar XOR to its own argument.
            long x = cipherKey ^ 0x7e192d7e2e0b32c4L;
            // Both algorithm names are spelled as byte arrays and turned into Strings as UTF-8
            // before lookup.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (3 + 66), (byte) (49 + 34), 47, (byte) (5 + 62), (byte) (53 + 13), (byte) (31 + 36), (byte) (41 + 6), (byte) (56 + 24), (byte) (70 + 5), (byte) (57 + 10), (byte) (74 + 9), (byte) (50 + 3), (byte) (31 + 49), (byte) (92 + 5), (byte) (70 + 30), (byte) (68 + 32), (byte) (4 + 101), (byte) (87 + 23), (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83}, StandardCharsets.UTF_8));
            byte[] xx = new byte[8];
            // Splits x into eight big-endian bytes, the top byte first, because DESKeySpec reads
            // its key from the first eight bytes of the array.
            xx[0] = (byte) ((int) (x >>> 56));
            for (int i = 1; i < 8; i++) {
                // For byte i, shifting left by 8*i drops the higher bytes and the unsigned shift
                // by 56 brings byte i down to the low position; for i = 1 this yields the
                // second-highest byte of x.
                xx[i] = (byte) ((int) (x << i * 8 >>> 56));
            }
            // The IV is all zero bytes, matching the IV that a() uses, so both ciphers are set up
            // the same way.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(xx)), new IvParameterSpec(new byte[8]));

            // The loop body runs with i = 0, so case 0 fills slots 0 to 11 of encodedStrings, the
            // slots a() later reads by index.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        // Each StringDecoder7 call turns its literal into Base64 text; a() later
                        // Base64-decodes and decrypts these on demand.
                        encodedStrings[0] = StringDecoder7.E("\u055d\u055b\u054b\u056c\u053f\u057c\u0580\u0553\u0565\u0540\u0559\u055a\u0569\u055e\u0587\u058a\u0568\u0589\u0557\u0578\u0548\u0582\u0562\u056e\u0586\u056a\u0560\u0550\u056a\u0579\u0589\u058c\u057b\u055b\u055b\u0580\u0575\u0577\u056c\u05a5\u05a5\u0573\u057b\u056c", (byte) 72, 69);
                        encodedStrings[1] = StringDecoder7.F("\u054e\u0555\u0579\u0579\u0554\u055b\u054f\u056d\u0579\u055c\u0575\u054c", (byte) 72, 70);
                        encodedStrings[2] = StringDecoder7.C("\u04ee\u04c5\u04c2\u04fc\u04da\u050c\u0503\u0506\u04f9\u04fe\u04e0\u04c7\u04df\u04f3\u04ff\u04f6\u04e2\u04d5\u04e0\u0503\u04fb\u04f4\u04f2\u04db\u04f0\u0519\u0517\u050d\u04f7\u04df\u04fd\u0501\u04f8\u04e3\u0521\u04f2\u0507\u0501\u051f\u0529\u052a\u0508\u0522\u04f5", (byte) 72, 67);
                        encodedStrings[3] = StringDecoder7.B("\u0159\u0160\u0184\u0184\u015f\u0166\u015a\u0178\u0184\u0167\u0180\u0157", (byte) 72, 66);
                        encodedStrings[4] = StringDecoder7.A("\u0146\u0157\u0161\u016c\u0162\u018c\u017f\u0158\u0169\u0163\u0169\u0152\u0189\u0190\u015f\u0157\u0175\u0164\u019b\u0190\u018f\u016f\u016c\u019c\u0192\u01a0\u019b\u018b\u0178\u018f\u017c\u015d\u01a3\u0182\u019f\u018a\u019c\u0177\u0164\u01a1\u017b\u017e\u019d\u019e\u018f\u018d\u0176\u018c\u016a\u01ae\u01af\u01ac\u0189\u0175\u01b1\u017c\u0177\u01bd\u01c0\u0180\u01af\u019a\u017d\u019c\u0185\u017b\u0183\u017d\u01cc\u017f\u01a6\u01a1\u01d0\u01bf\u01a8\u018d\u018c\u018e\u01d2\u01c7\u0191\u0196\u01c2\u01b8\u01a7\u01cb\u01a2\u01a3", (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.B("\u0179\u018a\u0184\u0146\u0167\u017d\u0186\u017f\u0186\u018c\u0163\u018c\u0182\u0182\u017e\u0188\u0194\u0163\u0163\u0193\u0176\u0165\u0162\u0163", (byte) 72, 66);
                        encodedStrings[6] = StringDecoder7.D("\u0504\u04fa\u04d0\u0509\u04f6\u04db\u050a\u050b\u050e\u0504\u04c8\u04c7\u04eb\u04f0\u0512\u04de\u050c\u0510\u04ed\u0506\u050b\u0509\u04e0\u04e1", (byte) 72, 68);
                        encodedStrings[7] = StringDecoder7.E("\u0570\u0558\u055b\u0570\u056b\u0576\u0584\u055f\u057a\u055e\u0574\u0578\u0581\u0547\u0543\u0578\u0546\u058b\u056d\u0569\u0548\u0562\u0549\u0553\u0589\u0566\u0592\u058c\u059a\u058d\u0554\u0567", (byte) 72, 69);
                        encodedStrings[8] = StringDecoder7.F("\u054a\u0571\u054c\u0538\u0569\u057f\u055f\u055e\u0559\u057e\u0571\u0545\u057c\u0555\u054b\u0562\u0564\u0581\u056d\u0584\u057f\u0590\u0557\u0558", (byte) 72, 70);
                        encodedStrings[9] = StringDecoder7.F("\u056e\u0558\u054d\u055c\u057b\u057e\u0575\u0573\u057b\u0544\u055b\u054c", (byte) 72, 70);
                        encodedStrings[10] = StringDecoder7.A("\u0181\u0186\u015a\u0147\u0160\u016d\u0176\u0180\u0149\u0191\u018e\u014b\u0154\u0186\u016a\u0155\u018a\u0199\u018b\u019c\u0166\u019b\u0162\u0163", (byte) 72, 65);
                        encodedStrings[11] = StringDecoder7.F("\u054d\u054e\u0560\u056d\u053a\u0551\u057a\u0541\u0563\u0570\u0581\u054c", (byte) 72, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04e6\u04e4\u04d4\u04f5\u04c8\u0505\u0509\u04dc\u04ee\u04c9\u04e2\u04e3\u04f2\u04e7\u0510\u0513\u04f1\u0512\u04e0\u0501\u04d1\u050b\u04eb\u04f7\u050f\u04f3\u04e9\u04d9\u04f3\u0502\u0512\u0515\u0518\u0523\u04e1\u0511\u04fa\u0503\u04e7\u0508\u0504\u0521\u0500\u04f5", (byte) 72, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0185\u0189\u0141\u0187\u0166\u0147\u015b\u017b\u017c\u0187\u014d\u0157", (byte) 72, 65);
                        encodedStrings[2] = StringDecoder7.D("\u04ee\u04c5\u04c2\u04fc\u04da\u050c\u0503\u0506\u04f9\u04fe\u04e0\u04c7\u04df\u04f3\u04ff\u04f6\u04e2\u04d5\u04e0\u0503\u04fb\u04f4\u04f2\u04db\u04f0\u0519\u0517\u050d\u04f7\u04df\u04fd\u0501\u0520\u0502\u0523\u04fe\u04f2\u050b\u0516\u0516\u051b\u0524\u04e6\u04f0\u0502\u052b\u0506\u0511\u04ed\u0527\u0538\u0524\u050d\u0539\u0500\u0501", (byte) 72, 68);
                        encodedStrings[3] = StringDecoder7.A("\u0158\u0154\u016b\u017c\u0179\u0182\u014a\u018a\u018a\u0172\u0151\u0157", (byte) 72, 65);
                        encodedStrings[4] = StringDecoder7.A("\u0146\u0157\u0161\u016c\u0162\u018c\u017f\u0158\u0169\u0163\u0169\u0152\u0189\u0190\u015f\u0157\u0175\u0164\u019b\u0190\u018f\u016f\u016c\u019c\u0192\u01a0\u019b\u018b\u0178\u018f\u017c\u015d\u01a3\u0182\u019f\u018a\u019c\u0177\u0164\u01a1\u017b\u017e\u019d\u019e\u018f\u018d\u0176\u018c\u016a\u01ae\u01af\u01ac\u0189\u0175\u01b1\u017c\u0177\u01bd\u01c0\u0180\u01af\u019a\u017d\u019c\u0185\u017b\u0183\u017d\u01cc\u017f\u01a6\u01a1\u01d0\u01bf\u01a8\u01c3\u019e\u0194\u018f\u01c9\u01af\u01d1\u0194\u01d6\u01c5\u01cd\u01b9\u01cc\u01c9\u01b6\u01de\u01c4\u01a0\u01a0\u01e2\u019e", (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.B("\u0179\u018a\u0184\u0146\u0167\u017d\u0186\u017f\u0186\u018c\u0163\u014b\u018a\u014c\u016b\u014f\u0197\u0187\u0176\u019c\u015c\u0198\u0167\u0191\u018b\u018b\u0162\u01a4\u0194\u015b\u019f\u01a6", (byte) 72, 66);
                        encodedStrings[6] = StringDecoder7.C("\u0504\u04fa\u04d0\u0509\u04f6\u04db\u050a\u050b\u050e\u0504\u04c9\u04e0\u04e0\u0514\u0511\u04ef\u0505\u0508\u04f4\u04eb\u04ed\u0509\u04e0\u04e1", (byte) 72, 67);
                        encodedStrings[7] = StringDecoder7.E("\u0570\u0558\u055b\u0570\u056b\u0576\u0584\u055f\u057a\u055e\u0574\u0578\u0581\u0547\u0543\u0578\u0546\u058b\u056d\u0569\u0548\u055f\u0567\u054c\u0585\u058b\u056b\u0586\u054b\u0565\u0597\u056b", (byte) 72, 69);
                        encodedStrings[8] = StringDecoder7.B("\u0155\u017c\u0157\u0143\u0174\u018a\u016a\u0169\u0164\u0189\u017e\u0193\u0162\u0165\u0182\u0166\u0167\u018a\u0172\u0169\u0158\u0175\u0162\u0163", (byte) 72, 66);
                        encodedStrings[9] = StringDecoder7.E("\u057d\u0575\u057b\u057b\u0539\u054c\u0580\u0579\u054d\u0578\u0561\u0576\u0549\u0543\u0560\u0563\u0578\u055a\u058d\u0582\u054f\u055a\u0557\u0558", (byte) 72, 69);
                        encodedStrings[10] = StringDecoder7.D("\u04ff\u0504\u04d8\u04c5\u04de\u04eb\u04f4\u04fe\u04c7\u050f\u050b\u04e5\u04f0\u0503\u04e2\u0507\u04e4\u04e4\u0509\u04fa\u04ee\u0509\u04e0\u04e1", (byte) 72, 68);
                        encodedStrings[11] = StringDecoder7.F("\u057a\u0557\u0579\u0578\u055b\u0570\u057f\u057b\u053e\u0564\u053e\u054c", (byte) 72, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0575\u0573\u0556\u0573\u055a\u0563\u0574\u053d\u0557\u0542\u057a\u057f\u0579\u0567\u0544\u0589\u056d\u0580\u054d\u0550\u0579\u0567\u0586\u0584\u058a\u057f\u0589\u0582\u054f\u058f\u0572\u0588", (byte) 72, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0545\u0536\u057b\u0577\u053a\u0580\u0576\u057d\u057a\u055b\u0558\u0558\u0588\u057b\u0543\u0569\u0575\u0557\u056a\u0562\u0591\u056a\u0557\u0558", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable ex) {
            // Passes any failure on unchanged, checked ones included, so a broken string table
            // surfaces during class initialization.
            throw rethrow(ex);
        }
    }

    @Nullable
    public Object getAttribute(MessageKey key) {
        // Lookups use key.getKey(), so two MessageKey objects with the same key string share one
        // entry.
        return this.attributes.get(key.getKey());
    }

    public void setAttribute(MessageKey key, Object object) {
        // ConcurrentHashMap rejects null values, so storing null throws NullPointerException; use
        // removeAttribute to clear an entry.
        this.attributes.put(key.getKey(), object);
    }

    /**
     * Starts at initialCount, which is Integer.reverse(0) = 0.
     */
    final AtomicInteger counter;
    private final Player2 owner;
    /**
     * Public so that outside code can synchronize with setSession on the same monitor.
     */
    public final Object lock;
    private final Map<String, Object> attributes;

    AttributeHolder(Player2 owner) {
        this.attributes = new ConcurrentHashMap<>();
        this.lock = new Object();
        // Static fields are assigned before any instance exists, so initialCount already holds its
        // computed value here.
        this.counter = new AtomicInteger(initialCount);
        this.owner = owner;
    }

    public Player2 getOwner() {
        return this.owner;
    }

    public boolean hasAttribute(MessageKey key) {
        return this.attributes.containsKey(key.getKey());
    }

    public AuthStatus2 getSession() {
        // Passes AuthStatus2.DEFAULT as the fallback, so a player with no stored STATUS is
        // reported with that value.
        return (AuthStatus2) getOrDefault(MessageKey.STATUS, AuthStatus2.DEFAULT);
    }

    public void incrementCounter() {
        // Does nothing until ATTEMPTS has been set once, so counting starts only after some other
        // code stores an initial value.
        if (hasAttribute(MessageKey.ATTEMPTS)) {
            // resetValue is Integer.reverse(Integer.MIN_VALUE) = 1, so a stored count of 2 becomes
            // 3; maxCounter (Integer.reverse(-1) = -1) is only the default passed to getInt.
            setAttribute(MessageKey.ATTEMPTS, getInt(MessageKey.ATTEMPTS, maxCounter) + resetValue);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 of the shared table holds the handle to c and is never used for a string call
        // site, so every call site shares one lookup.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The first thread whose keep succeeds decides the outcome, and any later thread
                // adopts that stored result.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AttributeHolder.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into a LinkageError and kept, so every later use
                // rethrows the same error rather than retrying.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(1, null, ex);
            }
        }
        // Throws the stored LinkageError if linking failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) Object shape matches the signature of c exactly, which
        // findStatic requires.
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    // Bootstrap method: binds each call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // A MutableCallSite whose target is a(int, long), found through the caller's lookup
            // and then adapted with asType to the type the site asked for.
            return new MutableCallSite(lookup.findStatic(AttributeHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00fb\u011d\u011f\u00ff\u0123\u0142\u013a\u0150\u013c\u010b\u0149\u013f\u014d\u0147\u0110\u0135\u0157\u0156\u014e\u0154\u014e\u0123", (byte) 42, 65), AttributeHolder.class.getClassLoader())
                    ).asType(methodType)
            );
        } catch (Exception e) {
            // The site name and requested type are included in the message to identify which link
            // failed.
            throw new RuntimeException(StringDecoder7.A("\u0136\u0143\u0142\u0105\u0145\u0141\u013c\u0145\u0150\u013f\u010c\u014a\u014e\u0147\u014a\u0150\u0112\u04ad\u04a4\u04a2\u048d\u049c\u047d\u04aa\u04a8\u0494\u04a2\u04a0\u04b4\u0483\u012b", (byte) 42, 65) + methodName + StringDecoder7.F("\u0520", (byte) 42, 70) + methodType.toString(), e);
        }
    }

    @Nullable
    public <T> T removeAttribute(MessageKey key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // uses the result.
        return (T) this.attributes.remove(key.getKey());
    }

    @Override
    public String toString() {
        // Builds the text from decrypted labels between the map, owner, lock and counter;
        // indexMask is Integer.reverse(-1) = -1, so limitMask & indexMask equals limitMask.
        return attributesLabel(lengthMask, sessionSeedB) + this.attributes + ownerLabel(flagMask, sessionSeedAA ^ sessionSeedAB) + getOwner() + lockLabel(sessionLimit, sessionSeedAD ^ sessionSeedE) + this.lock + counterLabel(flagBits, sessionSeedAG ^ sessionSeedH) + this.counter + toStringEnd(limitMask & indexMask, sessionSeedAK);
    }

    @Override
    @Nullable
    public Object getAttribute(Object key) {
        return getAttribute((MessageKey) key);
    }

    public void setSession(AuthStatus2 status, @Nullable AuthStatus2 oldStatus) {
        // Holding the lock makes the status check and the write one atomic step for every caller
        // that also synchronizes on lock.
        synchronized (this.lock) {
            // A null oldStatus skips the check and sets the status unconditionally.
            if (oldStatus != null) {
                AuthStatus2 current = getSession();
                if (oldStatus != current) {
                    // On a mismatch nothing is written; the message names the player, the actual
                    // status and the expected one.
                    throw new IllegalStateException(statusMismatchStart(valueMask, sessionSeedP ^ sessionSeedQ) + this.owner.getName() + currentStatusLabel(resetMask, sessionSeedS) + current + expectedStatusLabel(stateMask & sessionMask, sessionSeedV) + oldStatus);
                }
            }

            setAttribute(MessageKey.STATUS, status);
        }
    }

    public ConfigSource getMode() {
        ConfigSource mode = MessageHelper.getMode();
        // The per-player MODE attribute is consulted only when the setting is on; otherwise the
        // global mode from MessageHelper always wins.
        if (Settings.MODE_PER_PLAYER.asBoolean()) {
            return (ConfigSource) getOrDefault(MessageKey.MODE, mode);
        }

        return mode;
    }

    @Nullable
    public Integer getRemaining() {
        // Returns null when ATTEMPTS was never stored, so callers can tell "not counting" apart
        // from zero remaining.
        Integer gauge = (Integer) getValue(MessageKey.ATTEMPTS);
        if (gauge != null) {
            // A per-player MAX_ATTEMPTS overrides the configured limit; with a limit of 5 and 2
            // stored attempts the result is 3, and it goes negative once attempts pass the limit.
            int attempts = getInt(MessageKey.MAX_ATTEMPTS, Settings.MAX_ATTEMPTS.asInt());
            return attempts - gauge;
        }
        return null;
    }

    @Override
    public boolean hasAttribute(Object key) {
        return hasAttribute((MessageKey) key);
    }

    public boolean isActive() {
        ConfigSource mode = getMode();
        boolean isShared = mode == ConfigSource.ACTIVE_PRIMARY || mode == ConfigSource.ACTIVE_SECONDARY;
        // enabledMask is 4194304 = 2^22 rotated: >>> 214 shifts by 214 mod 32 = 22 to give 1, and
        // << -214 shifts by 10 past bit 31 to give 0, so 1; counterKey is 0, so the result is true
        // only for the two ACTIVE modes.
        return ((isShared ? enabledMask : counterKey) & 1) != 0;
    }

    @Nullable
    public ConfigSource getState() {
        // Unlike getMode, returns the raw stored MODE with no global fallback and no settings
        // check, so it is null when nothing is stored.
        return (ConfigSource) getValue(MessageKey.MODE);
    }

    public <T> T computeAttribute(MessageKey key, Function<String, T> compute) {
        // computeIfAbsent gives compute the string key, runs it only when the entry is missing,
        // and stores nothing if it returns null.
        return (T) this.attributes.computeIfAbsent(key.getKey(), compute);
    }

    public BedrockLinkState getSettings() {
        BedrockLinkState v = (BedrockLinkState) getValue(MessageKey.LOGIN_SESSION);
        if (v != null) {
            return v;
        }
        // Thrown only when no LOGIN_SESSION is stored; errorCodeA is always 0 and the message
        // wraps the owner's name.
        throw new IllegalStateException(missingSessionStart(errorCodeA, sessionSeedB2) + this.owner.getName() + missingSessionEnd(errorCodeC, sessionSeedD));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long x) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key depends on the caller's long, so each call site passes the seed value
        // that matches its string.
        long key = x ^ 0x37L ^ 0x7e192d7e2e0b32c4L;
        // Decrypts at most once per index in normal use; two threads arriving together may both
        // decrypt, and each stores the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (12 + 57), (byte) (10 + 73), (byte) (20 + 27), (byte) (50 + 17), (byte) (25 + 41), (byte) (31 + 36), (byte) (23 + 24), (byte) (64 + 16), (byte) (6 + 69), (byte) (58 + 9), (byte) (43 + 40), (byte) (7 + 46), 80, (byte) (20 + 77), (byte) (41 + 59), 100, (byte) (88 + 17), (byte) (76 + 34), (byte) (34 + 69)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (64 + 5), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Thrown only if the JCE provider lacks the named cipher or key factory.
                throw new RuntimeException(StringDecoder7.C("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0831\u0828\u0826\u0811\u0820\u0801\u082e\u082c\u0818\u0826\u0824\u0838\u0807", (byte) 54, 67));
            }
            byte[] xx = new byte[8];
            // Same big-endian byte split as in initStrings: byte i of the key is (key << 8*i) >>>
            // 56.
            xx[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                xx[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(xx)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded first, then decrypted, then read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following call sites decrypts one string through the bootstrap method c on first use.
    private static String missingNameStart(int index, long x) {
        // Cell 0 caches this site; the first call links it and later calls reuse the stored
        // CallSite.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site() calls c with (lookup, name, type); c uses the name only in its failure
                // message, and the type must be (int, long)String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs an exact type match, so the (String) cast and the int and long
            // arguments must together form exactly (int, long)String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            // Rethrows any failure from the target unchanged, including a stored LinkageError.
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String statusMismatchStart(int index, long x) {
        // Cell 8; supplies the opening of setSession's status-mismatch message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static MethodType siteType() {
        // Mirrors the (int, long) parameters and String result of a, so c's asType adapts its
        // target without changing it.
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String missingNameEnd(int index, long x) {
        // Cell 2; supplies the closing fragment of getName's missing-name message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String attributesLabel(int index, long x) {
        // Cell 3; first label in toString.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String ownerLabel(int index, long x) {
        // Cell 4; toString label that precedes the owner.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String lockLabel(int index, long x) {
        // Cell 5; toString label that precedes the lock.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String counterLabel(int index, long x) {
        // Cell 6; toString label that precedes the counter.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String toStringEnd(int index, long x) {
        // Cell 7; last fragment of toString.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String currentStatusLabel(int index, long x) {
        // Cell 9; labels the actual status in setSession's mismatch message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String expectedStatusLabel(int index, long x) {
        // Cell 10; labels the expected status in setSession's mismatch message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String missingSessionStart(int index, long x) {
        // Cell 11; opening of getSettings' missing-session message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    private static String missingSessionEnd(int index, long x) {
        // Cell 12, the last of the 13 cells; closing of getSettings' missing-session message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinkage.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, x);
        } catch (Throwable ex) {
            throw CallSiteLinkage.<RuntimeException>pass(ex);
        }
    }

    static {
        // Several seeds repeat the same reversed constant, so sites that pass the same XOR pair
        // give a() the same key.
        sessionSeedB2 = Long.reverse(-8000482691212225762L);
        errorCodeC = 65536 >>> 48 | 65536 << -48;
        sessionSeedD = Long.reverse(-8000482691212225762L);
        // Fields written as (v >>> n | v << -n) are rotations of v; Java takes shift counts mod
        // 32, so each amount is n mod 32.
        timeoutMask = (1048576 >>> 51 | 1048576 << ~51 + 1) & ~0;
        sessionSeedF = Long.reverse(9005109501738767134L);
        sessionSeedG = Long.reverse(-1441151880758558720L);
        modeMask = Integer.reverse(-1073741824);
        sessionSeedI = Long.reverse(9005109501738767134L);
        sessionSeedJ = Long.reverse(-1441151880758558720L);
        enabledMask = (4194304 >>> 214 | 4194304 << -214) & ~0;
        counterKey = 0 >>> 156 | 0 << -156;
        maxCounter = Integer.reverse(-1);
        resetValue = Integer.reverse(Integer.MIN_VALUE);
        valueMask = 1073741824 >>> 220 | 1073741824 << ~220 + 1;
        sessionSeedP = Long.reverse(9005109501738767134L);
        sessionSeedQ = Long.reverse(-1441151880758558720L);
        resetMask = Integer.reverse(-1610612736);
        sessionSeedS = Long.reverse(-8000482691212225762L);
        stateMask = 12582912 >>> 245 | 12582912 << ~245 + 1;
        sessionMask = Integer.reverse(-1);
        sessionSeedV = Long.reverse(-8000482691212225762L);
        initialCount = Integer.reverse(0);
        lengthMask = -536870912 >>> 157 | -536870912 << ~157 + 1;
        sessionSeedB = Long.reverse(-8000482691212225762L);
        flagMask = Integer.reverse(268435456);
        sessionSeedAA = Long.reverse(9005109501738767134L);
        sessionSeedAB = Long.reverse(-1441151880758558720L);
        sessionLimit = 75497472 >>> 119 | 75497472 << -119;
        sessionSeedAD = Long.reverse(9005109501738767134L);
        sessionSeedE = Long.reverse(-1441151880758558720L);
        flagBits = Integer.reverse(1342177280);
        sessionSeedAG = Long.reverse(9005109501738767134L);
        sessionSeedH = Long.reverse(-1441151880758558720L);
        limitMask = (11534336 >>> 20 | 11534336 << ~20 + 1) & ~0;
        indexMask = Integer.reverse(-1);
        sessionSeedAK = Long.reverse(-8000482691212225762L);
        // 1610612736 is 0x60000000; >>> 27 gives 12 and << 5 shifts every set bit out, so
        // decodedStrings gets 12 slots.
        decodedStringLength = (1610612736 >>> 27 | 1610612736 << ~27 + 1) & ~0;
        // Reversing 0x30000000 moves bits 28 and 29 to bits 3 and 2, giving 12, so both arrays
        // cover indices 0 to 11 that initStrings writes.
        decodedStringCount = Integer.reverse(805306368);
        idleLimit = Integer.reverse(Integer.MIN_VALUE);
        stateLimit = -1073741825 >>> 254 | -1073741825 << ~254 + 1;
        lockCount = (0 >>> 8 | 0 << ~8 + 1) & ~0;
        stringIndexLimit = Integer.reverse(-1);
        // Both arrays must exist before initStrings runs, because it writes encodedStrings and a()
        // reads decodedStrings.
        decodedStrings = new String[decodedStringLength];
        encodedStrings = new String[decodedStringCount];
        initStrings();
        // Final constants are assigned only after initStrings succeeds: defaultLimit 1,
        // maxSessions -2 (0xBFFFFFFF rotated left by 2), defaultCount 0 and stringCountLimit -1.
        defaultLimit = idleLimit;
        maxSessions = stateLimit;
        defaultCount = lockCount;
        stringCountLimit = stringIndexLimit;
    }

    /**
     * Write-once memo of linking results, one cell per slot: cell 1 holds the bootstrap handle and
     * cells 0 and 2 to 12 each hold one string call site.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills an empty cell only, so after a race every thread returns the
            // same first stored result, success or failure.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link stays failed: each later get throws the same stored error.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, type), so args[2] is the MethodType the site requested.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested one, which
                // keeps the invokeExact calls well typed.
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error ex) {
                // Errors such as LinkageError pass through unchanged; any other failure is wrapped
                // in BootstrapMethodError.
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least a Lookup and one more argument, as a
                // constant bootstrap needs.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Passes the bootstrap result through an identity handle of type args[2], which
                // casts or unboxes it to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is; otherwise the error
            // subtype follows the exception class, with IncompatibleClassChangeError as the
            // default.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow: the Throwable leaves unwrapped and the call sites use
         * it with throw.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable ex) throws T { throw (T) ex; }
    }
}
