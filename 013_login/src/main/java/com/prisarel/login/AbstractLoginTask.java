package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginTask implements PluginBridge {

    private final ServerHost<?> session;

    @Override
    public MessageSender getMessages() {

        // The session handle must be an EventDispatcher or the cast throws ClassCastException. A
        // new MessageSender is built on each call.
        return new MessageSender((EventDispatcher) session.getHandle());
    }

    @Override
    public boolean isReady() {

        return StringDecryptor2.createDirectories((EventDispatcher) session.getHandle());
    }

    @Override
    public void shutdown() {
        EventDispatcher dispatcher = (EventDispatcher) session.getHandle();
        // prepareLogin runs before the name filter is read, so its effects are in place when
        // applyAll and bind run.
        prepareLogin();

        NameFilter baseConfig = dispatcher.getNameFilter();
        baseConfig.applyAll(applyAllFlag != 0);
        NameFilterBinder.bind(this.session.getCredentials().getEvent(), baseConfig);

        LoginMainQueueTask.schedule(dispatcher);

        VisibilityFilter visibility = dispatcher.getSender();

        // Players with a visibility entry get it stored in the cache store and receive no message.
        // The rest are sent the missing-entry message with an empty argument array, since
        // messageArgCount is 0.
        dispatcher.getPlayers().copy().forEach(player -> {
            if (visibility.findEntry(player) != null) {
                dispatcher.getCacheStore().getWriter().put(
                        player,
                        visibility.requireEntry(player)
                );
                return;
            }

            player.send(Messenger2.getMessage(DisplayMode.MISSING_ENTRY, new Object[messageArgCount]));
        });

        AbstractTask.submit(dispatcher);

        DiagnosticsReporter report = dispatcher.getContext().getReporter();
        // The three report keys come from table slots 0, 1 and 2, each decrypted once on first
        // use.
        report.putInfo(decryptLink0(linkIndex0, linkKeyA0 ^ linkKeyB0), dispatcher.getValueResolver().resolve());
        report.putText(decryptLink1(linkIndex1 & linkMask1, linkKey1), Messenger2.getKey());
        report.putText(decryptLink2(linkIndex2, linkKeyA2 ^ linkKeyB2), AuthProviderHolder.getConfig().name().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void reload() {
        performLogin();
    }

    public abstract void prepareLogin();

    public abstract void performLogin();

    public AbstractLoginTask(ServerHost<?> session) {

        this.session = session;
    }

    private static long linkKey1;

    private static long keySeed;

    private static int linkIndex0;

    private static int decryptedSize;

    private static int linkIndex1;

    private static long linkKeyB2;

    private static String[] encrypted;

    private static int linkMask1;

    private static int encryptedSize;

    private static long linkKeyA2;

    private static long linkKeyA0;

    private static int linkIndex2;

    private static int messageArgCount;

    private static String[] decrypted;

    private static long linkKeyB0;

    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so applyAll receives true.
     */
    private static int applyAllFlag = Integer.reverse(Integer.MIN_VALUE);

    static {
        linkIndex0 = Integer.reverse(0);
        linkKeyA0 = Long.reverse(935099363327660959L);
        // Links 0 and 2 pass the same key, because both A/B pairs are built from the same
        // constants.
        linkKeyB0 = Long.reverse(3891110078048108544L);
        // The same rotation gives linkIndex1 = 1 and linkMask1 = -1, so linkIndex1 & linkMask1
        // stays 1. linkIndex0 is 0 and linkIndex2 is reverse(2^30) = 2.
        linkIndex1 = 16777216 >>> 120 | 16777216 << -120;
        linkMask1 = (-1 >>> 142 | -1 << -142) & ~0;
        linkKey1 = Long.reverse(4249748689072346015L);
        linkIndex2 = Integer.reverse(1073741824);
        linkKeyA2 = Long.reverse(935099363327660959L);
        linkKeyB2 = Long.reverse(3891110078048108544L);
        messageArgCount = Integer.reverse(0);
        // Each value rotates right by the count mod 32, so 49152 >>> 14 is 3 and the left part
        // shifts out to 0. Both tables hold three strings, indices 0 to 2.
        decryptedSize = 49152 >>> 110 | 49152 << -110;
        encryptedSize = (805306368 >>> 220 | 805306368 << -220) & ~0;
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        loadStrings();
    }

    // Fills the table of encrypted strings that a() decrypts on demand.
    private static void loadStrings() {
        try {
            keySeed = -447145929862783184L;
            long key = keySeed ^ 0xdd5f9fb42ee7979cL;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (66 + 3),
                    (byte) (50 + 33), (byte) (15 + 32), (byte) (65 + 2), 66, (byte) (64 + 3), (byte) (26 + 21),
                    (byte) (65 + 15), (byte) (66 + 9), (byte) (46 + 21), 83, (byte) (34 + 19), (byte) (55 + 25),
                    (byte) (91 + 6), (byte) (41 + 59), (byte) (96 + 4), (byte) (10 + 95), (byte) (56 + 54),
                    (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian. Byte 0 is the top eight bits, and key << 8*i >>> 56
            // brings byte i to the bottom; for example, i = 1 yields bits 48 to 55. DESKeySpec
            // reads these 8 bytes.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int index = 0;
            // The loop runs once, with index 0, so the case 0 entries fill all three slots.
            for (index = 0; index < 1; index++) {
                switch (index) {

                    case 1:
                        encrypted[0] = StringDecoder7.B("\u0155\u0124\u010c\u014b\u0115\u0154\u0111\u013b\u010e\u0149\u0147\u0131\u013f\u014a\u012b\u012b\u013a\u011e\u0157\u0143\u0146\u0124\u0137\u0142\u012c\u0148\u015b\u0166\u0130\u0172\u0146\u0174",
                                (byte) 46, 66);
                        encrypted[1] = StringDecoder7.B("\u0133\u0120\u0124\u0134\u0129\u0152\u0125\u0128\u0126\u0146\u011a\u011a\u013c\u014b\u0152\u011c\u015f\u0159\u0160\u0124\u0125\u0141\u012e\u012f",
                                (byte) 46, 66);
                        encrypted[2] = StringDecoder7.A("\u012c\u012d\u0154\u012a\u0154\u0115\u0123\u0147\u0151\u0152\u0139\u014c\u0133\u0140\u0120\u015d\u0136\u0164\u0133\u0131\u015c\u0141\u012e\u012f",
                                (byte) 46, 65);
                        break;

                    case 0:
                        encrypted[0] = StringDecoder7.F("\u0564\u0533\u051b\u055a\u0524\u0563\u0520\u054a\u051d\u0558\u054e\u0540\u056a\u052a\u056f\u056d\u055d\u054e\u0532\u0572\u054b\u0550\u053d\u053e",
                                (byte) 46, 70);
                        encrypted[1] = StringDecoder7.F("\u0542\u052f\u0533\u0543\u0538\u0561\u0534\u0537\u0535\u0555\u0529\u056b\u056e\u053a\u052b\u054f\u0542\u053d\u0560\u0549\u0564\u0540\u053d\u053e",
                                (byte) 46, 70);
                        encrypted[2] = StringDecoder7.C("\u0490\u0491\u04b8\u048e\u04b8\u0479\u0487\u04ab\u04b5\u04b6\u049d\u04b3\u0476\u048f\u04b1\u04ba\u04b0\u0487\u04c7\u04c2\u0487\u04cb\u0492\u0493",
                                (byte) 46, 67);
                        break;

                    case 2:
                        encrypted[0] = StringDecoder7.B("\u0123\u0134\u0154\u0147\u0150\u0112\u0145\u015b\u0114\u012b\u014a\u0159\u011e\u0162\u015e\u012b\u0142\u014f\u0156\u0136\u0153\u0141\u012e\u012f",
                                (byte) 46, 66);
                        break;

                    case 4:
                        encrypted[0] = StringDecoder7.E("\u0520\u054d\u0524\u0534\u0519\u0536\u0554\u0536\u0547\u0568\u053d\u055d\u053c\u056f\u0568\u052d\u053b\u053d\u0553\u0543\u056b\u0566\u053d\u053e",
                                (byte) 46, 69);
                        break;
                }
            }
        } catch (java.lang.Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches one string of the table; the bootstrap method e looks it up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values before it becomes the key bytes, so
        // callers pass it in that unmixed form.
        long mixedKey = key ^ 0x6cL ^ 0xdd5f9fb42ee7979cL;
        // A null slot means the string is not yet decrypted; later calls return the cached string
        // without touching the cipher. index must lie in 0..2 or the array access throws.
        if (decrypted[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (62 + 7), (byte) (43 + 40),
                        (byte) (14 + 33), (byte) (31 + 36), (byte) (57 + 9), (byte) (49 + 18), (byte) (25 + 22),
                        (byte) (29 + 51), (byte) (5 + 70), (byte) (57 + 10), (byte) (39 + 44), (byte) (27 + 26), 80,
                        (byte) (49 + 48), (byte) (22 + 78), (byte) (96 + 4), (byte) (4 + 101), 110, (byte) (16 + 87)},
                        StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), (byte) (77 + 6)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08de\u08d5\u08dd\u08be\u08e1\u08b8\u08e2\u08ef\u08e4\u08dc\u08f1\u08ea\u08f4\u08d6",
                        (byte) 83, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * The unchecked cast lets a checked Throwable leave without being declared. This method never
     * returns; its return type only lets callers write throw rethrow(e) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable throwable)
        throws T {
        throw (T)throwable;
    }

    private static java.lang.String decryptLink0(int index, long key) {
        CallLinkage cs = CallLinkage.cells.get(0);
        if (cs == null) {
            try {
                // Slot 0 holds this call site, slot 1 the bootstrap handle, and slots 2 and 3 the
                // sites of decryptLink1 and decryptLink2, so cells needs all four slots. The name
                // argument shows up only in e's error message.
                cs = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (java.lang.LinkageError le) {
                cs = CallLinkage.keep(0, null, le);
            }
        }

        try {
            // invokeExact needs exactly the type (int, long)String from decryptType. The String
            // cast and the int and long arguments must stay as they are, or a
            // WrongMethodTypeException follows.
            return (java.lang.String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallLinkage cs = CallLinkage.cells.get(1);
        if (cs == null) {
            try {
                cs = CallLinkage.keep(1,
                java.lang.invoke.MethodHandles.lookup().findStatic(AbstractLoginTask.class, "e", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                cs = CallLinkage.keep(1,
                null, CallLinkage.failure(e));
            } catch (java.lang.LinkageError le) {
                cs = CallLinkage.keep(1,
                null, le);
            }
        }

        return (java.lang.invoke.MethodHandle) cs.get();
    }

    private static final class CallLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final java.lang.Object value;
        final java.lang.LinkageError error;
        CallLinkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int i, java.lang.Object value, java.lang.LinkageError error) {
            // compareAndSet keeps only the first value stored in a slot. A thread that loses the
            // race gets the winner's entry back, so every caller shares one call site or one
            // cached error.
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }

        java.lang.Object get() {
            // A failed link is cached as its error and thrown again on every later call, never
            // retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static <T extends Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException cause) {
            // A reflective failure caused by a LinkageError is returned as that error. Otherwise
            // the most specific matching LinkageError is built, with IncompatibleClassChangeError
            // as the fallback.
            if (cause.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) cause.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrapMethod, java.lang.Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrapMethod, java.lang.Object... args) {
            try {
                java.lang.Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // As in invokedynamic linking, the result must be a CallSite whose target type
                // equals the requested type in args[2]. Errors pass through unchanged and anything
                // else becomes a BootstrapMethodError.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }
    }

    // Bootstrap for the string call sites: binds each site to a().
    private static java.lang.Object e(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            // The target is a() adapted with asType to the requested type. Any lookup failure is
            // rethrown with the site name and type in its message.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(AbstractLoginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) 73, 69), AbstractLoginTask.class.getClassLoader())).asType(type));
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d4\u08cb\u08d3\u08b4\u08d7\u08ae\u08d8\u08e5\u08da\u08d2\u08e7\u08e0\u08ea\u08cc\u055e", (byte) 73, 69) + name + StringDecoder7.E("\u053f", (byte) 73, 69) + type.toString(), e);
        }
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static java.lang.invoke.MethodType decryptType() {
        java.lang.Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static java.lang.String decryptLink1(int index, long key) {
        CallLinkage cs = CallLinkage.cells.get(2);
        if (cs == null) {
            try {
                cs = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (java.lang.LinkageError le) {
                cs = CallLinkage.keep(2, null, le);
            }
        }

        try {
            return (java.lang.String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static java.lang.String decryptLink2(int index, long key) {
        CallLinkage cs = CallLinkage.cells.get(3);
        if (cs == null) {
            try {
                cs = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (java.lang.LinkageError le) {
                cs = CallLinkage.keep(3, null, le);
            }
        }

        try {
            return (java.lang.String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
