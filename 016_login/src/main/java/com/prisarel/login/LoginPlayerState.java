/*
 * Keeps one player's login session state: a concurrent map of values keyed by the strings of
 * SessionKey entries, a lock object, and a counter. Typed getters and setters read and write that
 * map, and some of them throw IllegalStateException when a required entry is absent. The texts for
 * those messages and for toString come from slots of a table of twelve encrypted strings. Each
 * linkedString method links a call site through c to the static method a, which decrypts the
 * requested slot with a key derived from its long argument and caches the result. CallSiteLinkage
 * stores each slot's link result so that linking runs once per slot.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Session state for a single LoginPlayer. Its values live in valuesMap, and transition is the only
 * method that takes the lock. Message texts are fetched by passing an index field and the XOR of
 * its key fields to a linkedString method.
 */
public class LoginPlayerState implements StringListSource
{
    /**
     * Each index field names a slot in the string tables, and the long key fields beside it are
     * combined, usually by XOR, into the long that a receives. This first expression is 0 shifted
     * both ways, so recordIndex0 is 0.
     */
    private static int recordIndex0 = (0 >>> 133 | 0 << -133) & ~0;
    private static long recordKey0A = Long.reverse(-955581011564895366L);
    private static long recordKey0B;
    private static int recordIndex1;
    private static long recordKey1;
    private static int labelIndex0;
    private static long labelKey0A;
    private static long labelKey0B;
    private static int labelIndex1;
    private static long labelKey1A;
    private static long labelKey1B;
    /**
     * isActive reads bit 0 of these two flags. The static block sets matchedEditionFlag to 1 and
     * otherEditionFlag to 0.
     */
    private static int matchedEditionFlag;
    private static int otherEditionFlag;
    /**
     * incrementAttempts uses these: attemptDefault is the fallback count (-1) and attemptStep is
     * the amount added (1).
     */
    private static int attemptDefault;
    private static int attemptStep;
    private static int transitionIndex0;
    private static long transitionKey0A;
    private static long transitionKey0B;
    private static int transitionIndex1;
    private static long transitionKey1;
    private static int transitionIndex2;
    private static long transitionKey2A;
    private static long transitionKey2B;
    /**
     * The constructor uses this as the counter's start value. The static block sets it to 0, and
     * class initialization finishes before any constructor runs.
     */
    private static int counterStart;
    private static int toStringIndex0;
    private static long toStringKey0A;
    private static long toStringKey0B;
    private static int toStringIndex1;
    private static long toStringKey1A;
    private static long toStringKey1B;
    private static int toStringIndex2;
    private static long toStringKey2A;
    private static long toStringKey2B;
    private static int toStringIndex3;
    private static long toStringKey3;
    private static int toStringIndex4;
    private static long toStringKey4A;
    private static long toStringKey4B;
    /**
     * Sizes of the two string tables. The static block sets both to 12, which matches slots 0 to
     * 11.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * These are copied into the final fields attemptLimit, defaultStatus and initialCounter at the
     * end of the static block, giving -1, 1 and 0.
     */
    private static int attemptLimitValue;
    private static int defaultStatusValue;
    private static int initialCounterValue;
    /**
     * initEncryptedStrings fills in this seed and XORs it with a constant to get the bytes for a
     * key.
     */
    private static long stringSeed;
    private final LoginPlayer backend;
    /**
     * Keys are SessionKey.getKey() strings. ConcurrentHashMap rejects null keys and null values,
     * so put(key, null) throws NullPointerException and a key that is present always maps to a
     * non-null value.
     */
    private final Map<String, Object> valuesMap = new ConcurrentHashMap<>();
    /**
     * Public monitor that transition holds, so its check of the current state and its write of the
     * new one happen as a single step relative to other transition calls. Plain put calls do not
     * take it.
     */
    public final Object lock = new Object();
    /**
     * Starts at counterStart, which is 0. Apart from that, the shown code only prints it in
     * toString.
     */
    final AtomicInteger counter;
    static final int attemptLimit;
    static final int defaultStatus;
    static final int initialCounter;
    /**
     * decryptedStrings caches plain text by slot index in parallel with encryptedStrings. A null
     * slot means that a has not decrypted it yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    LoginPlayerState(LoginPlayer backend)
    {
        counter = new AtomicInteger(counterStart);
        this.backend = backend;
    }

    static
    {
        // The key fields are produced by bit-reversing constants at class load. Only their XOR or
        // pairing at each call site reaches a.
        recordKey0B = Long.reverse(-1585267068834414592L);
        // Integer.reverse moves bit 31 of MIN_VALUE to bit 0, so recordIndex1 is 1.
        recordIndex1 = Integer.reverse(Integer.MIN_VALUE);
        recordKey1 = Long.reverse(1782607561876366202L);
        // 1073741824 is bit 30, and reversing it gives bit 1, so labelIndex0 is 2.
        labelIndex0 = Integer.reverse(1073741824);
        labelKey0A = Long.reverse(-955581011564895366L);
        labelKey0B = Long.reverse(-1585267068834414592L);
        // -1073741824 has bits 31 and 30 set, which reverse to bits 0 and 1, so labelIndex1 is 3.
        labelIndex1 = Integer.reverse(-1073741824);
        labelKey1A = Long.reverse(-955581011564895366L);
        labelKey1B = Long.reverse(-1585267068834414592L);
        // Java masks an int shift count to 5 bits. 181 mod 32 is 21, and 2097152 (bit 21) >>> 21
        // is 1. The left shift by -181, which is 11, pushes bit 21 past bit 31 and gives 0. The
        // result is 1.
        matchedEditionFlag = (2097152 >>> 181 | 2097152 << ~181 + 1) & ~0;
        // Zero shifted in either direction stays 0, so otherEditionFlag is 0 and isActive returns
        // false for any other edition.
        otherEditionFlag = 0 >>> 170 | 0 << -170;
        // Reversing -1, which has all bits set, gives -1.
        attemptDefault = Integer.reverse(-1);
        // 252 mod 32 is 28, so 268435456 (bit 28) >>> 28 is 1. The left shift by 4 overflows to 0,
        // so attemptStep is 1.
        attemptStep = 268435456 >>> 252 | 268435456 << -252;
        // 241 mod 32 is 17, so bit 19 moves to bit 2 and gives 4. The left shift by 15 overflows
        // to 0, so transitionIndex0 is 4.
        transitionIndex0 = (524288 >>> 241 | 524288 << ~241 + 1) & ~0;
        transitionKey0A = Long.reverse(-955581011564895366L);
        transitionKey0B = Long.reverse(-1585267068834414592L);
        // -1610612736 has bits 31 and 29 set, which reverse to bits 0 and 2, so transitionIndex1
        // is 5.
        transitionIndex1 = Integer.reverse(-1610612736);
        transitionKey1 = Long.reverse(1782607561876366202L);
        // 36 mod 32 is 4, and 96 >>> 4 is 6. The left shift by 28 moves bits 5 and 6 out of range,
        // so transitionIndex2 is 6.
        transitionIndex2 = 96 >>> 36 | 96 << ~36 + 1;
        transitionKey2A = Long.reverse(-955581011564895366L);
        transitionKey2B = Long.reverse(-1585267068834414592L);
        counterStart = 0 >>> 132 | 0 << ~132 + 1;
        // The bits 31, 30 and 29 of -536870912 reverse to bits 0, 1 and 2, so toStringIndex0 is 7.
        toStringIndex0 = Integer.reverse(-536870912);
        toStringKey0A = Long.reverse(-955581011564895366L);
        toStringKey0B = Long.reverse(-1585267068834414592L);
        // 247 mod 32 is 23, so bit 26 moves to bit 3 and gives 8. The left shift overflows to 0,
        // so toStringIndex1 is 8.
        toStringIndex1 = 67108864 >>> 247 | 67108864 << -247;
        toStringKey1A = Long.reverse(-955581011564895366L);
        toStringKey1B = Long.reverse(-1585267068834414592L);
        // 2304 has bits 8 and 11 set. Shifting right by 8 gives 9, and the left shift by 24
        // overflows, so toStringIndex2 is 9.
        toStringIndex2 = 2304 >>> 72 | 2304 << -72;
        toStringKey2A = Long.reverse(-955581011564895366L);
        toStringKey2B = Long.reverse(-1585267068834414592L);
        // 655360 has bits 17 and 19 set. Shifting right by 16 gives 10, and the left shift by 16
        // overflows, so toStringIndex3 is 10.
        toStringIndex3 = 655360 >>> 16 | 655360 << -16;
        toStringKey3 = Long.reverse(1782607561876366202L);
        // -805306368 has bits 31, 30 and 28 set, which reverse to bits 0, 1 and 3, so
        // toStringIndex4 is 11.
        toStringIndex4 = Integer.reverse(-805306368);
        toStringKey4A = Long.reverse(-955581011564895366L);
        toStringKey4B = Long.reverse(-1585267068834414592L);
        // 805306368 has bits 29 and 28 set, which reverse to bits 2 and 3, so each table gets 12
        // slots.
        decryptedCount = Integer.reverse(805306368);
        encryptedCount = Integer.reverse(805306368);
        // 165 mod 32 is 5 and -165 mod 32 is 27. So -1 >>> 5 keeps the low 27 bits, -1 << 27 keeps
        // the high 5 bits, and together they give -1.
        attemptLimitValue = -1 >>> 165 | -1 << ~165 + 1;
        defaultStatusValue = Integer.reverse(Integer.MIN_VALUE);
        initialCounterValue = Integer.reverse(0);
        // Both arrays have to exist before initEncryptedStrings writes slots 0 to 11 and before
        // any call to a reads them. Moving these lines below that call would raise
        // NullPointerException during class initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Any throwable from here reaches the class loader. A non-Error throwable shows up as
        // ExceptionInInitializerError, and after that the class cannot be used.
        initEncryptedStrings();
        attemptLimit = attemptLimitValue;
        defaultStatus = defaultStatusValue;
        initialCounter = initialCounterValue;
    }

    /**
     * With a non-null currentState, the call succeeds only if the stored state is the same object.
     * For example, if the stored state is X, transition(Y, X) stores Y, but a later transition(Z,
     * X) throws because Y is now stored. Passing null for currentState skips the check and always
     * stores newState.
     */
    public void transition(AuthState newState, @Nullable AuthState currentState)
    {
        synchronized (lock)
        {
            if (currentState != null)
            {
                // The comparison uses != on references, so an expected state only matches the
                // identical stored instance.
                AuthState lockState = getLock();
                if (currentState != lockState)
                {
                    // The message joins slots 4, 5 and 6 with the owner's name, the stored state
                    // and the expected state. Those slot texts are decrypted and cached the first
                    // time this path runs.
                    throw new IllegalStateException(linkedString5(transitionIndex0, transitionKey0A ^ transitionKey0B) + backend.getName() + linkedString6(transitionIndex1, transitionKey1) + lockState + linkedString7(transitionIndex2, transitionKey2A ^ transitionKey2B) + currentState);
                }
            }
            put(SessionKey.STATE, newState);
        }
    }

