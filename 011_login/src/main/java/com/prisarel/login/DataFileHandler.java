package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Authentication handler that creates its data file on first use. Its text comes from a six-entry
 * encrypted table, decrypted lazily by index and cached.
 */
public class DataFileHandler implements AuthenticationHandler {

    public static final DataFileHandler INSTANCE;
    private static final int nameIndex = Integer.reverse(0);
    private static final long nameKey = Long.reverse(5144202098290405746L);
    private static final long nameKeyMask = Long.reverse(-4899916394579099648L);
    /**
     * Java masks int shift distances to five bits, so this is a rotate right by 12: 4096 becomes
     * 1. The same pattern gives 2 and 3 in the two index fields below.
     */
    private static final int fileNameIndex = 4096 >>> 204 | 4096 << -204;
    private static final long fileNameKey = Long.reverse(5144202098290405746L);
    private static final long fileNameKeyMask = Long.reverse(-4899916394579099648L);
    private static final int messagePrefixIndex = 2097152 >>> 180 | 2097152 << ~180 + 1;
    private static final long messagePrefixKey = Long.reverse(5144202098290405746L);
    private static final long messagePrefixKeyMask = Long.reverse(-4899916394579099648L);
    private static final int messageSuffixIndex = 3072 >>> 202 | 3072 << ~202 + 1;
    private static final long messageSuffixKey = Long.reverse(-332175048592117390L);
    /**
     * Integer.reverse moves bit 29 to bit 2, giving 4. The next field reverses bits 31 and 29 into
     * bits 0 and 2, giving 5.
     */
    private static final int altMessagePrefixIndex = Integer.reverse(536870912);
    private static final long altMessagePrefixKey = Long.reverse(5144202098290405746L);
    private static final long altMessagePrefixKeyMask = Long.reverse(-4899916394579099648L);
    private static final int altMessageSuffixIndex = Integer.reverse(-1610612736);
    private static final long altMessageSuffixKey = Long.reverse(5144202098290405746L);
    private static final long altMessageSuffixKeyMask = Long.reverse(-4899916394579099648L);
    private static final int logArgCount = Integer.reverse(0);
    /**
     * Integer.reverse of MIN_VALUE is 1. The load flag therefore passes true, and isSupported can
     * answer true.
     */
    private static final int loadFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int supportedFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifts of zero are zero, so the fallback branch of isSupported is always false.
     */
    private static final int unsupportedFlag = 0 >>> 167 | 0 << -167;
    /**
     * Both counts are 6 (1536 rotated right by 8 is also 6). Every index field must stay in 0..5,
     * or a() throws ArrayIndexOutOfBoundsException.
     */
    private static final int decryptedCount = Integer.reverse(1610612736);
    private static final int encryptedCount = 1536 >>> 40 | 1536 << -40;
    private static long keySeed;
    private static final String[] decrypted;
    private static final String[] encrypted;
    
    static {
        // Both tables must exist before let() writes into them. INSTANCE is created last, so it
        // never sees an empty table.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        let();
        INSTANCE = new DataFileHandler();
    }

