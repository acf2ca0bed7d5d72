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

public class Paginator {
    private static String[] decodedTexts;
    private static String[] encodedTexts;
    private static long textKeySeed;

    private final SessionToken[] entries;
    private int cursor;
    private long startTime;
    private Long pendingStart;
    private final TimedCipherConfig settings;

    static {
        // Both arrays must exist before loadEncodedTexts fills them, and they must hold at least
        // as many slots as the highest index used.
        decodedTexts = new String[10];
        encodedTexts = new String[10];
        loadEncodedTexts();
    }

    public SessionToken[] getEntries() {
        return entries;
    }

    public void addEntry(String text) {
        // An entry can only be recorded while a start is pending, which markPending or
        // addEntryAndMark sets.
        if (pendingStart == null) {
            throw new IllegalArgumentException(linkedText0(1,
                    Long.reverse(-5632916392939494664L) ^ Long.reverse(-8358680908399640576L)));
        } else {
            // The entry runs from the pending start to now. Once cursor reaches entries.length,
            // the next call throws ArrayIndexOutOfBoundsException.
            entries[cursor++] = new SessionToken(text, pendingStart, System.nanoTime());
            // Clearing the pending start means each mark produces at most one entry.
            pendingStart = null;
        }
    }

    // Decrypts the text stored at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is first combined with two constants; the result supplies all eight
        // key bytes.
        long keyValue = key ^ 0x31L ^ 0xf127079c581aa773L;
        // There is no lock around the cache. Two threads may both decrypt, but both store the same
        // string.
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (13 + 56),
                        (byte) (11 + 72), (byte) (19 + 28), (byte) (21 + 46), (byte) (3 + 63), (byte) (5 + 62),
                        (byte) (40 + 7), (byte) (12 + 68), (byte) (57 + 18), 67, (byte) (39 + 44), (byte) (48 + 5),
                        (byte) (54 + 26), 97, (byte) (36 + 64), (byte) (59 + 41), (byte) (81 + 24), (byte) (34 + 76),
                        (byte) (48 + 55)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception, since nothing here can recover from it.
                throw new RuntimeException(StringDecoder7.B("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0490\u0493\u04a3\u0493\u049b\u0472\u0496\u04a3\u0496\u0499\u049c\u0496\u048f",
                        (byte) 37, 66));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. For example, a keyValue of 0x0102030405060708 gives
            // {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. The >>>
                // keeps the sign bit from spreading into the result.
                keyBytes[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the same stored text and key always give the same
            // result.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    public void addEntryAndMark(String text) {
        addEntry(text);
        // A new pending start is opened right after recording, so consecutive calls chain entries
        // end to start.
        pendingStart = System.nanoTime();
    }

    @Override
    public String toString() {
        // A zero-capacity paginator returns a fixed text instead of an empty string.
        if (entries.length == 0) {
            return linkedText1(2, Long.reverse(4455146772370416376L));
        }

        StringBuilder output = new StringBuilder();
        TextBuilder timeFormat = TextBuilder.startingAt(startTime);
        for (int i = 0; i < entries.length; i++) {
            SessionToken entry = entries[i];
            // Slots fill in order from index 0, so the first null slot ends the list.
            if (entry == null) {
                break;
            }

            // The separator goes only between entries, never before the first one.
            if (output.length() > 0) {
                output.append(linkedText2(3, Long.reverse(4455146772370416376L)));
            }

            // Start and end times are formatted relative to the paginator's startTime. The last
            // replacement formats the end time relative to the entry's own start, which gives the
            // entry's duration.
            output.append(settings.label
                    .replace(linkedText7(4, Long.reverse(-5632916392939494664L) ^ Long.reverse(-8358680908399640576L)), Integer.toString(i))
                    .replace(linkedText6(5, Long.reverse(-5632916392939494664L) ^ Long.reverse(-8358680908399640576L)), entry.label)
                    .replace(linkedText5(6, Long.reverse(4455146772370416376L)), timeFormat.format(settings.timeUnit, entry.startMillis, settings.timeout))
                    .replace(linkedText4(7, Long.reverse(4455146772370416376L)), timeFormat.format(settings.timeUnit, entry.endMillis, settings.timeout))
                    .replace(linkedText3(8, Long.reverse(4455146772370416376L)), TextBuilder.startingAt(entry.startMillis)
                            .format(settings.timeUnit, entry.endMillis, settings.timeout)));
        }

        // The trailing line is added only when settings.address is set. It is used as a format
        // string that receives the formatted timeout.
        if (settings.address != null) {
            output.append(linkedText8(9, Long.reverse(-5632916392939494664L) ^ Long.reverse(-8358680908399640576L)));
            output.append(String.format(
                    settings.address,
                    timeFormat.format(settings.timeUnit, settings.timeout)));
        }

        return output.toString();
    }