    /**
     * If no STATE entry has been stored yet, this returns AuthState.DEFAULT through getOrDefault,
     * so a fresh session compares equal only to that default.
     */
    public AuthState getLock()
    {
        return (AuthState) getOrDefault(SessionKey.STATE, AuthState.DEFAULT);
    }

    public LoginPlayer getOwner()
    {
        return backend;
    }

    /**
     * The entry is stored under id.getKey(). A null value is rejected by ConcurrentHashMap with
     * NullPointerException.
     */
    public void put(SessionKey id, Object value)
    {
        valuesMap.put(id.getKey(), value);
    }

    /**
     * The function receives the string key and runs only when the key is absent. If it returns
     * null, nothing is stored and null is returned. The cast to T is unchecked, so a type mismatch
     * only fails where the caller uses the result.
     */
    public <T> T getOrCompute(SessionKey key, Function<String, T> function)
    {
        return (T) valuesMap.computeIfAbsent(key.getKey(), function);
    }

    /**
     * Returns the removed value, or null when there was none.
     */
    @Nullable
    public <T> T removeValue(SessionKey id)
    {
        return (T) valuesMap.remove(id.getKey());
    }

    /**
     * The global edition from MessageSender is the default. When Setting.EDITION_OVERRIDE is on, a
     * per-session EDITION entry, if present, takes its place.
     */
    public Edition getStatus()
    {
        Edition status = MessageSender.getEdition();
        if (Setting.EDITION_OVERRIDE.getBoolean())
        {
            return (Edition) getOrDefault(SessionKey.EDITION, status);
        }
        return status;
    }

