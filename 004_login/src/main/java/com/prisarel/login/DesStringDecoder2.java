package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class DesStringDecoder2 implements AccessPolicy, PluginComponent {

    private static int encodedCount;
    private static int decryptedCount;
    private static String[] decryptedCache;
    private static String[] encodedStrings;
    private final PluginContext plugin;
    private static int replyTextIndex;
    private static int responseCount;
    private static long replyTextMask;
    private static int logTextIndex;
    private static int promptArgCount = Integer.reverse(0);
    private static int logArgCount;
    private static int responseIndex;
    private static int replyArgCount;
    private static long initKey;
    private static long logTextKey;
    private static long replyTextKey;
    private static int logTextMask;

    static {
        responseCount = Integer.reverse(Integer.MIN_VALUE);
        responseIndex = 0 >>> 185 | 0 << -185;
        logTextIndex = Integer.reverse(0);
        logTextMask = Integer.reverse(-1);
        logTextKey = Long.reverse(4470221150683148246L);
        logArgCount = Integer.reverse(0);
        replyTextIndex = (131072 >>> 81 | 131072 << ~81 + 1) & ~0;
        replyTextKey = Long.reverse(434995884559183830L);
        replyTextMask = Long.reverse(4035225266123964416L);
        replyArgCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(1073741824);
        encodedCount = 134217728 >>> 58 | 134217728 << ~58 + 1;
        decryptedCache = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    // Decrypts the entry of encodedStrings at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyToUse = key ^ 0x1cL ^ 0x81d028442a8d585dL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (20 + 48), (byte) (12 + 57),
                        (byte) (14 + 69), (byte) (36 + 11), (byte) (3 + 64), 66, (byte) (55 + 12), (byte) (19 + 28),
                        (byte) (54 + 26), (byte) (35 + 40), (byte) (29 + 38), 83, (byte) (16 + 37), (byte) (71 + 9),
                        (byte) (57 + 40), (byte) (81 + 19), (byte) (75 + 25), (byte) (12 + 93), (byte) (24 + 86),
                        (byte) (78 + 25) }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (25 + 44), (byte) (14 + 69) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u04f9\u04fe\u0509\u0503\u04f8\u050c\u0504\u04f1\u0501\u050e\u050d\u0500", (byte) 89, 66));
            }
            byte[] key6;
            int i;
            key6 = new byte[8];
            key6[0] = (byte) (keyToUse >>> 56);
            for (i = 1; i < 8; ++i) {
                key6[i] = (byte) (keyToUse << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key6)), new IvParameterSpec(new byte[8]));decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            initKey = 7778868379965100128L;
            long keyToUse = initKey ^ 0x81d028442a8d585dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (33 + 35), (byte) (43 + 26),
                    (byte) (55 + 28), (byte) (10 + 37), (byte) (17 + 50), (byte) (3 + 63), (byte) (55 + 12), 47,
                    (byte) (16 + 64), (byte) (5 + 70), (byte) (16 + 51), (byte) (8 + 75), (byte) (21 + 32),
                    (byte) (31 + 49), (byte) (30 + 67), (byte) (11 + 89), 100, (byte) (82 + 23), (byte) (99 + 11),
                    (byte) (71 + 32) }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (26 + 43),
                    (byte) (56 + 27) }, StandardCharsets.UTF_8));
            byte[] key5;
            int j;
            key5 = new byte[8];
            key5[0] = (byte) (keyToUse >>> 56);
            for (j = 1; j < 8; ++j) {
                key5[j] = (byte) (keyToUse << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key5)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int i = 0; i < stepCount; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u053f\u0504\u0519\u0530\u0507\u0545\u0504\u0541\u053e\u053a\u0523\u0529\u051c\u0504\u054d\u053d\u052e\u0524\u0512\u0557\u053a\u0532\u0537\u0512\u0547\u0550\u051e\u051c\u055c\u0514\u053f\u055e\u0556\u0558\u0540\u0547\u0528\u0557\u0565\u055d\u0536\u056e\u0537\u0534", (byte) 93, 68);
                        encodedStrings[1] = StringDecoder7.A("\u018e\u016d\u01b2\u01a9\u01a9\u018b\u01a1\u01a4\u0188\u01a6\u0174\u01a8\u01af\u01b1\u017d\u01b7\u0194\u019e\u01c4\u0177\u01b6\u0181\u01b0\u01c0\u0184\u0184\u01a3\u01a1\u01a6\u01b9\u01ab\u01b1\u01bb\u01d0\u019e\u01d3\u01d7\u01a5\u01a5\u01c9\u01b9\u01c8\u01d3\u01db\u01b5\u01da\u01d4\u01d8\u019d\u0199\u0196\u01d1\u01a6\u01c2\u01c0\u01a6\u01e4\u01e0\u01d7\u01c4\u01b6\u01ea\u01c4\u01d9\u01cf\u01be\u01f2\u01b1\u01bf\u01cd\u01d1\u01f2\u01da\u01fa\u01c6\u01d3\u01ca\u01f5\u01be\u01ef\u01f7\u01f0\u01d7\u01f3\u01e5\u01d0\u01dd\u01e7\u01c0\u01e0\u01ea\u01ee\u01c7\u0202\u0200\u01de\u020a\u01e5\u01ec\u01f4\u020a\u01ce\u01e8\u01f0\u01d4\u01d8\u01d3\u01e1", (byte) 93, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u053f\u0504\u0519\u0530\u0507\u0545\u0504\u0541\u053e\u053a\u0523\u0529\u051c\u0504\u054d\u053d\u052e\u0524\u0512\u0557\u053a\u0532\u0537\u0512\u0547\u0550\u051e\u051c\u055c\u0514\u053f\u055e\u0546\u0558\u0550\u055d\u0564\u0526\u0535\u0529\u0555\u0529\u052a\u0534", (byte) 93, 68);
                        encodedStrings[1] = StringDecoder7.F("\u056e\u054d\u0592\u0589\u0589\u056b\u0581\u0584\u0568\u0586\u0554\u0588\u058f\u0591\u055d\u0597\u0574\u057e\u05a4\u0557\u0596\u0561\u0590\u05a0\u0564\u0564\u0583\u0581\u0586\u0599\u058b\u0591\u059b\u05b0\u057e\u05b3\u05b7\u0585\u0585\u05a9\u0599\u05a8\u05b3\u05bb\u0595\u05ba\u05b4\u05b8\u057d\u0579\u0576\u05b1\u0586\u05a2\u05a0\u0586\u05c4\u05c0\u05b7\u05a4\u0596\u05ca\u05a4\u05b9\u05af\u059e\u05d2\u0591\u059f\u05ad\u05b1\u05d2\u05ba\u05da\u05a6\u05b3\u05aa\u05d5\u059e\u05cf\u05d7\u05d0\u05b7\u05d3\u05c5\u05b0\u05bd\u05c7\u05a0\u05c0\u05ca\u05ce\u05a7\u05e2\u05e0\u05be\u05bd\u05ca\u05d5\u05ee\u05c9\u05d0\u05af\u05b9\u05d3\u05f2\u05fd\u05f5\u05e6\u05fe\u05cb\u05c0\u05f0\u05fe\u05f4\u05fa\u05c5\u05df\u05cc\u05cd", (byte) 93, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0586\u0588\u0571\u0552\u0551\u0588\u0558\u0590\u0552\u0585\u0569\u0598\u056b\u0575\u0570\u056c\u0593\u059e\u056e\u0584\u05a7\u0595\u056c\u056d", (byte) 93, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u018b\u018a\u01ab\u01b2\u01a8\u0172\u0197\u0175\u0193\u0183\u01ae\u01b5\u018e\u01bb\u018d\u01ab\u01b4\u01c2\u019a\u017c\u0186\u0198\u01a5\u0182\u0183\u01c9\u018c\u01a5\u01bb\u01c8\u01c7\u01a1", (byte) 93, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Generated
    public DesStringDecoder2(PluginContext plugin) {
        this.plugin = plugin;
    }

    // Bootstrap for the lazily linked string call sites.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder2.class, new String(new byte[] { 0x61 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 65), DesStringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04d9\u04de\u04e9\u04e3\u04d8\u04ec\u04e4\u04d1\u04e1\u04ee\u04ed\u04e0\u0168", (byte) 73, 65) + name + StringDecoder7.F("\u053f", (byte) 73, 70) + type.toString(), exception);
        }
    }

    @Override
    @Generated
    public PluginContext getType() {
        return this.plugin;
    }

    @Override
    public void handleResponse(AuthContext context, MessageReceiver sender, CommandInput input, CommandOptions options,
            Response response) {
        if (response == Response.CONFIRM) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                createTask(input).run(context);
            } catch (IOException e) {
                ErrorLogger.error(logText(logTextIndex & logTextMask, logTextKey), e, new Object[logArgCount]);
                Messages.sendText(sender, replyText(replyTextIndex, replyTextKey ^ replyTextMask), new Object[replyArgCount]);
            }
        }
    }

    @Override
    public ResponsePrompt[] prompt(AuthContext context, MessageReceiver sender, CommandInput input,
            CommandOptions options) {
        Messages.send(sender, AuthMessages.CONFIRMATION_PROMPT, new Object[promptArgCount]);
        Response[] responses = new Response[responseCount];
        responses[responseIndex] = Response.CONFIRM;
        return ResponsePrompt.of(sender, responses);
    }

    @Override
    public boolean isAvailable(AuthContext context, MessageReceiver sender, CommandInput input) {
        return context.getSettings().isEnabled();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String logText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DesStringDecoder2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String replyText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked value or linkage failure once per cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
