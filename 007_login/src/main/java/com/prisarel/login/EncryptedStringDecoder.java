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

import lombok.Generated;

/**
 * Routes player messages to a sender; its texts are DES-encrypted and resolved through linked call sites.
 */
public class EncryptedStringDecoder implements ClassTransformer, AuthHook {

    private static final int DESOBFUSCATOR_KEYXOR = 0x35;
    private static final long DESOBFUSCATOR_KEYMOD = 0x4c3e5e953f3f019bL;

    private static int siteSeedA;
    private static String[] decodedStrings;
    private static int activeFlag;
    private static int inactiveFlag;
    private static int siteSeedB;
    private static long siteKeyB;
    private static int cacheSize;
    private static long siteMaskA;
    private static long DESOBFUSCATOR_KEYSEED;
    private static int indexZero;
    private static int zeroInt;

    private final AuthService context;

    private static long siteKeyA;
    private static int poolSize;
    private static long siteMaskB;
    private static int requiredState = Integer.reverse(-1879048192);
    private static int sizeOne;
    private static String[] decryptCache;

    static {
        activeFlag = Integer.reverse(Integer.MIN_VALUE);
        inactiveFlag = 0 >>> 196 | 0 << ~196 + 1;
        zeroInt = (0 >>> 0 | 0 << -0) & ~0;
        sizeOne = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        indexZero = 0 >>> 28 | 0 << -28;
        siteSeedA = Integer.reverse(0);
        siteKeyA = Long.reverse(-7231847030658173273L);
        siteMaskA = Long.reverse(-6052837899185946624L);
        siteSeedB = (64 >>> 102 | 64 << -102) & ~0;
        siteKeyB = Long.reverse(-7231847030658173273L);
        siteMaskB = Long.reverse(-6052837899185946624L);
        cacheSize = Integer.reverse(1073741824);
        poolSize = Integer.reverse(1073741824);
        decryptCache = new String[cacheSize];
        decodedStrings = new String[poolSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            DESOBFUSCATOR_KEYSEED = -1914058632701753895L;
            long key = DESOBFUSCATOR_KEYSEED ^ DESOBFUSCATOR_KEYMOD;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << (b * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        decodedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        decodedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by the name "a" from the call site bootstrap.
    private static String a(int i1, long l1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long key = (l1 ^ DESOBFUSCATOR_KEYXOR) ^ DESOBFUSCATOR_KEYMOD;

        if (decryptCache[i1] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << (b * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] s = Base64.getDecoder().decode((decodedStrings)[i1]);
            decryptCache[i1] = (new String(cipher.doFinal(s), StandardCharsets.UTF_8));
        }

        return (decryptCache)[i1];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite((lookup.findStatic(EncryptedStringDecoder.class,
                    new String(new byte[]{(byte) (1 ^ 96)}, StandardCharsets.UTF_8),
                    (MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 42, 70), EncryptedStringDecoder.class.getClassLoader())))).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 42, 69) + name + StringDecoder7.A("", (byte) 42, 65) + type.toString(), e);
        }
    }

    /**
     * Routes the player's messages to the sender and resolves the plain action.
     */
    @Override
    public StringDecrypter2[] resolve(PluginContext2 context, AuthPlayer player, ConnectionContext connection, MessageSender sender) {
        MessageSender2.process(player, ReplacementRules.stringCount,
                message -> {
                    if (message.contains(invokeFirstSite(siteSeedA, siteKeyA ^ siteMaskA))) {
                        sender.sendTitle(message, invokeSecondSite(siteSeedB, siteKeyB ^ siteMaskB));
                    } else {
                        sender.sendPlain(message);
                    }
                },
                new Object[zeroInt]);

        ActionType[] allowedOn = new ActionType[sizeOne];
        allowedOn[indexZero] = ActionType.PLAIN;

        return StringDecrypter2.resolveAll(player, allowedOn);
    }

    @Generated
    public EncryptedStringDecoder(AuthService context) {
        this.context = context;
    }

    @Override
    public boolean isActive(PluginContext2 context, AuthPlayer player, ConnectionContext connection) {
        return context.getSession().getState() == requiredState
                && context.getOptions().isReady()
                && resolveConnection(connection).isConnected() ? (activeFlag & 1) != 0 : (inactiveFlag & 1) != 0;
    }

    @Override
    @Generated
    public AuthService getContext() {
        return this.context;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeFirstSite(int seed, long key) {
        LinkageCell c = LinkageCell.cells.get(0);
        if (c == null) {
            try {
                c = LinkageCell.store(0, LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                c = LinkageCell.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable e) {
            throw LinkageCell.passThrough(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(EncryptedStringDecoder.class, "", bootstrapType());
                c = LinkageCell.store(1, handle, null);
            } catch (ReflectiveOperationException e) {
                c = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
            } catch (LinkageError e) {
                c = LinkageCell.store(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeSecondSite(int seed, long key) {
        LinkageCell c = LinkageCell.cells.get(2);
        if (c == null) {
            try {
                Object made = LinkageCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                c = LinkageCell.store(2, made, null);
            } catch (LinkageError e) {
                c = LinkageCell.store(2, null, e);
            }
        }
        try {
            CallSite site = (CallSite) c.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(seed, key);
        } catch (Throwable e) {
            throw LinkageCell.passThrough(e);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int siteId, Object value, LinkageError error) {
            cells.compareAndSet(siteId, null, new LinkageCell(value, error));
            return cells.get(siteId);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    MethodType got = ((CallSite) made).getTarget().type();
                    Object expected = args[2];
                    if (!got.equals(expected)) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                BootstrapMethodError bme = new BootstrapMethodError(e);
                throw bme;
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object invoked = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(invoked);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                BootstrapMethodError bme = new BootstrapMethodError(e);
                throw bme;
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError localError = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    localError = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    localError = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    localError = new NoSuchFieldError(e.getMessage());
                }

                Throwable obj = e.getCause() == null ? e : e.getCause();
                localError.initCause(obj);
                return localError;
            }
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable e) throws T {
            throw (T) e;
        }
    }
}