    /**
     * Returns only the per-session EDITION entry, whether or not the override setting is on. It is
     * null when none is stored.
     */
    @Nullable
    public Edition peekStatus()
    {
        return (Edition) get(SessionKey.EDITION);
    }

    /**
     * A LABEL entry must be stored before this is called. Otherwise it throws an
     * IllegalStateException whose message uses slots 2 and 3 around the owner's name.
     */
    public String getLabel()
    {
        String label = (String) get(SessionKey.LABEL);
        if (label != null)
        {
            return label;
        }
        throw new IllegalStateException(linkedString10(labelIndex0, labelKey0A ^ labelKey0B) + backend.getName() + linkedString11(labelIndex1, labelKey1A ^ labelKey1B));
    }

    /**
     * Bit 0 of the flags sets the outcome. ACTIVE_PRIMARY or ACTIVE_SECONDARY reads
     * matchedEditionFlag, which is 1, so the result is true. Any other edition reads
     * otherEditionFlag, which is 0, so the result is false.
     */
    public boolean isActive()
    {
        Edition status = getStatus();
        return status != Edition.ACTIVE_PRIMARY && status != Edition.ACTIVE_SECONDARY ? (otherEditionFlag & 1) != 0 : (matchedEditionFlag & 1) != 0;
    }

