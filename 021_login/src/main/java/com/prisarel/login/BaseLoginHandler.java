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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class BaseLoginHandler extends AbstractLoader {

    private static long cipherKey;
    private static int encodedSize;
    private static int decodedCacheSize;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    static {
        decodedCacheSize = (939524096 >>> 219 | 939524096 << ~219 + 1) & -1;
        encodedSize = 114688 >>> 14 | 114688 << ~14 + 1;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    private final String hostName;
    private final String targetName;

    public BaseLoginHandler(PluginHost2 plugin, DefaultValues properties, String hostName, String targetName) {
        super(plugin, properties);
        this.hostName = hostName;
        this.targetName = targetName;
    }

    @Override
    protected void handleEvent(MessageSender sender) {
        SettingsReader properties = new SettingsReader(hostName, getSenderType());
        Set<String> command = properties.getCommands(targetName);
        sizeJ = command.size();
        for (String console : command) {
            try {
                dispatch(properties, console, targetName + linkString0(prefixIndex, keyLow) + console + linkString1(shiftN, keyLowA ^ keyHighA));
            } catch (Exception e) {
                Logger2.log(linkString2(maskD, keyHigh ^ keyHighB) + handlerType.getName() + linkString3(maskC, offsetE) + (console == null ? linkString4(shiftY, offsetD) : console + linkString5(maskA & maskB, offsetC)) + linkString6(offsetA, offsetB), e, new Object[argCount]);
            } finally {
                handledCount++;
            }
        }
        command.clear();
        complete(sender);
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 2518264627065221607L;
            long sourceKey = cipherKey;
            long key0 = sourceKey ^ 0x9fdd704c89ac9b06L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secret = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key0 >>> 56);
            for (int idx = 1; idx < 8; idx++) keyBytes[idx] = (byte) ((key0 << idx * 8) >>> 56);
            desCipher.init(2, (secret.generateSecret(new DESKeySpec(keyBytes))), new IvParameterSpec(new byte[8]));
            // only the first table is filled
            int rounds = 1;
            int idx = 0;

            while (idx < rounds) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x3A, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x3A, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x3A, 67);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x3A, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x3A, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 0x3A, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 0x3A, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x3A, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 0x3A, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x3A, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 0x3A, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 0x3A, 66);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 0x3A, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 0x3A, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x3A, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x3A, 67);
                        break;
                    default:
                        break;
                }
                idx = idx + 1;
            }
            return;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // resolved by name from bootstrapLinkage
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = seed ^ 0x73L ^ 0x9fdd704c89ac9b06L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x42, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((derivedKey << (i * 8)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    protected abstract void dispatch(SettingsReader wrapper, String label, String raw);

    private static Object bootstrapLinkage(MethodHandles.Lookup lookup, String entry, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BaseLoginHandler.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x2B, 65), BaseLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x2B, 65) + entry + StringDecoder7.B("", (byte) 0x2B, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static long keyHigh = Long.reverse(-1761218339432739004L);

    private static int maskA = Integer.reverse(-1610612736);

    private static int offsetA = (98304 >>> 78 | 98304 << ~78 + 1) & -1;

    private static long offsetB = Long.reverse(2994582867070504772L);

    private static int prefixIndex = 0 >>> 91 | 0 << ~91 + 1;

    private static int shiftY = (8192 >>> 75 | 8192 << ~75 + 1) & -1;

    private static int shiftN = (268435456 >>> 188 | 268435456 << ~188 + 1) & -1;

    private static long keyLow = Long.reverse(2994582867070504772L);

    private static int maskB = Integer.reverse(-1);

    private static long offsetC = Long.reverse(2994582867070504772L);

    private static int maskC = Integer.reverse(-1073741824);

    private static long offsetD = Long.reverse(2994582867070504772L);

    private static int maskD = Integer.reverse(1073741824);

    private static long offsetE = Long.reverse(2994582867070504772L);

    private static long keyLowA = Long.reverse(-1761218339432739004L);

    private static long keyHighA = Long.reverse(-3602879701896396800L);

    private static long keyHighB = Long.reverse(-3602879701896396800L);

    private static int argCount = Integer.reverse(0);

final private static class CallSiteLinker {

    final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

    final Object value;

    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteLinker keep(int id, Object value, LinkageError error) {
        cells.compareAndSet(id, null, new CallSiteLinker(value, error));
        return cells.get(id);
    }

    Object get() {
        if (error != null) {
            throw this.error;
        }
        return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
                throw new ClassCastException();
            }
            CallSite site = (CallSite) callSite;
            if (!site.getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return callSite;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
            return identity.invoke(bootstrap.invokeWithArguments(args));
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError failure(ReflectiveOperationException e) {
        if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
        }
        LinkageError le = new IncompatibleClassChangeError(e.getMessage());
        if (e instanceof IllegalAccessException) {
            le = new IllegalAccessError(e.getMessage());
        }
        if (e instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(e.getMessage());
        }
        if (e instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(e.getMessage());
        }
        le.initCause(e.getCause() == null ? e : e.getCause());
        return le;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
        throw (T) t;
    }
}

private static String linkString0(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(0);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(0, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static MethodHandle linkHandle() {
    CallSiteLinker target = CallSiteLinker.cells.get(1);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BaseLoginHandler.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            target = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(1, null, e);
        }
    }
    return (MethodHandle) target.get();
}

private static MethodType bootstrapType() {
    Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, args);
}

private static MethodType indexKeyType() {
    Class<?>[] args = { int.class, long.class };
    return MethodType.methodType(String.class, args);
}

private static String linkString1(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(2);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(2, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static String linkString2(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(3);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(3, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static String linkString3(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(4);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(4, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static String linkString4(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(5);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(5, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static String linkString5(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(6);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(6, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}

private static String linkString6(int arg0, long arg1) {
    CallSiteLinker target = CallSiteLinker.cells.get(7);
    if (target == null) {
        try {
            target = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", indexKeyType()), null);
        } catch (LinkageError e) {
            target = CallSiteLinker.keep(7, null, e);
        }
    }
    try {
        return (String) ((CallSite) target.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    }
}
}