    // Bootstrap for the string call sites: links them to the static decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFileHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0443\u0465\u0467\u0447\u046b\u048a\u0482\u0498\u0484\u0453\u0491\u0487\u0495\u048f\u0458\u047d\u049f\u049e\u0496\u049c\u0496\u046b",
                    (byte) 34, 67), DataFileHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07e4\u07c0\u07e4\u07e9\u07d0\u07f4\u07e9\u07d6\u07fb\u07de\u07c9\u07f8\u07ee\u07cc\u07ec\u0475",
                    (byte) 34, 67) + name + StringDecoder7.D("\u0455", (byte) 34, 68)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings.
    private static void let() {
        try {
            keySeed = 5660134701386942178L;
            long keyBits = keySeed ^ 0xfa0fec36a7b13d0bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (7 + 62), 83,
                    (byte) (3 + 44), (byte) (61 + 6), (byte) (11 + 55), (byte) (39 + 28), (byte) (19 + 28),
                    (byte) (19 + 61), (byte) (8 + 67), (byte) (56 + 11), (byte) (21 + 62), 53, (byte) (22 + 58),
                    (byte) (43 + 54), (byte) (12 + 88), (byte) (43 + 57), (byte) (41 + 64), (byte) (106 + 4),
                    (byte) (3 + 100)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int i = 0;
            keyBytes[i++] = (byte)(keyBits >>> 56);
            while (i < 8) {
                keyBytes[i] = (byte)(keyBits << (i*8) >>> 56);
                ++i;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);

            byte[] ivBytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            for (int passes = 1, pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u045a\u042a\u0429\u0417\u044d\u0420\u0451\u0462\u042e\u043b\u0441\u042a",(byte)15,67);
                        break;
                    case 0:
                        encrypted[0] = StringDecoder7.E("\u051e\u0538\u0535\u0546\u053d\u0501\u0542\u0537\u053d\u050d\u0500\u054c\u0539\u0542\u0526\u0509\u053c\u050b\u0514\u0525\u0554\u0534\u0546\u0551\u055b\u0513\u055a\u053e\u055d\u051f\u0542\u0519",(byte)15,69);
                        encrypted[1] = StringDecoder7.C("\u042b\u0434\u045e\u0429\u0433\u045c\u0433\u042d\u043e\u044e\u0423\u0465\u0465\u0465\u0443\u041c\u042b\u042a\u0438\u0427\u0450\u0438\u0435\u0436",(byte)15,67);
                        encrypted[2] = StringDecoder7.A("\u00f3\u00e2\u0112\u0111\u011b\u00f9\u00f8\u00dc\u010a\u011d\u00e8\u00dd\u00da\u0103\u0117\u0117\u0121\u00f7\u00e8\u00db\u012b\u0102\u00e7\u011d\u011e\u010d\u00ff\u012e\u011a\u0125\u0107\u0108\u0107\u012e\u0123\u0115\u013a\u0139\u012d\u0116\u0110\u012b\u0136\u0105",(byte)15,65);
                        encrypted[3] = StringDecoder7.A("\u00d6\u00eb\u0109\u0119\u00cc\u00ed\u0109\u00eb\u00ff\u011c\u00ec\u00e5",(byte)15,65);
                        encrypted[4] = StringDecoder7.B("\u0105\u00d3\u00d1\u0113\u0103\u00ec\u010f\u00fd\u011c\u00e7\u010d\u00f2\u00ea\u0119\u00fd\u00f7\u0120\u0127\u0114\u012a\u0124\u0104\u00f5\u00df\u00e7\u00ed\u0130\u010e\u00fe\u00fe\u0102\u010f",(byte)15,66);
                        encrypted[5] = StringDecoder7.D("\u040d\u042e\u0425\u041e\u042d\u0458\u045b\u0460\u041c\u045b\u0457\u0421\u0430\u043d\u0453\u0434\u0453\u0449\u0458\u0469\u0470\u045e\u0435\u0436",(byte)15,68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("\u0543\u0505\u0502\u0543\u0522\u0504\u0539\u053c\u0543\u0537\u0527\u052a\u053c\u0552\u0549\u050c\u050d\u0510\u0512\u0545\u054e\u0550\u0522\u0528\u054c\u0536\u052c\u053e\u0540\u0550\u0550\u051f",(byte)15,70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u0435\u044f\u044c\u045d\u0454\u0418\u0459\u044e\u0454\u0424\u0417\u0463\u0450\u0459\u043d\u0420\u0453\u0422\u042b\u043c\u046b\u0448\u0466\u0463\u045f\u045c\u0475\u0470\u0429\u046d\u0437\u046b",(byte)15,67);
                        encrypted[1] = StringDecoder7.E("\u0514\u051d\u0547\u0512\u051c\u0545\u051c\u0516\u0527\u0537\u050a\u0541\u0530\u050e\u0550\u053d\u0549\u0528\u054a\u0528\u0521\u053a\u053a\u0536\u051a\u0531\u052c\u054a\u053c\u053a\u0520\u051a",(byte)15,69);
                        encrypted[2] = StringDecoder7.D("\u0438\u0427\u0457\u0456\u0460\u043e\u043d\u0421\u044f\u0462\u042d\u0422\u041f\u0448\u045c\u045c\u0466\u043c\u042d\u0420\u0470\u0447\u042c\u0462\u0463\u0452\u0444\u0473\u045f\u046a\u044c\u044d\u0447\u045d\u045b\u0469\u0457\u0459\u045d\u043f\u0464\u0477\u0440\u044a",(byte)15,68);
                        encrypted[3] = StringDecoder7.B("\u0104\u00d5\u0115\u010a\u00ef\u00e6\u010f\u00ee\u00ed\u00db\u0112\u00e5",(byte)15,66);
                        encrypted[4] = StringDecoder7.B("\u0105\u00d3\u00d1\u0113\u0103\u00ec\u010f\u00fd\u011c\u00e7\u010d\u00f2\u00ea\u0119\u00fd\u00f7\u0120\u0127\u0114\u012a\u0124\u0104\u0127\u00e6\u012a\u00e8\u00e6\u012c\u00ee\u0134\u00f2\u0104",(byte)15,66);
                        encrypted[5] = StringDecoder7.C("\u040d\u042e\u0425\u041e\u042d\u0458\u045b\u0460\u041c\u045b\u045a\u043f\u045e\u0424\u0460\u0420\u0425\u0461\u0439\u045d\u044d\u045c\u0452\u0460\u0433\u042f\u0444\u0428\u044d\u0446\u047a\u0431",(byte)15,67);
                        break;
                }
            }
        } catch (Throwable e) {
                // rethrowUnchecked lets the checked cipher exceptions leave the static initializer
                // without being declared. The class then fails to initialize.
                throw rethrowUnchecked(e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The caller's key is mixed with two fixed constants. Each index only decrypts correctly
        // with the key that its own site passes in.
        long keyBits = key ^ 0x3dL ^ 0xfa0fec36a7b13d0bL;
        // A null slot means the entry has not been decrypted yet. Two threads racing here both
        // decrypt and store equal strings.
        if (decrypted[index] == null) {

            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (37 + 32),
                        (byte) (61 + 22), 47, (byte) (36 + 31), (byte) (44 + 22), (byte) (41 + 26), (byte) (40 + 7),
                        (byte) (65 + 15), (byte) (52 + 23), (byte) (7 + 60), (byte) (25 + 58), (byte) (26 + 27),
                        (byte) (18 + 62), 97, (byte) (79 + 21), (byte) (38 + 62), (byte) (72 + 33), (byte) (94 + 16),
                        (byte) (29 + 74)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (67 + 1), 69, (byte) (30 + 53)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory cannot be recovered from here, so it becomes an
                // unchecked failure.
                throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0458\u0434\u0458\u045d\u0444\u0468\u045d\u044a\u046f\u0452\u043d\u046c\u0462\u0440\u0460",(byte)8,65));
            }

            byte[] keyBytes = new byte[8];
            int i = 0;
            // The key bytes are big-endian. For example, keyBits 0x0102030405060708 gives bytes 01
            // 02 03 04 05 06 07 08.
            keyBytes[i++] = (byte)(keyBits >>> 56);
            while (i < 8) {
                keyBytes[i] = (byte)(keyBits << (i*8) >>> 56);
                ++i;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);

            byte[] ivBytes = new byte[8];
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The entry is Base64-decoded first and then decrypted. A wrong key or corrupt entry
            // surfaces as one of the checked exceptions this method declares.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public String getName() {
        // The name is table entry 0. Key and mask are combined here before the call.
        return nameSite(nameIndex, nameKey ^ nameKeyMask);
    }

    @Override
    public void process(AuthPlugin plugin) {

        CallSiteFactory factory = CallSiteFactory.instance;
        ConfigLoader loader = factory.getConfigLoader();
        // The loader must be a DatabaseAccountLoader2, or this cast throws ClassCastException. The
        // file is resolved relative to that loader's file.
        File file = new File(((DatabaseAccountLoader2)loader).getFile(), fileNameSite(fileNameIndex, fileNameKey ^ fileNameKeyMask));
        // The file acts as a marker. Once it exists, later calls skip the load entirely.
        if (!file.exists()) {

            Logger3.log(MessageSender.isEnabled() ? messagePrefixSite(messagePrefixIndex, messagePrefixKey ^ messagePrefixKeyMask) + factory.getName() + messageSuffixSite(messageSuffixIndex, messageSuffixKey) : altMessagePrefixSite(altMessagePrefixIndex, altMessagePrefixKey ^ altMessagePrefixKeyMask) + factory.getName() + altMessageSuffixSite(altMessageSuffixIndex, altMessageSuffixKey ^ altMessageSuffixKeyMask), new Object[logArgCount]);
            // loadFlag is 1, so this always passes true.
            loader.load(null, loadFlag != 0);

            try {
                // The marker is created only after the load returns. If load throws, the file
                // stays absent and the next call tries again.
                FileUtils.createFile(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public boolean isSupported(AuthPlugin plugin) {

        CallSiteFactory factory = CallSiteFactory.instance;
        ConfigLoader loader = factory.getConfigLoader();
        // With a present, available loader this yields (1 & 1) != 0, true. Otherwise it yields (0
        // & 1) != 0, false.
        return loader != null && loader.isAvailable() ? (supportedFlag & 1) != 0 : (unsupportedFlag & 1) != 0; 
    }

    /**
     * T is inferred as RuntimeException, so any Throwable, checked or not, is thrown unchanged
     * without a throws clause. The return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String nameSite(int index, long key) {
        // Each site owns a fixed slot in CallSiteLinker.cells: 0 name, 1 bootstrap handle, 2 to 6
        // the remaining sites. Reusing a slot would hand one site another's call site.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                // The link failure is stored, so every later call rethrows the same error instead
                // of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The argument types and the
            // String cast must match stringIntLongType(), or it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The handle to c is looked up once and shared by all sites through slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DataFileHandler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError so they
                // can be cached like other link errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
            Object.class,
            (Class<?>[])new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class });
    }

    private static MethodType stringIntLongType() {
        return MethodType.methodType(
            String.class,
            (Class<?>[])new Class<?>[] {
                int.class,
                long.class });
    }

    private static String fileNameSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messagePrefixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageSuffixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String altMessagePrefixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String altMessageSuffixSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private final static class CallSiteLinker {
        /**
         * Seven slots: one per string site plus the bootstrap handle.
         */
        final static java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result. A thread that loses the race
            // returns the winner's entry, so all callers share one call site or one error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every use. Linking is never retried once it has
                // failed.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSiteObj = bootstrapMethod.invokeWithArguments(args);
                if (!(callSiteObj instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();

                // args is (lookup, name, type), so args[2] is the requested MethodType. The linked
                // target must have exactly that type.
                if (!((java.lang.invoke.CallSite) callSiteObj).getTarget()
                    .type().equals(args[2]))
                        throw new WrongMethodTypeException();

                    return callSiteObj;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 ||
                    bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
                        throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));

            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An underlying LinkageError is returned as is, without a new wrapper.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
                
                LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    err = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(ex.getMessage());
                }
                // The original cause is kept if there is one. Otherwise the reflective exception
                // itself becomes the cause.
                err.initCause((ex.getCause() != null) ? ex.getCause() : ex);
                return err;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked. Callers use it after invokeExact, which
         * declares Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }
}