    /**
     * Returns null until an ATTEMPTS entry exists. After that it returns the limit minus the
     * count: the session's MAX_ATTEMPTS if one is set, otherwise Setting.MAX_ATTEMPTS. For
     * example, a limit of 5 and 2 attempts gives 3, and a count above the limit gives a negative
     * number.
     */
    @Nullable
    public Integer getRemainingAttempts()
    {
        Integer attempts = (Integer) get(SessionKey.ATTEMPTS);
        if (attempts != null)
        {
            return getInt(SessionKey.MAX_ATTEMPTS, Setting.MAX_ATTEMPTS.getInt()) - attempts.intValue();
        }
        return null;
    }

    /**
     * Does nothing unless ATTEMPTS already exists, so the counting has to be started by putting an
     * initial value. With a stored 2, this stores 2 + attemptStep = 3.
     */
    public void incrementAttempts()
    {
        if (hasKey(SessionKey.ATTEMPTS))
        {
            put(SessionKey.ATTEMPTS, Integer.valueOf(getInt(SessionKey.ATTEMPTS, attemptDefault) + attemptStep));
        }
    }

    /**
     * Since the map holds no null values, a present key always means a non-null value.
     */
    public boolean hasKey(SessionKey key)
    {
        return valuesMap.containsKey(key.getKey());
    }

    /**
     * A RECORD entry must be stored before this is called. Otherwise it throws with slots 0 and 1
     * around the owner's name.
     */
    public AccountRecord getRecord()
    {
        AccountRecord record = (AccountRecord) get(SessionKey.RECORD);
        if (record != null)
        {
            return record;
        } else
        {
            throw new IllegalStateException(linkedString8(recordIndex0, recordKey0A ^ recordKey0B) + backend.getName() + linkedString9(recordIndex1, recordKey1));
        }
    }

    @Nullable
    public Object getValue(SessionKey id)
    {
        return valuesMap.get(id.getKey());
    }

    /**
     * Builds the text from slots 7 to 11 around the map contents, the owner, the lock and the
     * counter. The first call decrypts each of those slots once.
     */
    @Override
    public String toString()
    {
        return linkedString0(toStringIndex0, toStringKey0A ^ toStringKey0B) + valuesMap + linkedString1(toStringIndex1, toStringKey1A ^ toStringKey1B) + getOwner() + linkedString2(toStringIndex2, toStringKey2A ^ toStringKey2B) + lock + linkedString3(toStringIndex3, toStringKey3) + counter + linkedString4(toStringIndex4, toStringKey4A ^ toStringKey4B);
    }

    /**
     * Casts the id to SessionKey, so any other type throws ClassCastException.
     */
    @Override
    @Nullable
    public Object getRawValue(Object id)
    {
        return getValue((SessionKey)id);
    }

    /**
     * Casts like getRawValue and then checks for the key through hasKey.
     */
    @Override
    public boolean hasValue(Object id)
    {
        return hasKey((SessionKey)id);
    }

