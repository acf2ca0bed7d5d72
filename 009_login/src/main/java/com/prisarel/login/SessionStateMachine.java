package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

public class SessionStateMachine implements AuthSession {
    private final nLoginBungee plugin;
    private final EventHandler2 handler;

    private SecureMessenger session;
    private AuthGate currentState;

    private static long bootstrap;
    private static long ctxKeyA;
    private static long ctxKeyB;

    private static int bootIdA;
    private static long bootKeyA;
    private static int bootIdB;
    private static long bootKeyB;

    private static int siteIdA;
    private static long siteKeyA;
    private static long siteKeyB;

    private static int offset = ((0 >>> 9) - (0 >>> 64)) << 25;

    private static int textCount;

    private static int textSlots;

    static {
        bootKeyA = Long.reverse(3315362509491961589L);

        bootIdA = Integer.reverse(Integer.MIN_VALUE);
        ctxKeyA = Long.reverse(144828371823132405L);
        ctxKeyB = Long.reverse(3170534137668829184L);
        bootIdB = 2097152 >>> 244 | 2097152 << -244;
        bootKeyB = Long.reverse(3315362509491961589L);
        siteIdA = (192 >>> 166 | 192 << ~166 + 1) & ~0;
        siteKeyA = Long.reverse(144828371823132405L);
        siteKeyB = Long.reverse(3170534137668829184L);
        textCount = Integer.reverse(536870912);
        textSlots = (8 >>> 193 | 8 << -193) & ~0;
        decryptedTexts = new String[textCount];
        encryptedTexts = new String[textSlots];
        initTexts();
    }

