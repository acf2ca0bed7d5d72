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

public class SecureStringStore extends LoginModule {

    private final MessageFormatter3 delegate;

    private static long desKeySeed;

    /**
     * 3145728 is 3*2^20; rotating right by 20 (116 mod 32) gives 3 and the left shift wraps to 0,
     * so the array holds 3 entries.
     */
    private static int decryptedCount = 3145728 >>> 116 | 3145728 << ~116 + 1;
    /**
     * 3*2^21 rotated by 21 also gives 3; both arrays are read with one index, so their sizes must
     * match.
     */
    private static int encryptedCount = 6291456 >>> 213 | 6291456 << -213;
    private static final String[] decryptedStrings = new String[decryptedCount];
    private static final String[] encryptedStrings = new String[encryptedCount];

    /**
     * 2^16 rotated by 16 gives 1.
     */
    private static int secondMessageId = 65536 >>> 240 | 65536 << ~240 + 1;

    /**
     * Bit reversal gives 4 slots: text at 0, value 0 at 1, third text at 2, flag at 3.
     */
    private static int secondArgCount = Integer.reverse(536870912);
    private static int secondTextIndex = Integer.reverse(0);

    /**
     * Text ids 0, 1 and 2 index the three string slots; the second and third keys use the same
     * constant and mask, so they decode with one key.
     */
    private static int secondTextId = 0 >>> 205 | 0 << -205;
    private static long secondTextKey = Long.reverse(-6776175202331201899L);
    private static long secondTextKeyMask = Long.reverse(6629298651489370112L);

    private static int secondValueIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int secondValue = Integer.reverse(0);
    private static int thirdTextIndex = Integer.reverse(1073741824);

    private static int thirdTextId = 4 >>> 34 | 4 << ~34 + 1;
    private static long thirdTextKey = Long.reverse(-6776175202331201899L);
    private static long thirdTextKeyMask = Long.reverse(6629298651489370112L);

    private static int flagIndex = Integer.reverse(-1073741824);
    /**
     * 2^8 rotated by 8 gives 1.
     */
    private static int firstMessageId = (256 >>> 168 | 256 << -168) & ~0;

    /**
     * Bit reversal gives 2 slots: text at index 0 with text id 2, and value 1 at index 1.
     */
    private static int firstArgCount = Integer.reverse(1073741824);
    private static int firstTextIndex = Integer.reverse(0);
    private static int firstTextId = Integer.reverse(1073741824);
    private static long firstTextKey = Long.reverse(-146876550841831787L);
    private static int firstValueIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int firstValue = Integer.reverse(Integer.MIN_VALUE);

    static {
        // A failure here is rethrown unchecked, so loading the class fails.
        initDesKeys();
    }

    public SecureStringStore(PluginContext pluginContext) {
        super(pluginContext);
        // Throws ClassCastException at construction if the context's formatter is another type.
        this.delegate = (MessageFormatter3) pluginContext.getFormatter();
    }