    // Bootstrap of the string call sites: links each of them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
    {
        try
        {
            // Looks up a static method of this class with the type from the descriptor, then
            // adapts it to the requested type with asType, which fails if the types cannot be
            // converted. The MutableCallSite returned keeps that handle as its target. The name
            // argument is only used in the error message below.
            return new MutableCallSite(lookup.findStatic(LoginPlayerState.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f8\u051a\u051c\u04fc\u0520\u053f\u0537\u054d\u0539\u0508\u0546\u053c\u054a\u0544\u050d\u0532\u0554\u0553\u054b\u0551\u054b\u0520", (byte)20, 69), LoginPlayerState.class.getClassLoader())).asType(type));
        } catch (Exception e)
        {
            // Any lookup or descriptor failure becomes a RuntimeException whose message names the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u079d\u07a3\u07cd\u07c8\u07c7\u07bd\u07cd\u07d0\u07c1\u0445", (byte)20, 67) + name + StringDecoder7.A("\u00e1", (byte)20, 65) + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings; only the first pass of the loop runs.
    private static void initEncryptedStrings()
    {
        try
        {
            // The key bytes come from this seed XORed with a constant, and are split big-endian
            // the same way as in a.
            stringSeed = 6829438081311489359L;
            long salt = stringSeed ^ 0xe6fd3e3385fdd430L;
            // The cipher and key factory names are built from byte arrays at run time. Their
            // getInstance calls throw if the platform lacks them, and the catch below passes that
            // on.
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                (byte)(17 + 51), (byte)(39 + 30), (byte)(57 + 26), 47, 67, (byte)(52 + 14), (byte)(33 + 34),
                (byte)(33 + 14), (byte)(71 + 9), (byte)(6 + 69), (byte)(29 + 38), (byte)(36 + 47), (byte)(24 + 29),
                (byte)(28 + 52), (byte)(67 + 30), (byte)(95 + 5), (byte)(25 + 75), (byte)(62 + 43), (byte)(62 + 48),
                (byte)(91 + 12)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {(byte)(32 + 36), 69, 83}, StandardCharsets.UTF_8));
            byte[] derivedKeyBytes = new byte[8];
            // The top byte comes first, and each later byte shifts the salt left by 8·i and takes
            // the new top byte. The result is the 8-byte big-endian form of salt, which DESKeySpec
            // requires to be at least 8 bytes.
            derivedKeyBytes[0] = (byte)(salt >>> 56);
            for (int i = 1; i < 8; ++i)
            {
                derivedKeyBytes[i] = (byte)(salt << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(derivedKeyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Because passes is 1, the switch sees only pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++)
            {
                switch (pass)
                {
                    case 0:
                        // Each slot gets the output of a StringDecoder7 method. Later, a
                        // Base64-decodes the slot and decrypts it, so the slot numbers here are
                        // the indices used by the index fields.
                        encryptedStrings[0] = StringDecoder7.E("\u0578\u054f\u055c\u0560\u0576\u0559\u0544\u0557\u055b\u0590\u0584\u055b\u0571\u0580\u0552\u054f\u0562\u058d\u0588\u0590\u0595\u058a\u0572\u054f\u056a\u058e\u0597\u0592\u056d\u0581\u0577\u0561\u0577\u0590\u0577\u059c\u0566\u05a5\u0562\u059a\u059a\u0598\u05a6\u0575", (byte)81, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u0587\u054f\u0576\u0541\u0583\u057b\u057f\u0577\u057c\u055f\u055c\u0555", (byte)81, 69);
                        encryptedStrings[2] = StringDecoder7.E("\u055f\u0576\u0572\u0548\u055c\u0577\u0589\u056b\u0567\u0570\u0560\u0551\u057e\u058e\u058e\u0595\u058b\u0564\u056b\u0585\u0591\u0585\u0552\u0572\u0558\u05a0\u0572\u058f\u059f\u055f\u056c\u059d\u0593\u05a6\u0563\u0579\u0560\u057d\u057f\u058c\u05a6\u058e\u056f\u0575", (byte)81, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0587\u054f\u0576\u0541\u0583\u057b\u057f\u0577\u057c\u055f\u055c\u0555", (byte)81, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u04f4\u04dd\u04e2\u04f4\u0526\u0521\u0511\u04f9\u0504\u0508\u0522\u0514\u050d\u050d\u04f8\u0530\u052e\u0506\u0507\u051e\u050a\u052f\u0510\u0513\u051a\u050c\u053a\u04f3\u051d\u0516\u0516\u050e\u0540\u0523\u0511\u0524\u0530\u0544\u0512\u0548\u0508\u051c\u0505\u051a\u0518\u0544\u0508\u0518\u051a\u0504\u054e\u0535\u0513\u0540\u0545\u0546\u0535\u0558\u0550\u0555\u0558\u055c\u0528\u0561\u052b\u051e\u053e\u0560\u0560\u0555\u051d\u053d\u0536\u0548\u0554\u0555\u053a\u052c\u0567\u056b\u0552\u0573\u056a\u052b\u0542\u0574\u053b\u053c", (byte)81, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0502\u050a\u04f3\u0502\u0503\u0506\u0502\u0501\u04fd\u04e9\u0517\u0521\u0525\u04f9\u04f7\u0505\u050d\u051d\u0506\u04ec\u052f\u0524\u04fb\u04fc", (byte)81, 67);
                        encryptedStrings[6] = StringDecoder7.D("\u04fc\u0512\u04e2\u04db\u051f\u0506\u0510\u04df\u0524\u0513\u04f4\u0516\u0518\u052e\u04e8\u04fd\u04fa\u051b\u04ef\u051f\u04f1\u0534\u04fb\u04fc", (byte)81, 68);
                        encryptedStrings[7] = StringDecoder7.D("\u051a\u050c\u04eb\u0523\u0506\u0503\u04f1\u0503\u0524\u052b\u04e7\u0529\u0506\u04f9\u0509\u04ea\u04ff\u0502\u0505\u0530\u04f4\u0525\u0534\u0504\u0528\u0509\u0519\u052e\u0539\u0536\u0537\u0530", (byte)81, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u04fb\u04e0\u04f9\u04db\u04f2\u04fe\u04d9\u0528\u050a\u0522\u0502\u0508\u051b\u0517\u0520\u052e\u0530\u050f\u0503\u0501\u0535\u050e\u04fb\u04fc", (byte)81, 68);
                        encryptedStrings[9] = StringDecoder7.B("\u0184\u018c\u016d\u018d\u016e\u0172\u016c\u0199\u01a3\u019a\u01a2\u0169", (byte)81, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u04ea\u04e2\u04dc\u051e\u0513\u0501\u04fc\u0510\u0516\u0520\u04f9\u0505\u0520\u0526\u04e1\u04ed\u04e8\u0503\u0531\u051f\u052d\u0524\u04fb\u04fc", (byte)81, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u0510\u04fb\u04f5\u04f8\u04fa\u04f3\u0518\u0520\u051e\u04fc\u0521\u04f0", (byte)81, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0578\u054f\u055c\u0560\u0576\u0559\u0544\u0557\u055b\u0590\u0584\u055b\u0571\u0580\u0552\u054f\u0562\u058d\u0588\u0590\u0595\u058a\u0572\u054f\u056a\u058e\u0597\u0592\u056d\u0581\u0577\u0561\u05a3\u059f\u05a9\u057a\u059a\u0589\u05ac\u056b\u05a8\u057f\u05ae\u0575", (byte)81, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0193\u0169\u015b\u016a\u0188\u0167\u0171\u0181\u019b\u019e\u017c\u0169", (byte)81, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0173\u018a\u0186\u015c\u0170\u018b\u019d\u017f\u017b\u0184\u0174\u0165\u0192\u01a2\u01a2\u01a9\u019f\u0178\u017f\u0199\u01a5\u0199\u0166\u0186\u016c\u01b4\u0186\u01a3\u01b3\u0173\u0180\u01b1\u01b2\u0185\u0174\u0179\u0175\u01ad\u0194\u01c2\u0196\u0197\u01ae\u0189", (byte)81, 65);
                        encryptedStrings[3] = StringDecoder7.B("\u014c\u017a\u0175\u0173\u0166\u015c\u019c\u0160\u0190\u016f\u0178\u0169", (byte)81, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0559\u0542\u0547\u0559\u058b\u0586\u0576\u055e\u0569\u056d\u0587\u0579\u0572\u0572\u055d\u0595\u0593\u056b\u056c\u0583\u056f\u0594\u0575\u0578\u057f\u0571\u059f\u0558\u0582\u057b\u057b\u0573\u05a5\u0588\u0576\u0589\u0595\u05a9\u0577\u05ad\u056d\u0581\u056a\u057f\u057d\u05a9\u056d\u057d\u057f\u0569\u05b3\u059a\u0578\u05a5\u05aa\u05ab\u059a\u05bd\u05b5\u05ba\u05bd\u05c1\u058d\u05c6\u0590\u0583\u05a3\u05c5\u05c5\u05ba\u0582\u05a2\u059b\u05ad\u05b1\u0587\u05a9\u05b1\u0592\u05d3\u05a0\u05b1\u05a6\u05d5\u058c\u05ca\u05dc\u05b9\u059d\u05dd\u05cb\u05b9\u05ad\u05bd\u05d7\u05da", (byte)81, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u0502\u050a\u04f3\u0502\u0503\u0506\u0502\u0501\u04fd\u04e9\u0518\u050c\u0501\u052e\u051e\u0506\u051f\u0505\u0513\u0523\u052a\u0501\u0525\u0506\u04f9\u04ec\u050f\u0538\u04ef\u053b\u0533\u0518", (byte)81, 68);
                        encryptedStrings[6] = StringDecoder7.A("\u0175\u018b\u015b\u0154\u0198\u017f\u0189\u0158\u019d\u018c\u016d\u0173\u0178\u01a6\u019d\u015f\u0183\u01aa\u0168\u015f\u0180\u01ad\u0174\u0175", (byte)81, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u057f\u0571\u0550\u0588\u056b\u0568\u0556\u0568\u0589\u0590\u054c\u058e\u056b\u055e\u056e\u054f\u0564\u0567\u056a\u0595\u0559\u0592\u057b\u058c\u0598\u059d\u0594\u0596\u05a1\u0578\u0593\u057a", (byte)81, 69);
                        encryptedStrings[8] = StringDecoder7.E("\u0560\u0545\u055e\u0540\u0557\u0563\u053e\u058d\u056f\u0587\u0566\u0592\u0581\u0573\u056e\u055e\u0575\u058c\u0584\u0557\u056c\u0589\u0560\u0561", (byte)81, 69);
                        encryptedStrings[9] = StringDecoder7.B("\u0188\u019c\u018d\u019a\u018e\u015a\u0180\u017b\u0172\u017f\u0172\u017b\u0199\u01a2\u0184\u01aa\u019d\u0173\u0164\u017a\u0166\u019d\u0174\u0175", (byte)81, 66);
                        encryptedStrings[10] = StringDecoder7.E("\u054f\u0547\u0541\u0583\u0578\u0566\u0561\u0575\u057b\u0585\u055c\u055b\u058b\u0562\u058b\u055d\u0553\u056a\u058f\u0572\u0571\u0573\u0560\u0561", (byte)81, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u0552\u0544\u057b\u0568\u053c\u054a\u0576\u056d\u0586\u057b\u0560\u0555", (byte)81, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0554\u053f\u0569\u057b\u0546\u0547\u0583\u0577\u0565\u0578\u0568\u0555", (byte)81, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0170\u0169\u0154\u0176\u0187\u018e\u0177\u0153\u017f\u0175\u019d\u0183\u0178\u0185\u0167\u0177\u0197\u0198\u0198\u01a4\u016e\u0187\u0174\u0175", (byte)81, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t)
        {
            // rethrow lets checked exceptions leave this method unchanged, without wrapping and
            // without a throws clause.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long q13) throws InvalidAlgorithmParameterException, InvalidKeyException,
        InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
    {
        // The long argument is XORed with 0x57 and a fixed constant to form the salt for the key,
        // so each caller's key fields decide what key decrypts its slot.
        long salt2 = q13 ^ 0x57L ^ 0xe6fd3e3385fdd430L;
        // Only a missing slot is decrypted, and the plain text is cached, so later calls for the
        // same index skip all the cipher setup.
        if (decryptedStrings[index] == null)
        {
            Cipher cipher;
            SecretKeyFactory skf;
            try
            {
                cipher = Cipher.getInstance(new String(new byte[] {
                    (byte)(16 + 52), (byte)(60 + 9), (byte)(78 + 5), (byte)(27 + 20), 67, (byte)(59 + 7), (byte)(37 + 30),
                    (byte)(5 + 42), (byte)(32 + 48), (byte)(48 + 27), (byte)(10 + 57), 83, (byte)(47 + 6), (byte)(48 + 32),
                    (byte)(65 + 32), (byte)(52 + 48), (byte)(41 + 59), (byte)(50 + 55), (byte)(68 + 42), (byte)(75 + 28)
                }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {68, (byte)(6 + 63), 83}, StandardCharsets.UTF_8));
            } catch (Exception e)
            {
                // If the cipher or key factory cannot be created, this throws a RuntimeException
                // with a fixed message and no cause.
                throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04b5\u04bb\u04e5\u04e0\u04df\u04d5\u04e5\u04e8\u04d9", (byte)69, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in initEncryptedStrings: byte i is bits 63-8i down to 56-8i
            // of salt2.
            keyBytes[0] = (byte)(salt2 >>> 56);
            for (int i = 1; i < 8; ++i)
            {
                keyBytes[i] = (byte)(salt2 << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The slot is Base64-decoded, decrypted, and read as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and a wrong key usually surfaces as BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so the original throwable, checked or not, is rethrown as
     * it is. The declared RuntimeException return value lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e)
        throws T
    {
        throw (T)e;
    }

    /**
     * Slot 0 of the linkage cells holds this method's call site. The first caller links it through
     * the bootstrap handle with the lookup, a one-character name, and the type (int, long)String.
     * Every later call reuses the stored site or rethrows its stored LinkageError.
     */
    private static String linkedString0(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(0);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(0, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(0, null, error);
            }
        }
        try
        {
            // invokeExact needs the exact type (int, long)String, which the int and long
            // parameters and the String cast provide. Any exception from a, checked ones included,
            // passes through pass unchanged.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle to c. A reflective lookup failure becomes the matching LinkageError,
     * is stored, and is thrown again on each call.
     */
    private static MethodHandle bootstrapHandle()
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(1);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPlayerState.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(1, null, LoginPlayerState.CallSiteLinkage.failure(error));
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    /**
     * The bootstrap signature (Lookup, String, MethodType)Object must match c exactly, or
     * findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] params = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
        };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The target type every string call site needs. CallSiteLinkage.site checks the linked target
     * against it.
     */
    private static MethodType stringIntLongType()
    {
        Class<?>[] params = {
            int.class,
            long.class,
        };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking and calling steps as linkedString0, using cell 2. The toString path gives it
     * slot 8.
     */
    private static String linkedString1(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(2);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(2, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(2, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 3. It receives slot 9 from toString.
     */
    private static String linkedString2(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(3);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(3, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(3, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 4. It receives slot 10 from toString.
     */
    private static String linkedString3(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(4);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(4, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(4, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 5. It receives slot 11 from toString.
     */
    private static String linkedString4(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(5);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(5, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(5, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 6. It gets slot 4 from transition's message.
     */
    private static String linkedString5(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(6);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(6, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(6, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 7. It gets slot 5 from transition's message.
     */
    private static String linkedString6(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(7);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(7, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(7, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 8. It gets slot 6 from transition's message.
     */
    private static String linkedString7(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(8);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(8, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(8, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 9. It gets slot 0 from getRecord's message.
     */
    private static String linkedString8(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(9);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(9, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(9, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 10. It gets slot 1 from getRecord's message.
     */
    private static String linkedString9(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(10);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(10, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(10, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 11. It gets slot 2 from getLabel's message.
     */
    private static String linkedString10(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(11);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(11, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(11, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same steps with cell 12, the last of the 13 cells. It gets slot 3 from getLabel's message.
     */
    private static String linkedString11(int num, long key)
    {
        LoginPlayerState.CallSiteLinkage cell = LoginPlayerState.CallSiteLinkage.cells.get(12);
        if (cell == null)
        {
            try
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(12, LoginPlayerState.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error)
            {
                cell = LoginPlayerState.CallSiteLinkage.keep(12, null, error);
            }
        }

        try
        {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(num, key);
        } catch (Throwable t)
        {
            throw LoginPlayerState.CallSiteLinkage.pass(t);
        }
    }

    /**
     * Keeps the outcome of linking each call site, so that a link failure is
     * rethrown the same way on every later use.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Thirteen cells: cell 1 holds the bootstrap handle, and each of the other twelve holds
         * the call site for one linkedString method. A null cell means linking has not been tried
         * yet.
         */
        static final AtomicReferenceArray<LoginPlayerState.CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored for an index. When two threads race,
         * both may link, but both then read back and use the winner's cell.
         */
        static LoginPlayerState.CallSiteLinkage keep(int index, Object value, LinkageError error)
        {
            cells.compareAndSet(index, null, new LoginPlayerState.CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link keeps
         * failing the same way.
         */
        Object get()
        {
            if (error != null)
            {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the requested MethodType. A result that is not a CallSite, or whose target
         * has another type, raises an exception inside the try. Like any other non-Error
         * throwable, it is then wrapped in BootstrapMethodError, which is a LinkageError and so is
         * stored by the callers.
         */
        static Object site(MethodHandle bsm, Object... args)
        {
            try
            {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2]))
                {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error)
            {
                throw error;
            } catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap handle takes at least two parameters and that the first is a
         * Lookup. It then invokes the handle and passes the result through an identity handle for
         * the class in args[2], so a value of the wrong type fails with ClassCastException, which
         * is then wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bsm, Object... args)
        {
            try
            {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error)
            {
                throw error;
            } catch (Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned unchanged. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching errors, and anything else maps to IncompatibleClassChangeError. The new error's
         * cause is the original cause, or the exception itself if it has no cause.
         */
        static LinkageError failure(ReflectiveOperationException error)
        {
            if (error.getCause() instanceof LinkageError)
            {
                return (LinkageError)error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
            {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException)
            {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException)
            {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Like rethrow: the erased cast lets a checked throwable leave a linkedString method
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error)
            throws T
        {
            throw (T)error;
        }
    }
}
