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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar2 extends AbstractCipherDispatcher<LoginPluginBase> {
    private static String[] encryptedStrings3; private static int encryptedCount2; private static String[] decryptedStrings3; private static int decryptedCount2; private static long desKeySeed;

    private static int zeroSeed = Integer.reverse(0); private static long stringKeyB; private static long keySeed; private static long keyT;

    private static int bitFlag; private static int offsetR; private static long stringKeyC; private static int cipherOffset;
    private static int fullMask; private static long decodeKeyA;

    static {
        stringKeyB = Long.reverse(-928384960891095732L); cipherOffset = 0x20000000 >>> 157 | 0x20000000 << -157; stringKeyC = Long.reverse(-928384960891095732L);
        bitFlag = Integer.reverse(0x40000000); fullMask = (-1 >>> 169 | -1 << -169) & ~0; decodeKeyA = Long.reverse(-928384960891095732L);
        offsetR = Integer.reverse(0xC0000000); keySeed = Long.reverse(-2657767217801366196L); keyT = Long.reverse(2882303761517117440L);
        decryptedCount2 = Integer.reverse(0x20000000); encryptedCount2 = Integer.reverse(0x20000000);
        decryptedStrings3 = new String[decryptedCount2]; encryptedStrings3 = new String[encryptedCount2]; initEncryptedStrings();
    }

    public ChannelRegistrar2(LoginPluginBase plugin) {
        super(plugin);
    }

    @Override
    public void onEvent(Object target, Object method) {
        if (method == null) {
            throw new IllegalArgumentException(decryptSiteA(zeroSeed, stringKeyB));
        } else if (!(method instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(decryptSiteB(cipherOffset, stringKeyC) + method.getClass().getCanonicalName());
        } else if (!(target instanceof String)) {
            throw new IllegalArgumentException(decryptSiteC((bitFlag & fullMask), decodeKeyA));
        }

        String channel = (String) target;
        Plugin plugin = PluginHolder.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        if (!messenger.isOutgoingChannelRegistered(plugin, channel)) {
            messenger.registerOutgoingPluginChannel(plugin, channel);
        }

        if (!messenger.isIncomingChannelRegistered(plugin, channel)) {
            messenger.registerIncomingPluginChannel(plugin, channel, (PluginMessageListener) method);
        }
    }

    @Override
    public void onReceive(Object target) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(Object target) {
        if (!(target instanceof String)) {
            throw new IllegalArgumentException(decryptSiteD(offsetR, keySeed^keyT));
        }

        String channel = (String) target;
        Plugin plugin = PluginHolder.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();
        messenger.unregisterIncomingPluginChannel(plugin, channel);
        messenger.unregisterOutgoingPluginChannel(plugin, channel);
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3652035567491594459L; long desKey = desKeySeed ^ 0x1ff7b5b83b0c2914L; Cipher c; SecretKeyFactory kf;
            c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] k = new byte[8]; k[0] = (byte) ((desKey >>> 56)); for (int i = 1; i < 8; i++) {
                k[i] = (byte) (((desKey << (i * 8)) >>> 56));
            }

            c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int segCount = 1; for (int p = 0; p < segCount; p++) {
                switch (p) {
                    case 0: encryptedStrings3[0] = StringDecoder7.A("", (byte) 0x73, 0x41);
                        encryptedStrings3[1] = StringDecoder7.B("", (byte) 0x73, 0x42);
                        encryptedStrings3[2] = StringDecoder7.C("", (byte) 0x73, 0x43);
                        encryptedStrings3[3] = StringDecoder7.A("", (byte) 0x73, 0x41);
                    break;

                    case 1: encryptedStrings3[0] = StringDecoder7.E("", (byte) 0x73, 0x45);
                        encryptedStrings3[1] = StringDecoder7.C("", (byte) 0x73, 0x43);
                        encryptedStrings3[2] = StringDecoder7.A("", (byte) 0x73, 0x41);
                        encryptedStrings3[3] = StringDecoder7.D("", (byte) 0x73, 0x44);
                    break;

                    case 2: encryptedStrings3[0] = StringDecoder7.E("", (byte) 0x73, 0x45);
                    break;

                    case 4: encryptedStrings3[0] = StringDecoder7.A("", (byte) 0x73, 0x41);
                    break;

                    default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by name from createCallSite; decrypts and caches one string table entry.
    private static String a(int id, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long iv = seed ^ 0x14L, desKey = iv ^ 0x1ff7b5b83b0c2914L; if (decryptedStrings3[id] == null) {
            Cipher c; SecretKeyFactory kf; try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0x26, 0x45));
            }

            byte[] k = new byte[8]; k[0] = (byte) ((desKey >>> 56)); for (int i = 1; i < 8; i++) {
                k[i] = (byte) (((desKey << (i * 8)) >>> 56));
            }

            c.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decryptedStrings3[id] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings3[id])), StandardCharsets.UTF_8);
        } return decryptedStrings3[id];
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ChannelRegistrar2.class, new String(new byte[] {0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x57, 0x46),
                                    ChannelRegistrar2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x57, 0x41) + name + StringDecoder7.E("", (byte) 0x57, 0x45) + type.toString(),
                    e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSiteA(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0); if (linked == null) try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
        } try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1); if (linked == null) try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
        } return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSiteB(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2); if (linked == null) try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
        } try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSiteC(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3); if (linked == null) try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
        } try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptSiteD(int id, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4); if (linked == null) try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
        } try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error)); return cells.get(id);
        }

        Object get() {
            if (error != null) throw error; return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause()); return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
