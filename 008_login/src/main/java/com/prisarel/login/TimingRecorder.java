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

import lombok.Generated;

public class TimingRecorder {

    // Bootstrap for the string call sites; resolved by its name "c" and links to the method named "a".
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(TimingRecorder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b",
                    (byte) 70, 65), TimingRecorder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u016e\u017b\u017a\u013d\u017d\u0179\u0174\u017d\u0188\u0177\u0144\u0182\u0186\u017f\u0182\u0188\u014a\u04d8\u04e3\u04b9\u04b2\u04d4\u04c9\u04e0\u04dd\u04e7\u04e4\u04e8\u0161",
                    (byte) 70, 65) + name + StringDecoder7.C("\u04c1", (byte) 70, 67) + type.toString(), e);
        }
    }

    private final EncryptedStringConfig template;

    private final SampleView[] entries;

    private long startNanos;
    private int entryIndex = 0;
    private Long pendingStart = null;

    public TimingRecorder(int capacity) {
        this(capacity, System.nanoTime());
    }

    public TimingRecorder(int capacity, long startNanos) {
        this(capacity, startNanos, EncryptedStringConfig.defaults);
    }

    public TimingRecorder(int capacity, long startNanos, EncryptedStringConfig template) {
        this.startNanos = startNanos;
        this.entries = new SampleView[capacity];
        this.template = template;
    }

    public void reset() {
        this.startNanos = System.nanoTime();
        this.entryIndex = 0;
        Arrays.fill(this.entries, null);
        this.pendingStart = null;
    }

    public void time(String section, Runnable block) {
        try {
            this.start();
            block.run();
        } finally {
            this.stop(section);
        }
    }

    public <T> T time(String section, Callable<T> block) {
        try {
            this.start();
            T result;
            try {
                result = block.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            return result;
        } finally {
            this.stop(section);
        }
    }

    public void start() {
        if (this.pendingStart != null) {
            throw new IllegalArgumentException(alreadyStartedText(alreadyStartedCode, alreadyStartedKeyA ^ alreadyStartedKeyB));
        } else {
            this.pendingStart = System.nanoTime();
        }
    }

    public void stop(String section) {
        if (this.pendingStart == null) {
            throw new IllegalArgumentException(notStartedText(notStartedCodeA & notStartedCodeB, notStartedKey));
        } else {
            this.entries[this.entryIndex++] = new SampleView(section, this.pendingStart, System.nanoTime());
            this.pendingStart = null;
        }
    }

    public void lap(String section) {
        this.stop(section);
        this.pendingStart = System.nanoTime();
    }

    @Generated
    public SampleView[] getEntries() {
        return this.entries;
    }

    @Override
    public String toString() {
        if (this.entries.length == 0) {
            return emptyText(emptyCode, emptyKeyA ^ emptyKeyB);
        } else {
            StringBuilder builder = new StringBuilder();
            DurationFormatter duration = DurationFormatter.startingAt(this.startNanos);

            for(int i = firstEntry; i < this.entries.length; ++i) {
                SampleView entry = this.entries[i];
                if (entry == null) {
                    break;
                }

                if (builder.length() > 0) {
                    builder.append(separatorText(separatorCode, separatorKeyA ^ separatorKeyB));
                }

                builder.append(this.template.prefix.replace(indexPlaceholder(indexPlaceholderCodeA & indexPlaceholderCodeB, indexPlaceholderKey), Integer.toString(i)).replace(namePlaceholder(nameCode, nameKeyA ^ nameKeyB), entry.sessionName).replace(startPlaceholder(startCode, startKeyA ^ startKeyB), duration.formatElapsed(this.template.timeUnit, entry.startTime, this.template.capacity)).replace(expirePlaceholder(expireCodeA & expireCodeB, expireKey), duration.formatElapsed(this.template.timeUnit, entry.expireTime, this.template.capacity)).replace(durationPlaceholder(durationCode, durationKeyA ^ durationKeyB), DurationFormatter.startingAt(entry.startTime).formatElapsed(this.template.timeUnit, entry.expireTime, this.template.capacity)));
            }

            if (this.template.suffix != null) {
                builder.append(suffixText(suffixCode, suffixKeyA ^ suffixKeyB)).append(String.format(this.template.suffix, duration.formatTotal(this.template.timeUnit, this.template.capacity)));
            }

            return builder.toString();
        }
    }

    private static final String[] decodedStrings = new String[10];
    private static final String[] encodedStrings = new String[10];
    private static final long decodeKey = 2544274715907504211L;

    private static void initEncodedStrings() {
        try {
            long key = decodeKey ^ 0xbbcb9754855bb5a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (47 + 22),
                    (byte) (5 + 78), (byte) (8 + 39), (byte) (54 + 13), (byte) (64 + 2), (byte) (31 + 36), 47,
                    (byte) (4 + 76), (byte) (23 + 52), (byte) (39 + 28), (byte) (14 + 69), (byte) (36 + 17),
                    (byte) (16 + 64), (byte) (87 + 10), (byte) (35 + 65), 100, (byte) (4 + 101), (byte) (95 + 15),
                    (byte) (73 + 30)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << (i * 8) >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int totalCL = 1;

            for (int loopIndex = 0; loopIndex < totalCL; loopIndex++) {
                switch (loopIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u0178\u0178\u0174\u01bd\u01b7\u0199\u01c0\u01a6\u019d\u01b6\u019a\u01c8\u01a8\u01c1\u01c0\u0189\u0188\u019d\u01ad\u01d3\u01c2\u01d0\u01c0\u0196\u01a0\u0199\u01a9\u01c4\u019c\u01cc\u0190\u0195\u01b8\u01ac\u01e3\u01af\u01ba\u01c2\u01df\u01e3\u01d4\u01d8\u01d6\u01c8\u01c6\u01da\u01e8\u01a7\u01aa\u01c1\u01e2\u01e4\u01e3\u01d3\u01d7\u01ea\u01f4\u01b0\u01c9\u01fc\u01f8\u01bb\u01b4\u01d2",
                                (byte) 100, 66);
                        encodedStrings[1] = StringDecoder7.E("\u0551\u0551\u054d\u0596\u0590\u0572\u0599\u057f\u0576\u058f\u0573\u05a1\u0581\u059a\u0599\u0562\u0561\u0576\u0586\u05ac\u059b\u05a9\u05a3\u057a\u05a8\u05ab\u0582\u05a3\u05a9\u05a4\u058a\u05b7\u056f\u05b3\u05ae\u05ac\u05b7\u05ad\u057a\u057f\u057f\u05b0\u0590\u0597\u05b9\u05b2\u058f\u05b2\u05a4\u05b2\u05ab\u059b\u05ae\u05bc\u0593\u0594",
                                (byte) 100, 69);
                        encodedStrings[2] = StringDecoder7.B("\u01af\u019c\u019d\u01b8\u017b\u017e\u01b0\u019d\u01bc\u01b2\u0187\u0181\u01bd\u01ce\u01a2\u01a1\u0199\u018b\u01be\u01a3\u01ac\u01c3\u019a\u019b",
                                (byte) 100, 66);
                        encodedStrings[3] = StringDecoder7.D("\u0523\u0555\u054f\u0515\u0530\u052e\u052e\u055e\u0561\u0555\u0556\u0529",
                                (byte) 100, 68);
                        encodedStrings[4] = StringDecoder7.D("\u0531\u052a\u054f\u055c\u0531\u0539\u0519\u053c\u0540\u0521\u0534\u0529",
                                (byte) 100, 68);
                        encodedStrings[5] = StringDecoder7.B("\u0199\u018d\u0178\u0192\u01bf\u0182\u0180\u01c4\u0192\u01a1\u0196\u018f",
                                (byte) 100, 66);
                        encodedStrings[6] = StringDecoder7.D("\u0535\u0549\u054d\u054f\u051c\u054f\u0537\u0530\u051b\u0523\u051f\u0529",
                                (byte) 100, 68);
                        encodedStrings[7] = StringDecoder7.B("\u01ab\u0180\u018b\u018d\u01a4\u017f\u0196\u01af\u0199\u0188\u01b4\u018f",
                                (byte) 100, 66);
                        encodedStrings[8] = StringDecoder7.F("\u0550\u0556\u056b\u056e\u057a\u0550\u058a\u0596\u0599\u058d\u0599\u0568",
                                (byte) 100, 70);
                        encodedStrings[9] = StringDecoder7.E("\u0592\u055a\u056e\u0593\u0554\u058f\u055e\u0576\u056b\u056a\u059d\u0568",
                                (byte) 100, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0178\u0178\u0174\u01bd\u01b7\u0199\u01c0\u01a6\u019d\u01b6\u019a\u01c8\u01a8\u01c1\u01c0\u0189\u0188\u019d\u01ad\u01d3\u01c2\u01d0\u01c0\u0196\u01a0\u0199\u01a9\u01c4\u019c\u01cc\u0190\u0195\u01b8\u01ac\u01e3\u01af\u01ba\u01c2\u01df\u01e3\u01d4\u01d8\u01d6\u01c8\u01c6\u01da\u01e8\u01a7\u01aa\u01c1\u01e2\u01e4\u01e3\u01e0\u01cb\u01b2\u01c0\u01fa\u01f1\u01ad\u01d3\u01d9\u01c6\u01ea",
                                (byte) 100, 65);
                        encodedStrings[1] = StringDecoder7.F("\u0551\u0551\u054d\u0596\u0590\u0572\u0599\u057f\u0576\u058f\u0573\u05a1\u0581\u059a\u0599\u0562\u0561\u0576\u0586\u05ac\u059b\u05a9\u05a3\u057a\u05a8\u05ab\u0582\u05a3\u05a9\u05a4\u058a\u05b7\u056f\u05b3\u05ae\u05ac\u05b7\u05ad\u057a\u057f\u057f\u05b0\u0590\u05ba\u05ad\u05c0\u05ba\u059f\u05a4\u05b7\u05a5\u05be\u05bb\u0596\u0593\u0594",
                                (byte) 100, 70);
                        encodedStrings[2] = StringDecoder7.E("\u0588\u0575\u0576\u0591\u0554\u0557\u0589\u0576\u0595\u058b\u055e\u0562\u0573\u0573\u0579\u0575\u0598\u0594\u0573\u057c\u056a\u0586\u0573\u0574",
                                (byte) 100, 69);
                        encodedStrings[3] = StringDecoder7.E("\u0585\u0584\u0593\u059c\u059e\u055c\u055b\u0597\u0572\u0599\u057f\u0568",
                                (byte) 100, 69);
                        encodedStrings[4] = StringDecoder7.F("\u058e\u0568\u0590\u057a\u0555\u0593\u059d\u0570\u0574\u057c\u0598\u055d\u0596\u0584\u05a2\u0593\u0560\u057b\u05a3\u0596\u0583\u0576\u0573\u0574",
                                (byte) 100, 70);
                        encodedStrings[5] = StringDecoder7.E("\u0596\u0564\u0573\u058b\u056f\u056e\u0590\u057e\u059f\u057f\u059d\u0568",
                                (byte) 100, 69);
                        encodedStrings[6] = StringDecoder7.A("\u01a9\u018a\u0182\u0196\u0197\u0180\u017d\u0182\u0184\u01c3\u019d\u01b4\u01a0\u01c3\u01c8\u01bd\u01c3\u018f\u01c4\u01a7\u01a2\u019d\u019a\u019b",
                                (byte) 100, 65);
                        encodedStrings[7] = StringDecoder7.E("\u0564\u059a\u0570\u059b\u056d\u0558\u0557\u0580\u055f\u0575\u0581\u0570\u059e\u05a4\u0599\u0568\u0597\u0576\u05a9\u05a0\u05ab\u05ac\u0573\u0574",
                                (byte) 100, 69);
                        encodedStrings[8] = StringDecoder7.C("\u0554\u0545\u053d\u0553\u053d\u051f\u0517\u055d\u052f\u052b\u055c\u0533\u052e\u0534\u0548\u0524\u0534\u0565\u0527\u0561\u053b\u055d\u0534\u0535",
                                (byte) 100, 67);
                        encodedStrings[9] = StringDecoder7.D("\u050c\u054b\u052d\u0518\u0551\u0528\u0559\u0554\u0551\u053c\u0523\u0529",
                                (byte) 100, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u055b\u0537\u0558\u0513\u053d\u0531\u055f\u0560\u052c\u0559\u0530\u0529",
                                (byte) 100, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01ad\u01a9\u018b\u01a1\u01ac\u0183\u0182\u0183\u019b\u01b7\u019f\u01b7\u01bf\u0196\u01c2\u01cf\u01bc\u01af\u01a3\u01b4\u01c7\u01b6\u0191\u01cd\u01b8\u01d8\u01c8\u01ca\u01a4\u01c9\u01d6\u01cf",
                                (byte) 100, 66);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches one entry of encodedStrings; linked by its name "a" from c.
    private static String a(int idx, long key0) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long combinedKey = key0 ^ 0x20L ^ 0xbbcb9754855bb5a5L;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (18 + 51), 83,
                        (byte) (9 + 38), (byte) (6 + 61), (byte) (24 + 42), (byte) (35 + 32), (byte) (16 + 31), 80,
                        (byte) (43 + 32), (byte) (45 + 22), (byte) (42 + 41), (byte) (8 + 45), (byte) (49 + 31),
                        (byte) (84 + 13), (byte) (38 + 62), (byte) (19 + 81), (byte) (58 + 47), (byte) (26 + 84),
                        (byte) (25 + 78)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08db\u08e6\u08bc\u08b5\u08d7\u08cc\u08e3\u08e0\u08ea\u08e7\u08eb",
                        (byte) 82, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(combinedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(combinedKey << i * 8 >>> 56));
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    private static int firstEntry = 0;

    private static int emptyCode = 2;

    private static int notStartedCodeA = 1;
    private static int notStartedCodeB = -1;

    private static int alreadyStartedCode = 0;

    private static int separatorCode = 3;

    private static int indexPlaceholderCodeA = 4;
    private static int indexPlaceholderCodeB = -1;

    private static int nameCode = 5;

    private static int startCode = 6;
    private static int expireCodeA = 7;
    private static int expireCodeB = -1;
    private static int durationCode = 8;

    private static int suffixCode = 9;

    private static long alreadyStartedKeyA = Long.reverse(-3882888763417234748L);
    private static long alreadyStartedKeyB = Long.reverse(288230376151711744L);

    private static long emptyKeyA = Long.reverse(-3882888763417234748L);
    private static long emptyKeyB = Long.reverse(288230376151711744L);

    private static long separatorKeyA = Long.reverse(-3882888763417234748L);
    private static long separatorKeyB = Long.reverse(288230376151711744L);

    private static long indexPlaceholderKey = Long.reverse(-3594658387265523004L);

    private static long nameKeyA = Long.reverse(-3882888763417234748L);
    private static long nameKeyB = Long.reverse(288230376151711744L);

    private static long startKeyA = Long.reverse(-3882888763417234748L);
    private static long startKeyB = Long.reverse(288230376151711744L);

    private static long expireKey = Long.reverse(-3594658387265523004L);

    private static long durationKeyA = Long.reverse(-3882888763417234748L);
    private static long durationKeyB = Long.reverse(288230376151711744L);

    private static long suffixKeyA = Long.reverse(-3882888763417234748L);
    private static long suffixKeyB = Long.reverse(288230376151711744L);

    private static long notStartedKey = Long.reverse(-3594658387265523004L);

    static {
        initEncodedStrings();
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    CallSite callSite = (CallSite) result;
                    if (!callSite.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return result;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(TimingRecorder.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String alreadyStartedText(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String emptyText(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String separatorText(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String durationPlaceholder(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e92",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String expirePlaceholder(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8f",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String startPlaceholder(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String namePlaceholder(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String indexPlaceholder(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String suffixText(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e95",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String notStartedText(int code, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

}
