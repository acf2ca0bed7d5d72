/*
 * Times named spans with System.nanoTime and renders them as text. start() opens a span, record()
 * closes it into the next free slot of a fixed-size SessionInfo array, split() closes one span and
 * opens the next, and the profile methods wrap a task between start and record. Only one span can
 * be open at a time, tracked by a nullable start time, and the slot counter grows until reset()
 * clears everything and takes a new origin. toString() fills a template from the StringCache once
 * per recorded entry, replacing tokens with the entry's index, name and formatted times. Every
 * message and token comes from a table of ten encoded entries that the static initializer fills
 * and a() decrypts lazily, reached through method-handle call sites built once and cached per
 * index in CallSiteCache.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

public class Profiler {

    /**
     * Base time for the start and end columns and the footer in toString(); set from the
     * constructor argument and replaced by reset().
     */
    private long origin;
    /**
     * Recorded spans in recording order; capacity is fixed by the constructor, so at most size
     * spans fit before reset(). Lombok's getter hands out this same array, so callers see later
     * records and resets.
     */
    @Getter
    private final SessionInfo[] Plugin2;
    /**
     * Source of the row template, the optional footer pattern, and the mode and timeout arguments
     * passed to every DurationFormatter call.
     */
    private final StringCache cachedStrings;

    /**
     * Start time of the open span, or null when none is open; start() requires null and record()
     * requires non-null.
     */
    private Long initDecryptTables;
    /**
     * Index of the next free slot in Plugin2, which is also the number of spans recorded so far.
     */
    private int decryptKeyLong;

    /**
     * Static initializers run in textual order before the static block, so these values exist when
     * the arrays are sized. Each int expression reduces to a small table index: seedE shifts
     * 268435456 right by 124 mod 32 = 28, giving 1, while the left shift by 4 pushes the bit past
     * 31, giving 0, so seedE & seedG is 1 and record() asks for entry 1. Traced the same way, the
     * ten text sites ask for entries 0 to 9, each exactly once.
     */
    private static long seedC;private static int endIndex=Integer.reverse(-1610612736);private static long label=Long.reverse(-2580768256764039099L);private static int lockFlag=Integer.reverse(1342177280);private static int flagMask=Integer.reverse(536870912);private static long hashKey=Long.reverse(5489682275483889733L);private static long shiftS=Long.reverse(-2580768256764039099L);private static int timeoutLow=4718592>>>179|4718592<<-179;private static long seedT=Long.reverse(-8070450532247928832L);private static long timeoutHigh=Long.reverse(5489682275483889733L);private static int hashMask=Integer.reverse(-1);private static int verboseFlag=Integer.reverse(1342177280);private static int cacheMask=Integer.reverse(-1);private static long filterName=Long.reverse(-8070450532247928832L);private static long sizeCode=Long.reverse(5489682275483889733L);private static int seedE=268435456>>>124|268435456<<-124;private static int encodedStrings=0>>>174|0<<-174;private static int mask=Integer.reverse(-1);private static int startIndex=Integer.reverse(1073741824);private static int levelMask=(117440512>>>152|117440512<<~152+1)&~0;private static long seedAC=Long.reverse(5489682275483889733L);private static String Plugin3[];private static int seedW=(3>>>63|3<<-63)&~0;private static int widthCode=Integer.reverse(268435456);private static long seedL=Long.reverse(5489682275483889733L);private static long shiftCount=Long.reverse(5489682275483889733L);private static String keyHigh[];private static int saltSize=Integer.reverse(-1073741824);private static long enabled=Long.reverse(5489682275483889733L);private static int seedM=0>>>164|0<<-164;private static int seedG=-1>>>246|-1<<-246;private static int pageLimit=-1>>>59|-1<<~59+1;private static long totalKey=Long.reverse(5489682275483889733L);

    /**
     * Evaluates to 0, since rotating zero gives zero; reset() uses it to restart the slot counter
     * at the first slot.
     */
    private static int mode = (0>>>27|0<<-27)&~0;

    static {
        // Integer.reverse(1342177280) moves bits 30 and 28 to bits 1 and 3, giving 10, so both
        // tables have ten slots, matching keyHigh[0] to keyHigh[9]; Plugin3 holds decrypted text
        // and keyHigh its encoded source.
        Plugin3 = new String[verboseFlag];
        keyHigh = new String[lockFlag];

        // Must run after both arrays exist, since it writes the keyHigh entries.
        initStrings();
    }

    /**
     * Uses the current nanoTime as origin, so offsets in toString() count from construction.
     */
    public Profiler(int size) {
        this(size, System.nanoTime());
    }

    /**
     * Falls back to the shared StringCache.instance for the template and formatter settings.
     */
    public Profiler(int size, long value) {
        this(size, value, StringCache.instance);
    }

    /**
     * A size of 0 is allowed and makes toString() return its fixed empty text; a negative size
     * throws NegativeArraySizeException when the array is created.
     */
    public Profiler(int size, long value, StringCache cache) {
        origin = value;
        Plugin2 = new SessionInfo[size];
        cachedStrings = cache;
    }

    public void start() {
        // A second start() without a record() in between throws with table entry 0 as the message
        // and leaves the first start time intact.
        if (initDecryptTables != null) {
            throw new IllegalArgumentException(textSite12(encodedStrings & mask, hashKey));
        }

        initDecryptTables = System.nanoTime();
    }

    public void record(String name) {
        // Throws with table entry 1 when no span is open, so a record() must follow a start() or
        // split().
        if (initDecryptTables == null) {
            throw new IllegalArgumentException(textSite1(seedE & seedG, timeoutHigh));
        }

        // Writes at the current slot and then advances it; once all size slots are filled the
        // write throws ArrayIndexOutOfBoundsException, so reset() is needed before recording more.
        Plugin2[decryptKeyLong++] = new SessionInfo(name, initDecryptTables, System.nanoTime());
        // Clearing the start closes the span, so the next record() needs a new start() or split().
        initDecryptTables = null;
    }

    /**
     * Closes the open span and at once opens another, so start, split("a"), split("b"),
     * record("c") yields three consecutive spans. The new start is a fresh nanoTime reading taken
     * after record(), so neighbouring spans need not share an exact boundary.
     */
    public void split(String name) {
        record(name);
        initDecryptTables = System.nanoTime();
    }

    /**
     * record() sits in finally so the span is stored even when the task throws; the task's
     * exception still propagates afterwards.
     */
    public void profile(String name, Runnable runnable) {
        try {
            start();

            runnable.run();
        } finally {
            record(name);
        }
    }

    /**
     * Any Exception from call(), checked or unchecked, comes out wrapped in a RuntimeException
     * while Errors pass through unwrapped; in each case record() stores the span.
     */
    public <T> T profile(String name, Callable<T> callable) {
        try {
            start();

            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            record(name);
        }
    }

    public void reset() {
        // Takes a new origin so later offsets count from the reset, and drops any open span so
        // start() may be called again.
        origin = System.nanoTime();
        // The slots in Plugin2 are cleared too, as toString stops only at the first null slot.
        decryptKeyLong = mode;
        Arrays.fill(Plugin2, null);
        initDecryptTables = null;
    }

    @Override
    public String toString() {
        // An empty array can hold no entries, so table entry 2 is returned as the whole text.
        if (Plugin2.length == 0) {
            return textSite2(startIndex & hashMask, seedL);
        }

        StringBuilder stringBuilder = new StringBuilder();

        // One formatter anchored at origin serves the start and end columns of every row and the
        // footer.
        DurationFormatter durationFormatter = DurationFormatter.startingAt(origin);
        for (int i = seedM; i < Plugin2.length; i++) {
            SessionInfo sessionInfo = Plugin2[i];
            // Recording fills slots from index 0 without gaps, so the first null marks the end of
            // the recorded data.
            if (sessionInfo == null) {
                break;
            }

            // Entry 3 separates rows and is written only between them, never before the first.
            if (stringBuilder.length() > 0) {
                stringBuilder.append(textSite3(saltSize & cacheMask, sizeCode));
            }

            // Each row starts from the hostName template and replaces five tokens in turn: entry 4
            // with the slot index, entry 5 with the name, entries 6 and 7 with start and end from
            // the origin formatter, and entry 8 with the span's own length from a formatter
            // anchored at its start time. Replacements run one after another on the growing
            // string, so text substituted earlier, such as a name, is also searched for the later
            // tokens.
            stringBuilder.append(cachedStrings.hostName
                    .replace(textSite8(flagMask, shiftS ^ seedT), Integer.toString(i))
                    .replace(textSite7(endIndex, shiftCount), sessionInfo.username)
                    .replace(textSite6(seedW, enabled), durationFormatter.formatUntil(cachedStrings.mode, sessionInfo.startTime, cachedStrings.timeout))
                    .replace(textSite5(levelMask, label ^ filterName), durationFormatter.formatUntil(cachedStrings.mode, sessionInfo.endTime, cachedStrings.timeout))
                    .replace(textSite4(widthCode, seedAC), DurationFormatter.startingAt(sessionInfo.startTime).formatUntil(cachedStrings.mode, sessionInfo.endTime, cachedStrings.timeout))
            );
        }

        // With a null portName nothing is added; otherwise entry 9 is appended, then portName is
        // used as a String.format pattern whose single argument is the origin formatter's
        // formatElapsed text.
        if (cachedStrings.portName != null) {
            stringBuilder.append(textSite9(timeoutLow & pageLimit, totalKey));
            stringBuilder.append(String.format(cachedStrings.portName, durationFormatter.formatElapsed(cachedStrings.mode, cachedStrings.timeout)));
        }

        return stringBuilder.toString();
    }

    // Decrypts the table entry at the given index once and caches it; looked up by name from c()
    private static String a(int code, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with a fixed constant, and the result becomes the cipher key, so
        // each site's pair of index and key selects both the table slot and the key used to read
        // it.
        key ^= 9L ^ 0xb901693cdcc921cfL;
        // Decrypts only on first use of a slot; later calls return the cached string without
        // touching the cipher. Concurrent first calls may each decrypt, but they store the same
        // result.
        if (Plugin3[code] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (50 + 19),
                        (byte) (51 + 32), (byte) (20 + 27), (byte) (51 + 16), (byte) (65 + 1), (byte) (61 + 6),
                        (byte) (43 + 4), 80, (byte) (71 + 4), (byte) (33 + 34), (byte) (79 + 4), (byte) (36 + 17),
                        (byte) (68 + 12), 97, (byte) (31 + 69), (byte) (54 + 46), (byte) (98 + 7), (byte) (70 + 40),
                        (byte) (97 + 6)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (15 + 54), (byte) (10 + 73)},
                        StandardCharsets.UTF_8));
            } catch (Exception x) {
                // Provider lookup failures become an unchecked RuntimeException, so callers never
                // see the checked NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.C("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u082b\u082c\u0841\u0847\u0840\u0846\u0850\u0849\u083e\u084b\u0844",
                        (byte) 63, 67));
            }

            // Splits the 64-bit key into eight bytes, most significant first: v64[0] takes bits 63
            // to 56, and v64[i] shifts the key left by 8*i before taking the top byte. For a key
            // 0x0102030405060708 the array becomes 01, 02 through 08.
            byte[] v64 = new byte[8];
            v64[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                v64[i] = (byte) (key << i * 8 >>> 56);
            }

            // DESKeySpec reads these eight bytes as the key material for the factory.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(v64)), new IvParameterSpec(new byte[8]));

            // keyHigh[code] is Base64 text; its decoded bytes are decrypted and read back as UTF-8
            // before caching.
            Plugin3[code] = new String(cipher.doFinal(Base64.getDecoder().decode(keyHigh[code])), StandardCharsets.UTF_8);
        }

        return Plugin3[code];
    }

    // Fills the encrypted string table; only the first case runs
    @SneakyThrows
    private static void initStrings() {
        seedC = -6769578856570227653L;
        // The seed is XORed with the same constant that a() also uses in its key mixing.
        long key = seedC ^ 0xb901693cdcc921cfL;

        Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (7 + 62),
                (byte) (50 + 33), (byte) (20 + 27), (byte) (37 + 30), (byte) (5 + 61), (byte) (53 + 14),
                (byte) (46 + 1), (byte) (3 + 77), (byte) (20 + 55), (byte) (11 + 56), (byte) (69 + 14), 53,
                (byte) (67 + 13), (byte) (51 + 46), (byte) (69 + 31), (byte) (95 + 5), 105, (byte) (107 + 3),
                (byte) (17 + 86)}, StandardCharsets.UTF_8));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (15 + 68)},
                StandardCharsets.UTF_8));

        byte[] v64 = new byte[8];
        v64[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            v64[i] = (byte) (key << i * 8 >>> 56);
        }

        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(v64)), new IvParameterSpec(new byte[8]));

        for (int i = 0, values = 1; i < values; i++) {
            switch(i) {
            case(0): {
                // Case 0 stores all ten encoded entries, indices 0 to 9, which a() later
                // Base64-decodes and decrypts on demand.
                keyHigh[0] = StringDecoder7.F("\u054f\u0598\u0588\u058a\u0563\u0571\u058e\u057b\u055d\u056b\u059f\u059f\u056a\u0574\u057f\u0578\u0599\u0575\u0582\u059d\u05a8\u0589\u0595\u058e\u0579\u0569\u056f\u0586\u0582\u05a9\u0587\u058a\u0580\u05a5\u05b7\u0587\u057a\u0595\u0584\u05a7\u057a\u0599\u057d\u05c2\u0592\u05b9\u05af\u059a\u05b6\u0582\u059f\u05bc\u05a9\u05a6\u05b8\u05c7\u05ca\u05c2\u0590\u05a1\u0592\u05a6\u05ad\u05cd",
                        (byte) 97, 70);
                keyHigh[1] = StringDecoder7.A("\u0173\u01bc\u01ac\u01ae\u0187\u0195\u01b2\u019f\u0181\u018f\u01c3\u01c3\u018e\u0198\u01a3\u019c\u01bd\u0199\u01a6\u01c1\u01cc\u01a7\u01a5\u01a9\u01a6\u01b4\u01bf\u01aa\u01ca\u01a6\u0195\u01b9\u0197\u01cc\u01c4\u01c5\u01d4\u019d\u0197\u019e\u01dd\u01ce\u01b4\u01cd\u01b9\u01b9\u01b7\u01c5\u01c7\u01a1\u01c4\u01ad\u01c8\u01b7\u01b4\u01b5",
                        (byte) 97, 65);
                keyHigh[2] = StringDecoder7.A("\u01a8\u01bb\u01b8\u01b7\u019c\u01b4\u01a0\u0193\u017c\u01b4\u01c2\u019a\u01c2\u01c3\u01b5\u01c4\u01bc\u01ba\u0189\u01ce\u01a6\u01bd\u0194\u0195",
                        (byte) 97, 65);
                keyHigh[3] = StringDecoder7.C("\u0520\u0529\u054b\u051c\u0523\u0527\u054b\u0546\u0522\u0517\u051a\u0520",
                        (byte) 97, 67);
                keyHigh[4] = StringDecoder7.B("\u0187\u0184\u01a7\u019c\u01b4\u017f\u01b7\u0191\u01c1\u0180\u01b6\u0189",
                        (byte) 97, 66);
                keyHigh[5] = StringDecoder7.A("\u01b0\u01a9\u01b1\u0175\u01a8\u01a8\u01ab\u01b6\u01a1\u01a2\u017f\u0189",
                        (byte) 97, 65);
                keyHigh[6] = StringDecoder7.F("\u0574\u0577\u0562\u0589\u057b\u0595\u055a\u0577\u0586\u0567\u055b\u0565",
                        (byte) 97, 70);
                keyHigh[7] = StringDecoder7.C("\u050d\u051d\u0543\u053f\u0530\u0555\u0529\u0510\u0537\u0546\u0516\u0520",
                        (byte) 97, 67);
                keyHigh[8] = StringDecoder7.C("\u054b\u052d\u0551\u0529\u0543\u054a\u0543\u0544\u0539\u0535\u054d\u0520",
                        (byte) 97, 67);
                keyHigh[9] = StringDecoder7.A("\u01b4\u01a4\u0173\u01b0\u0187\u019c\u01bc\u01ad\u01bc\u01bc\u017b\u0189",
                        (byte) 97, 65);

                break; }
                        case(1): {
                keyHigh[0] = StringDecoder7.B("\u0173\u01bc\u01ac\u01ae\u0187\u0195\u01b2\u019f\u0181\u018f\u01c3\u01c3\u018e\u0198\u01a3\u019c\u01bd\u0199\u01a6\u01c1\u01cc\u01ad\u01b9\u01b2\u019d\u018d\u0193\u01aa\u01a6\u01cd\u01ab\u01ae\u01a4\u01c9\u01db\u01ab\u019e\u01b9\u01a8\u01cb\u019e\u01bd\u01a1\u01e6\u01b6\u01dd\u01d3\u01be\u01da\u01a6\u01c3\u01e0\u01cd\u01d9\u01d9\u01de\u01a9\u01ea\u01c9\u01f3\u01e0\u01c6\u01c0\u01b7\u01e8\u01c9\u01e7\u01b6\u01bb\u01f6\u01cc\u01be\u01bb\u01be\u01d4\u01c9",
                        (byte) 97, 66);
                keyHigh[1] = StringDecoder7.A("\u0173\u01bc\u01ac\u01ae\u0187\u0195\u01b2\u019f\u0181\u018f\u01c3\u01c3\u018e\u0198\u01a3\u019c\u01bd\u0199\u01a6\u01c1\u01cc\u01a7\u01a5\u01a9\u01a6\u01b4\u01bf\u01aa\u01ca\u01a6\u0195\u01b9\u0197\u01cc\u01c4\u01c5\u01d4\u019d\u0197\u019e\u01dd\u01ce\u01b6\u01ce\u01d7\u0199\u01d3\u01e8\u01e8\u01ba\u01c2\u01a5\u01c4\u01d9\u01bb\u01cc\u01c9\u01f2\u01ed\u01eb\u01c3\u01c8\u01c7\u01d2",
                        (byte) 97, 65);
                keyHigh[2] = StringDecoder7.E("\u0584\u0597\u0594\u0593\u0578\u0590\u057c\u056f\u0558\u0590\u05a0\u058f\u05a0\u055e\u057c\u0572\u0585\u055d\u0590\u05a4\u0595\u0573\u0570\u0571",
                        (byte) 97, 69);
                keyHigh[3] = StringDecoder7.D("\u0511\u054d\u0513\u0553\u0529\u0533\u050f\u054e\u0531\u0518\u0512\u0520",
                        (byte) 97, 68);
                keyHigh[4] = StringDecoder7.B("\u019b\u018b\u01a9\u01a9\u01bc\u01b1\u018b\u01bf\u01b3\u018b\u01a3\u01b1\u01b2\u01b5\u0199\u0199\u017c\u01a5\u01ac\u01a9\u018c\u01bd\u0194\u0195",
                        (byte) 97, 66);
                keyHigh[5] = StringDecoder7.C("\u054d\u0529\u054e\u051f\u050d\u0530\u0548\u050e\u052f\u0545\u0545\u0520",
                        (byte) 97, 67);
                keyHigh[6] = StringDecoder7.E("\u0597\u056e\u0571\u0579\u0552\u0575\u0557\u0576\u0572\u0572\u057a\u0577\u056c\u0561\u055c\u056f\u059b\u05a8\u0561\u0571\u0580\u0583\u0570\u0571",
                        (byte) 97, 69);
                keyHigh[7] = StringDecoder7.B("\u0192\u01ba\u0188\u018e\u0190\u0176\u019f\u018d\u017c\u018c\u0183\u0189",
                        (byte) 97, 66);
                keyHigh[8] = StringDecoder7.C("\u051e\u0550\u053c\u050a\u052b\u0550\u0516\u0517\u0548\u0557\u052f\u0513\u0546\u053b\u055b\u053d\u0553\u051f\u055e\u0523\u0555\u0564\u052b\u052c",
                        (byte) 97, 67);
                keyHigh[9] = StringDecoder7.E("\u0561\u0556\u0586\u0578\u056b\u056b\u058b\u0594\u057e\u057b\u0580\u0565",
                        (byte) 97, 69);

                break; }
                        case(2): {
                keyHigh[0] = StringDecoder7.B("\u0197\u0176\u01ae\u018a\u019f\u019d\u017b\u017e\u01b0\u01a1\u019c\u01a4\u017c\u01c4\u01ba\u0197\u0192\u01a1\u01b9\u0195\u01a3\u0197\u0194\u0195",
                        (byte) 97, 66);

                break; }
                        case(4): {
                keyHigh[0] = StringDecoder7.E("\u056a\u0590\u0560\u0577\u0588\u0572\u058c\u0568\u056b\u0571\u056b\u0599\u0574\u059c\u0597\u056f\u05a6\u059b\u05a2\u0578\u0588\u0583\u0570\u0571",
                        (byte) 97, 69);
                break;}
            }
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long), looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method on Profiler with the given descriptor and adapts it with asType to
        // the requested type, so the target can be invoked exactly as (int, long) returning
        // String; the MutableCallSite holds that target.
        try {
            return new MutableCallSite(lookup.findStatic(Profiler.class, new String(new byte[]{97}, StandardCharsets.UTF_8)
                , MethodType.fromMethodDescriptorString(StringDecoder7.C("\u047c\u049e\u04a0\u0480\u04a4\u04c3\u04bb\u04d1\u04bd\u048c\u04ca\u04c0\u04ce\u04c8\u0491\u04b6\u04d8\u04d7\u04cf\u04d5\u04cf\u04a4", (byte) 53, 67)
                    , Profiler.class.getClassLoader())
            ).asType(type));
        } catch (Exception x) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested name and type, showing which site failed.
            throw new RuntimeException(StringDecoder7.B("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04a2\u04a3\u04b8\u04be\u04b7\u04bd\u04c7\u04c0\u04b5\u04c2\u04bb\u013f", (byte) 53, 66)
                + name + StringDecoder7.E("\u052b", (byte) 53, 69) + type.toString()
                , x);
        }
    }

    /**
     * Each text site owns one cell in CallSiteCache.cells: this one cell 0, bootstrapHandle() cell
     * 1, the other sites cells 2 to 10. The first call links a site through c(); a LinkageError is
     * stored instead, so later calls rethrow that same error without retrying.
     */
    private static String textSite12(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // The name argument reaches c() only for its failure message; siteType() fixes the
                // shape that invokeExact below relies on.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(0, null, x);
            }
        }

        try {
            // invokeExact needs exactly the static types int and long and a String result,
            // matching siteType(); any Throwable from the target, such as a cipher exception, is
            // rethrown unchanged by pass().
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Resolves c() once and caches the handle in cell 1 for every text site; reflective failures
     * are turned into matching LinkageErrors so they can be cached like link failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Profiler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(x));
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(1, null, x);
            }
        }

        return (MethodHandle) cached.get();
    }

    /**
     * Must match c()'s signature, Lookup, String and MethodType returning Object, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] bootstrapParameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    /**
     * The shape every text site invokes and that site() checks against the linked target.
     */
    private static MethodType siteType() {
        final Class<?>[] siteParameters = {int.class, long.class};
        return MethodType.methodType(String.class, siteParameters);
    }

    /**
     * Same linking as textSite12 using cell 2; record() calls it for entry 1.
     */
    private static String textSite1(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(2, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 3; toString() calls it for entry 2 when the array is empty.
     */
    private static String textSite2(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(3, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 4; toString() calls it for entry 3, the row separator.
     */
    private static String textSite3(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(4, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 5; toString() calls it for entry 8, the span-length token.
     */
    private static String textSite4(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(5, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 6; toString() calls it for entry 7, the end-time token.
     */
    private static String textSite5(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(6, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 7; toString() calls it for entry 6, the start-time token.
     */
    private static String textSite6(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(7, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 8; toString() calls it for entry 5, the name token.
     */
    private static String textSite7(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(8, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 9; toString() calls it for entry 4, the index token.
     */
    private static String textSite8(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(9, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Uses cell 10, the last of the eleven; toString() calls it for entry 9 before the footer.
     */
    private static String textSite9(int code, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError x) {
                cached = CallSiteCache.keep(10, null, x);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(code, key);
        } catch (Throwable x) {
            throw CallSiteCache.pass(x);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per cell; eleven cells
     * cover the ten text sites plus the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result, so when two threads link the same
            // cell at once, both continue with the winner's value or error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the site name and the requested MethodType; the result must be a
         * CallSite whose target type equals that MethodType, otherwise ClassCastException or
         * WrongMethodTypeException is raised and then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise maps the exception kind to its error
         * counterpart, falling back to IncompatibleClassChangeError, and sets the cause to the
         * original cause or the exception itself. A NoSuchMethodException without a cause thus
         * becomes a NoSuchMethodError caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(x.getMessage());
            }

            linkageError.initCause(x.getCause() == null ? x : x.getCause());
            return linkageError;
        }

        /**
         * Throws x unchecked: the cast to T is erased, so checked exceptions pass without
         * wrapping. The RuntimeException return type only lets callers write throw pass(x); the
         * method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