    /**
     * size fixes the capacity for good; entries never grows.
     */
    public Paginator(int size, long startTime, TimedCipherConfig settings) {
        this.startTime = startTime;
        this.entries = new SessionToken[size];
        this.settings = settings;
    }

    /**
     * Uses TimedCipherConfig.defaultInstance for the label, time unit, timeout and trailing
     * format.
     */
    public Paginator(int size, long startTime) {
        this(size, startTime, TimedCipherConfig.defaultInstance);
    }

    private static void loadEncodedTexts() {
        try {
            // The seed is stored in the static field before the key is derived from it.
            textKeySeed = 2253975374712785805L;
            long key = textKeySeed ^ 0xf127079c581aa773L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (36 + 33),
                    (byte) (32 + 51), (byte) (22 + 25), (byte) (62 + 5), (byte) (22 + 44), (byte) (8 + 59),
                    (byte) (18 + 29), 80, (byte) (47 + 28), (byte) (61 + 6), (byte) (67 + 16), (byte) (22 + 31), 80,
                    (byte) (64 + 33), (byte) (65 + 35), (byte) (76 + 24), (byte) (46 + 59), (byte) (5 + 105),
                    (byte) (23 + 80)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21),
                    (byte) (37 + 32), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop runs only while step is below count, so count decides which cases assign
            // encodedTexts.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedTexts[0] = StringDecoder7.F("\u0582\u0550\u0542\u0569\u0558\u054a\u0568\u056b\u0548\u058a\u054d\u0586\u056d\u0567\u0567\u0563\u0563\u0593\u0588\u0592\u0598\u056f\u056b\u0589\u059d\u056a\u0590\u055c\u057a\u05a3\u0573\u05a0\u05a3\u05a4\u05a0\u0577\u0598\u0566\u0574\u056c\u059e\u057f\u05a6\u058a\u058b\u058d\u0580\u0595\u05ac\u05b1\u0569\u05b6\u05af\u05a4\u05a3\u058b\u0585\u05bc\u05ab\u0576\u0578\u0581\u05ac\u05bf",
                                (byte) 80, 70);
                        encodedTexts[1] = StringDecoder7.F("\u0582\u0550\u0542\u0569\u0558\u054a\u0568\u056b\u0548\u058a\u054d\u0586\u056d\u0567\u0567\u0563\u0563\u0593\u0588\u0592\u0598\u056b\u0558\u0564\u0569\u0579\u0579\u0571\u0594\u055e\u059f\u0591\u0597\u057e\u05a3\u05a1\u0563\u056a\u0578\u0567\u05a3\u0567\u057f\u0581\u05a3\u05ab\u0589\u0588\u05af\u05a6\u05b7\u0573\u058f\u05a8\u057f\u0580",
                                (byte) 80, 70);
                        encodedTexts[2] = StringDecoder7.A("\u0157\u0156\u0191\u0165\u0197\u019a\u018d\u0187\u0156\u016d\u015c\u0173\u017d\u0161\u0199\u018f\u0186\u019e\u0173\u0173\u0196\u01ab\u0172\u0173",
                                (byte) 80, 65);
                        encodedTexts[3] = StringDecoder7.D("\u04e6\u04d8\u04de\u04f4\u0517\u04fc\u04f8\u04dd\u0504\u04e2\u04f8\u04ed",
                                (byte) 80, 68);
                        encodedTexts[4] = StringDecoder7.D("\u04dd\u04ff\u04f8\u04fe\u0518\u04df\u0513\u04e3\u04f5\u04df\u04e7\u04ed",
                                (byte) 80, 68);
                        encodedTexts[5] = StringDecoder7.F("\u0564\u0555\u0566\u0565\u0549\u0583\u0578\u058b\u057e\u055e\u055b\u0554",
                                (byte) 80, 70);
                        encodedTexts[6] = StringDecoder7.B("\u016f\u0188\u0150\u0159\u018a\u019c\u017d\u0167\u0177\u0195\u0194\u0167",
                                (byte) 80, 66);
                        encodedTexts[7] = StringDecoder7.C("\u0511\u050c\u0520\u0510\u051f\u04f0\u0516\u04fc\u04ee\u04fb\u051a\u04ed",
                                (byte) 80, 67);
                        encodedTexts[8] = StringDecoder7.D("\u04dc\u050c\u051c\u050d\u050b\u04e2\u0519\u0522\u0511\u051d\u0508\u04ed",
                                (byte) 80, 68);
                        encodedTexts[9] = StringDecoder7.F("\u0576\u0575\u0586\u0587\u055d\u058a\u058c\u058b\u0559\u0563\u056b\u0554",
                                (byte) 80, 70);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.A("\u0195\u0163\u0155\u017c\u016b\u015d\u017b\u017e\u015b\u019d\u0160\u0199\u0180\u017a\u017a\u0176\u0176\u01a6\u019b\u01a5\u01ab\u0182\u017e\u019c\u01b0\u017d\u01a3\u016f\u018d\u01b6\u0186\u01b3\u01b6\u01b7\u01b3\u018a\u01ab\u0179\u0187\u017f\u01b1\u0192\u01b9\u019d\u019e\u01a0\u0193\u01a8\u01bf\u01c4\u017c\u01c9\u01c2\u01a9\u01c3\u01c8\u01aa\u01bc\u01be\u01ad\u01b2\u01b6\u01d3\u0190\u01b3\u01b4\u0198\u01a6\u018e\u01cb\u01a6\u01b5\u0197\u01df\u0199\u01a7",
                                (byte) 80, 65);
                        encodedTexts[1] = StringDecoder7.C("\u051b\u04e9\u04db\u0502\u04f1\u04e3\u0501\u0504\u04e1\u0523\u04e6\u051f\u0506\u0500\u0500\u04fc\u04fc\u052c\u0521\u052b\u0531\u0504\u04f1\u04fd\u0502\u0512\u0512\u050a\u052d\u04f7\u0538\u052a\u0530\u0517\u053c\u053a\u04fc\u0503\u0511\u0500\u053c\u0500\u051a\u053c\u0544\u0508\u054a\u0547\u054f\u0520\u0518\u050a\u053f\u051b\u0518\u0519",
                                (byte) 80, 67);
                        encodedTexts[2] = StringDecoder7.D("\u04dd\u04dc\u0517\u04eb\u051d\u0520\u0513\u050d\u04dc\u04f3\u04e1\u0501\u0506\u0521\u04ff\u0522\u04ee\u050c\u051a\u04ea\u0501\u0531\u04f8\u04f9",
                                (byte) 80, 68);
                        encodedTexts[3] = StringDecoder7.F("\u0561\u0555\u0584\u0555\u055f\u056a\u0554\u055c\u057f\u0546\u054a\u0554",
                                (byte) 80, 70);
                        encodedTexts[4] = StringDecoder7.E("\u0540\u055b\u0572\u0553\u0582\u0579\u0558\u057c\u0588\u0576\u055e\u0547\u0567\u0590\u056a\u055d\u058d\u057f\u0551\u0592\u056e\u0572\u055f\u0560",
                                (byte) 80, 69);
                        encodedTexts[5] = StringDecoder7.C("\u04d8\u04d7\u04f0\u04e1\u050a\u051a\u04e0\u051e\u051f\u0501\u04e7\u051f\u0503\u052c\u0501\u0520\u050e\u0500\u0510\u0511\u0513\u0531\u04f8\u04f9",
                                (byte) 80, 67);
                        encodedTexts[6] = StringDecoder7.E("\u0578\u0551\u0555\u053f\u0564\u0564\u055f\u0546\u0561\u0589\u0547\u055e\u0562\u0566\u054e\u0590\u0594\u0580\u0552\u0577\u0561\u0572\u055f\u0560",
                                (byte) 80, 69);
                        encodedTexts[7] = StringDecoder7.F("\u0585\u056f\u055f\u057c\u057f\u0576\u0581\u056d\u0565\u0564\u056f\u0554",
                                (byte) 80, 70);
                        encodedTexts[8] = StringDecoder7.F("\u056e\u0550\u0574\u057a\u0587\u0585\u056b\u0588\u0565\u0546\u0546\u054c\u058e\u057d\u0566\u0574\u058c\u056a\u0589\u0585\u0587\u0562\u055f\u0560",
                                (byte) 80, 70);
                        encodedTexts[9] = StringDecoder7.C("\u050d\u04fb\u050c\u051e\u0503\u04d5\u0516\u051a\u04f8\u0513\u04e3\u04ed",
                                (byte) 80, 67);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.F("\u0541\u057f\u0579\u0585\u0545\u055d\u057c\u0563\u056c\u057a\u058a\u0563\u058c\u0586\u057d\u0568\u0580\u054f\u054f\u0596\u0566\u0598\u055f\u0560",
                                (byte) 80, 70);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.E("\u0559\u056e\u055c\u0584\u0585\u057a\u0578\u0576\u058d\u0585\u0583\u057c\u0591\u056c\u054c\u0564\u0584\u0552\u0574\u0551\u058f\u0588\u055f\u0560",
                                (byte) 80, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while loading is rethrown unchanged from the static initializer, which
            // makes the class fail to initialize.
            throw reportException(thrown);
        }
    }

    public Paginator(int size) {
        // Uses the current nanoTime as the base for the start and end offsets.
        this(size, System.nanoTime());
    }

    public void markPending() {
        // Only one interval may be pending at a time; marking twice without recording throws.
        if (pendingStart != null) {
            throw new IllegalArgumentException(linkedText9(0, Long.reverse(4455146772370416376L)));
        }
        pendingStart = System.nanoTime();
    }

    public void reset() {
        // Restarts the base time and write position. The slots in entries are not cleared here.
        startTime = System.nanoTime();
        cursor = 0;
        pendingStart = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException reportException(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each linkedText method links its call site once through the bootstrap method c and reuses it
    private static String linkedText0(int index, long key) {
        // The first call links the site and caches it, or caches the linkage failure. Later calls
        // reuse that cache entry.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(0, null, e0);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String shape, which link checked
            // when the site was bound.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // The handle is looked up only once, and a reflective failure is cached as the
                // matching LinkageError.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Paginator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(1, null, e0);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkedTextType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedText1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(2, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e83", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(3, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e92", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(4, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e8f", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(5, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e8c", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(6, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e89", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(7, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e86", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(8, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e95", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(9, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkedText9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(linkHandle(), MethodHandles.lookup(), "\u3e80", linkedTextType()), null);
            } catch (LinkageError e0) {
                linked = CallSiteCache.keep(10, null, e0);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Bootstrap method: binds the call site to the static text decryptor
    private static Object c(MethodHandles.Lookup Lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found method to the call site's type, so invokeExact with (int,
            // long) returning String matches. The name argument only appears in the error message.
            return new MutableCallSite(Lookup.findStatic(
                Paginator.class,
                new String(new byte[] {(byte) (0x00+0x61)}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(CipherErrorCodec.unscramble("\u050b\u052d\u052f\u050f\u0533\u0552\u054a\u0560\u054c\u051b\u0559\u054f\u055d\u0557\u0520\u0545\u0567\u0566\u055e\u0564\u055e\u0533", ((byte) (0x00+0x27)), 0x46), Paginator.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Lookup and descriptor failures become a RuntimeException naming the requested site
            // and type.
            throw new RuntimeException(DecryptHelperB.decode("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07f1\u07f4\u0804\u07f4\u07fc\u07d3\u07f7\u0804\u07f7\u07fa\u07fd\u07f7\u07f0\u0482", ((byte) 0x27), 0x44) + name + StringDecoder7.D("\u0464", (byte) 0x27, 0x44) + methodType.toString(), 
            e);
        }

    }

    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle; slots 0 and 2 to 10 each belong to one linkedText
         * method. The size must stay at least one more than the highest slot used.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11 /* callsite count */);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // The compareAndSet makes the first writer win, so threads racing to link the same
            // cell all get the same stored entry back. A failure is stored the same way, so later
            // calls rethrow that LinkageError instead of linking again.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is rethrown on every call, not only the first.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, or the invokeExact in the
                // linkedText methods would fail. args[2] is always the MethodType passed by the
                // callers.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap needs at least two parameters and a Lookup first, because args[0]
                // is passed in that position.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // constant call sites return the constant directly, cast per the call site type
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                return cast.invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception maps to the matching
         * LinkageError subtype, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest known cause: the original exception when it has no cause of its
            // own.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