    @Generated
    public SessionStateMachine(nLoginBungee plugin, EventHandler2 handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public void onStateChange(PluginContext context, boolean joining) {
        disconnect();
    }

    @Override
    public void reload() {
        if (session != null) {
            plugin.getMessaging().unregister(resolveReload(siteIdA, siteKeyA ^ siteKeyB));
            session = null;
        }
        currentState = null;
    }

    @Override
    public void disconnect() {
        PluginContext context = plugin.getContext();
        if (plugin.getHooks().isEnabled(resolveOffset(offset, bootKeyA))) {
            currentState = new FloodgateBridge(context);
        } else if (plugin.getHooks().isEnabled(resolveContext(bootIdA, ctxKeyA ^ ctxKeyB))) {
            currentState = new BedrockPlayerCheck();
        } else {
            currentState = null;
        }
        if (session == null) {
            plugin.getMessaging().register(resolveBinding(bootIdB, bootKeyB), handler);
            session = new SecureMessenger(context);
        }
    }

    private static String[] encryptedTexts;

    private static String[] decryptedTexts;

    // Fills the encrypted string table; only the first group is ever loaded
    private static void initTexts() {
        try {
            bootstrap = -5801102647116087232L;
            long key = bootstrap ^ 0xb39d61448c5870cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (31 + 38), 83,
                    (byte) (17 + 30), (byte) (12 + 55), (byte) (62 + 4), (byte) (6 + 61), (byte) (6 + 41),
                    (byte) (79 + 1), (byte) (23 + 52), 67, (byte) (17 + 66), (byte) (42 + 11), (byte) (59 + 21),
                    (byte) (42 + 55), (byte) (73 + 27), (byte) (74 + 26), (byte) (89 + 16), (byte) (96 + 14),
                    (byte) (14 + 89)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int textGroups = 1;
            for (int group = 0; group < textGroups; group++) {
                switch (group) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.A("\u0165\u0176\u0196\u0193\u0151\u0190\u014c\u017c\u015a\u0177\u0189\u0190\u019c\u0174\u019a\u017c\u016e\u015b\u0171\u0167\u0195\u0197\u016e\u016f",
                                (byte) 78, 65);
                        encryptedTexts[1] = StringDecoder7.F("\u055c\u054f\u055d\u057e\u0577\u0559\u0542\u0546\u054a\u0556\u0586\u054a\u056c\u057d\u0572\u0549\u058f\u0565\u0562\u0567\u0592\u0596\u0550\u0565\u0563\u054e\u0570\u058a\u0575\u0569\u0557\u057b",
                                (byte) 78, 70);
                        encryptedTexts[2] = StringDecoder7.E("\u0552\u0564\u0576\u0572\u057d\u0558\u0589\u0548\u056a\u053e\u0583\u0564\u0567\u054a\u058b\u0580\u0587\u055d\u0594\u058a\u058f\u0596\u055d\u055e",
                                (byte) 78, 69);
                        encryptedTexts[3] = StringDecoder7.F("\u0552\u0564\u0576\u0572\u057d\u0558\u0589\u0548\u056a\u053e\u0583\u0564\u0567\u054a\u058b\u0580\u0587\u055d\u0594\u058a\u058f\u0596\u055d\u055e",
                                (byte) 78, 70);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.C("\u04e9\u04fa\u051a\u0517\u04d5\u0514\u04d0\u0500\u04de\u04fb\u050f\u04f1\u051f\u0514\u0504\u0506\u04f3\u0503\u051f\u04eb\u04e3\u04f5\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedTexts[1] = StringDecoder7.C("\u04f1\u04e4\u04f2\u0513\u050c\u04ee\u04d7\u04db\u04df\u04eb\u051b\u04df\u0501\u0512\u0507\u04de\u0524\u04fa\u04f7\u04fc\u0527\u052e\u051a\u04e7\u04ec\u0503\u0524\u0529\u0512\u052e\u0537\u0525",
                                (byte) 78, 67);
                        encryptedTexts[2] = StringDecoder7.A("\u0163\u0175\u0187\u0183\u018e\u0169\u019a\u0159\u017b\u014f\u0197\u016b\u015b\u017a\u0175\u0163\u01a3\u0191\u0197\u0197\u01a7\u0171\u016e\u016f",
                                (byte) 78, 65);
                        encryptedTexts[3] = StringDecoder7.B("\u0163\u0175\u0187\u0183\u018e\u0169\u019a\u0159\u017b\u014f\u0197\u0197\u018a\u0157\u017d\u0184\u0195\u0197\u0192\u0190\u019c\u01a2\u018b\u0179\u01a3\u01aa\u018f\u0183\u017c\u01a9\u01b2\u016b",
                                (byte) 78, 66);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.E("\u0558\u0553\u0577\u055a\u0588\u0545\u0583\u0548\u0543\u057a\u054c\u0552",
                                (byte) 78, 69);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.B("\u0185\u0172\u0148\u018f\u0186\u0161\u014c\u016c\u0189\u0185\u0173\u015e\u019a\u018c\u01a3\u0180\u0184\u0181\u017b\u0165\u0161\u01a3\u0182\u01aa\u01ac\u019b\u0187\u0167\u017e\u0187\u0187\u0187",
                                (byte) 78, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveReload(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError ex) {
                cached = CallSiteLinkage.store(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(SessionStateMachine.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                cached = CallSiteLinkage.store(1, null, ex);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String resolveOffset(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError ex) {
                cached = CallSiteLinkage.store(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveContext(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError ex) {
                cached = CallSiteLinkage.store(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveBinding(int id, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError ex) {
                cached = CallSiteLinkage.store(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    // Decrypts and caches the text at the given index; looked up by name from c()
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x34L ^ 0xb39d61448c5870cL;
        if (decryptedTexts[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (38 + 31), (byte) (77 + 6),
                        (byte) (43 + 4), (byte) (7 + 60), (byte) (52 + 14), (byte) (39 + 28), (byte) (30 + 17),
                        (byte) (58 + 22), (byte) (24 + 51), (byte) (35 + 32), (byte) (30 + 53), 53, (byte) (18 + 62),
                        (byte) (44 + 53), (byte) (57 + 43), (byte) (86 + 14), (byte) (10 + 95), 110, (byte) (11 + 92)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), 69, (byte) (31 + 52)},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0450\u0447\u044b\u044b\u042f\u0429\u0457\u045e\u0440\u045e\u042e",
                        (byte) 0, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedTexts[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[id])), StandardCharsets.UTF_8);
        }
        return decryptedTexts[id];
    }

    // Bootstrap for the text call sites, binding them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SessionStateMachine.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u013b\u015d\u015f\u013f\u0163\u0182\u017a\u0190\u017c\u014b\u0189\u017f\u018d\u0187\u0150\u0175\u0197\u0196\u018e\u0194\u018e\u0163", (byte) 74, 65), SessionStateMachine.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04e4\u04db\u04df\u04df\u04c3\u04bd\u04eb\u04f2\u04d4\u04f2\u04c2\u0169", (byte) 74, 65) + name + StringDecoder7.F("\u0540", (byte) 74, 70) + type.toString(), ex);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(5);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constantLink(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if ((ex instanceof IllegalAccessException)) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if ((ex instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if ((ex instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw ((T) thrown);
        }
    }

    @Override
    @Generated
    public SecureMessenger getSettings() {
        return this.session;
    }

    @Override
    @Generated
    public AuthGate getCommands() {
        return this.currentState;
    }
}