    // Bootstrap for the decoding call sites; found by its name through reflection.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's name and descriptor come from encoded data; asType adapts it to the
            // call site's (int, long)String type and fails if they are incompatible.
            MethodHandle target = lookup.findStatic(
                    SecureStringStore.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D(
                                    "\u044c\u046e\u0470\u0450\u0474\u0493\u048b\u04a1\u048d\u045c\u049a\u0490\u049e\u0498\u0461\u0486\u04a8\u04a7\u049f\u04a5\u049f\u0474",
                                    (byte) 37,
                                    68),
                            SecureStringStore.class.getClassLoader()
                    )
            ).asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            // Lookup or adaptation failures carry the site name and type in the message.
            throw new RuntimeException(
                    StringDecoder7.A("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0495\u046e\u0497\u04a4\u0487\u0490\u049f\u0489\u04ab\u049b\u04a8\u04a4\u04a8\u047a\u0122",
                            (byte) 37, 65) + name
                            + StringDecoder7.F("\u051b", (byte) 37, 70)
                            + type.toString(),
                    e
            );
        }
    }

    private static void initDesKeys() {
        try {
            desKeySeed = -6235448619541172347L;
            long desKey = desKeySeed ^ 0xbaf17b56ca696391L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {
                    (byte)(31+37),
                    (byte)(33+36),
                    (byte)(50+33),
                    (byte)(12+35),
                    (byte)(47+20),
                    (byte)(65+1),
                    (byte)(18+49),
                    (byte)(46+1),
                    (byte)(10+70),
                    (byte)(52+23),
                    (byte)(43+24),
                    83,
                    (byte)(38+15),
                    80,
                    (byte)(7+90),
                    (byte)(66+34),
                    (byte)(86+14),
                    (byte)(33+72),
                    (byte)(63+47),
                    (byte)(41+62)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
                    (byte)(44+24),
                    69,
                    83
            }, StandardCharsets.UTF_8));

            // Same big-endian split of the long as in a.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE,
                    desKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)),
                    new IvParameterSpec(new byte[8]));

            // rounds is 1, so the loop runs only round 0, which fills all three encrypted slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        SecureStringStore.encryptedStrings[0] = StringDecoder7.F("\u055f\u051f\u0520\u055a\u0533\u053f\u0535\u055c\u0520\u0521\u0564\u052f",
                                (byte) 43, 70);
                        SecureStringStore.encryptedStrings[1] = StringDecoder7.A("\u0117\u0148\u014a\u011d\u010b\u010b\u010f\u0130\u0120\u010d\u0114\u0154\u0153\u014a\u0114\u014f\u0155\u0158\u0138\u0129\u011a\u0155\u011d\u0140\u014f\u0142\u015f\u015d\u013a\u0138\u0154\u0140",
                                (byte) 43, 65);
                        SecureStringStore.encryptedStrings[2] = StringDecoder7.A("\u014d\u010d\u010e\u0148\u0121\u012d\u0123\u014a\u010e\u010f\u0152\u011d",
                                (byte) 43, 65);
                        break;
                    case 1:
                        SecureStringStore.encryptedStrings[0] = StringDecoder7.E("\u054e\u051f\u054a\u0559\u055d\u055a\u0555\u0533\u055e\u0552\u0544\u0536\u053a\u0565\u0543\u0557\u056d\u0523\u0563\u0563\u0569\u0573\u053a\u053b",
                                (byte) 43, 69);
                        SecureStringStore.encryptedStrings[1] = StringDecoder7.C("\u0478\u04a9\u04ab\u047e\u046c\u046c\u0470\u0491\u0481\u046e\u0475\u04b5\u04b4\u04ab\u0475\u04b0\u04b6\u04b9\u0499\u048a\u047b\u04b8\u04a1\u04ba\u04b5\u04a4\u04a4\u04c4\u0487\u04b6\u04be\u04a9",
                                (byte) 43, 67);
                        SecureStringStore.encryptedStrings[2] = StringDecoder7.B("\u013f\u0143\u013e\u010f\u0121\u013f\u0114\u0151\u0130\u0126\u0132\u0123\u0157\u012d\u012a\u0128\u0138\u0156\u0129\u0131\u0141\u013b\u0128\u0129",
                                (byte) 43, 66);
                        break;
                    case 2:
                        SecureStringStore.encryptedStrings[0] = StringDecoder7.C("\u0497\u0484\u0479\u04a4\u0486\u0471\u047e\u04a6\u0476\u0497\u0499\u047e",
                                (byte) 43, 67);
                        break;
                    case 4:
                        SecureStringStore.encryptedStrings[0] = StringDecoder7.A("\u010a\u010f\u014c\u011d\u012e\u010d\u0145\u010b\u0128\u0133\u014e\u011d",
                                (byte) 43, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Passes the original throwable on, checked or not, without a wrapper.
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0x3a makes this derivation differ from the one in initDesKeys for the
        // same input.
        long desKey = key ^ 0x3aL ^ 0xbaf17b56ca696391L;
        // The slot is keyed by index only, so once filled the key argument is ignored and the
        // first caller's key decides the text. Not synchronized: concurrent first calls may each
        // decrypt and write the slot.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory desKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (46 + 22),
                        (byte) (28 + 41),
                        (byte) (59 + 24),
                        (byte) (28 + 19),
                        (byte) (56 + 11),
                        (byte) (51 + 15),
                        (byte) (40 + 27),
                        47,
                        (byte) (35 + 45),
                        (byte) (10 + 65),
                        67,
                        (byte) (63 + 20),
                        (byte) (39 + 14),
                        (byte) (12 + 68),
                        (byte) (82 + 15),
                        (byte) (49 + 51),
                        (byte) (23 + 77),
                        (byte) (69 + 36),
                        (byte) (58 + 52),
                        (byte) (22 + 81)
                }, StandardCharsets.UTF_8));
                desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        68,
                        69,
                        (byte) (12 + 71)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08ca\u08a3\u08cc\u08d9\u08bc\u08c5\u08d4\u08be\u08e0\u08d0\u08dd\u08d9\u08dd\u08af",
                        (byte) 66, 70));
            }

            // Splits the long big-endian into 8 bytes: byte 0 is bits 63..56, and shifting left by
            // i*8 before >>> 56 extracts byte i.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE,
                    desKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)),
                    new IvParameterSpec(new byte[8]));

            // index must be 0..2, since both string arrays have 3 slots.
            decryptedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void handleEvent(Player3 player, DataStore data) {
        MessageDispatcher sender = delegate.getServerSettings();
        Object[] args = new Object[firstArgCount];
        args[firstTextIndex] = decodeSite0(firstTextId, firstTextKey);
        args[firstValueIndex] = firstValue;
        sender.send(
                player,
                firstMessageId,
                args
        );
    }

    @Override
    public void handleEvent(Player3 player, DataStore data, boolean flag) {
        MessageDispatcher sender = delegate.getServerSettings();
        Object[] args = new Object[secondArgCount];
        // The key passed is the constant XOR its mask, not the raw field.
        args[secondTextIndex] = decodeSite1(secondTextId, secondTextKey ^ secondTextKeyMask);
        args[secondValueIndex] = secondValue;
        args[thirdTextIndex] = decodeSite2(thirdTextId, thirdTextKey ^ thirdTextKeyMask);
        args[flagIndex] = flag;
        sender.send(
                player,
                secondMessageId,
                args
        );
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so checked exceptions escape undeclared; callers write
        // throw rethrow(x) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Links call site 0 on first use; a LinkageError from linking, including a failed bootstrap
     * lookup, is cached in the slot.
     */
    private static String decodeSite0(int i, long m) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                                null
                        );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which c produces with asType
            // and site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, m);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        CallSiteLinkage l = linked;
        if (l == null) {
            try {
                // Looked up once and cached in slot 1; a reflective failure becomes a LinkageError
                // so get() can throw it.
                MethodHandle h = MethodHandles.lookup().findStatic(SecureStringStore.class, "c", bootstrapType());
                l = CallSiteLinkage.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeSite1(int i, long m) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()),
                                null
                        );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, m);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    private static String decodeSite2(int i, long m) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()),
                                null
                        );
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, m);
        } catch (Throwable _e) {
            throw CallSiteLinkage.pass(_e);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slots 0, 2 and 3 hold the three decode call sites and slot 1 the bootstrap handle; each
         * holds either a value or a LinkageError.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome; a thread losing the race returns the
            // winner's entry, so all callers share one call site.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }
        Object get() {
            // A failed link stays stored, so every later call rethrows the same error instead of
            // retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; the target must match it exactly or the
                // callers' invokeExact would fail.
                if (!((CallSite) call).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return call;
            } catch (Error e) {
                throw e;
            } catch (Throwable _e) {
                throw new BootstrapMethodError(_e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable _e) {
                throw new BootstrapMethodError(_e);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // Maps the reflective exception to the matching LinkageError subclass, preferring an
            // existing LinkageError cause.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
