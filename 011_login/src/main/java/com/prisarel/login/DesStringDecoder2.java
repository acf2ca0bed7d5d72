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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Generated;

@AllArgsConstructor
public class DesStringDecoder2 implements BindingProvider, AccessPolicy {
    private static int requiredCode = 536870913 >>> 221 | 536870913 << -221;
    private static int bindingCount = 16 >>> 164 | 16 << -164;
    private static int deniedFlag = Integer.reverse(0);
    private static int allowedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int bindingIndex = Integer.reverse(0);
    private static int formatArgCount = Integer.reverse(0);
    private static int firstSiteIndex = (0 >>> 241 | 0 << ~241 + 1) & ~0;
    private static int firstSiteMask = Integer.reverse(-1);
    private static int cacheSize = Integer.reverse(1073741824);
    private static int encodedSize = Integer.reverse(1073741824);
    private static int secondSiteIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long firstSiteKey = Long.reverse(-5802787115231856192L);
    private static long keySeed;
    private static long secondSiteKey = Long.reverse(7311694999671028160L);
    private static long secondSiteKeyMask = Long.reverse(-3891110078048108544L);
    private static String[] decodedStrings = new String[cacheSize];
    private static String[] encodedStrings = new String[encodedSize];

    static {
        initStrings();
    }

    private final Context PluginBridge;

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long methodKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = methodKey ^ 0x53L ^ 0x78cb0226eb8a397aL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 111, 69));
            }
            // The key bytes are taken from the long, most significant byte first
            byte[] keyData = new byte[8];
            byte keyIndex = 0;
            keyData[keyIndex] = (byte) (key >>> 56);
            for (keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyData[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
            }
            DESKeySpec generateSecret = new DESKeySpec(keyData);
            cipher.init(2, keyFactory.generateSecret(generateSecret), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal( Base64.getDecoder().decode(encodedStrings[index]) ), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public BindingSet[] createArray(AuthPlugin plugin, Sender sender, AccountStore accountStore, InvocationInfo invocationInfo) {
        MessageSender.dispatch(sender, Registry.handlers, text -> {
            if (text.contains(DesStringDecoder2.decryptSiteA(firstSiteIndex & firstSiteMask, firstSiteKey))) {
                invocationInfo.sendWithPrefix(text, DesStringDecoder2.decryptSiteB(secondSiteIndex, secondSiteKey ^ secondSiteKeyMask));
            } else {
                invocationInfo.sendPlain(text);
            }
        }, new Object[formatArgCount]);
        Binding[] bindings = new Binding[bindingCount];
        bindings[bindingIndex] = Binding.DEFAULT;
        BindingSet[] result = BindingSet.resolveAll(sender, bindings);
        return result;
    }

    private static void initStrings() {
        try {
            keySeed = 260125343826452134L;
            long key = keySeed ^ 0x78cb0226eb8a397aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            byte keyIndex = 0;
            keyData[keyIndex] = (byte) (key >>> 56);
            for (keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyData[keyIndex] = (byte) (key << keyIndex * 8 >>> 56);
            }
            DESKeySpec generateSecret = new DESKeySpec(keyData);
            cipher.init(2, keyFactory.generateSecret(generateSecret), new IvParameterSpec(new byte[8]));
            for (keyIndex = 0; keyIndex < 1; keyIndex++) {
                switch (keyIndex) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw DesStringDecoder2.rethrow(t);
        }
    }

    // Bootstrap that links a call site to the static string decryption method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DesStringDecoder2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 57, 70), DesStringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70) + name + StringDecoder7.E("", (byte) 57, 69) + type.toString(), ex);
        }
    }

    @Override
    public boolean matches(AuthPlugin plugin, Sender sender, AccountStore accountStore) {
        boolean matched = plugin.getBoundSession().getCode() == requiredCode && plugin.getState().isValid()
                && lookupSession(accountStore).isVisible();
        return matched ? (allowedFlag & 1) != 0 : (deniedFlag & 1) != 0;
    }

    @Override
    @Generated
    public Context getPluginBridge() {
        return this.PluginBridge;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    static String decryptSiteA(int index, long key) {
        try { return (String) ((CallSite) CallSiteLinker.get(0, () -> CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()))).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    private static MethodHandle bootstrapHandle() {
        return (MethodHandle) CallSiteLinker.get(1, () -> { try { MethodType type = bootstrapType(); return MethodHandles.lookup().findStatic(DesStringDecoder2.class, "", type); } catch (ReflectiveOperationException thrown) { throw CallSiteLinker.failure(thrown); } });
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    static String decryptSiteB(int index, long key) {
        try { return (String) ((CallSite) CallSiteLinker.get(2, () -> CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()))).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    // Lazily links each slot once and remembers either the result or the linkage failure
    private static final class CallSiteLinker {
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> SLOTS = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object get(int slot, java.util.concurrent.Callable<Object> loader) {
            CallSiteLinker linker = SLOTS.get(slot);
            if (linker == null) {
                try {
                    SLOTS.compareAndSet(slot, null, new CallSiteLinker(loader.call(), null));
                } catch (LinkageError e) {
                    SLOTS.compareAndSet(slot, null, new CallSiteLinker(null, e));
                } catch (Throwable t) {
                    throw pass(t);
                }
                linker = SLOTS.get(slot);
            }
            return linker.get();
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                MethodHandle bootstrap = handle;
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodHandle bootstrap = handle;
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                MethodHandle cast = MethodHandles.identity((Class<?>) args[2]);
                Object constant = bootstrap.invokeWithArguments(args);
                return cast.invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError result;
            if (thrown.getCause() instanceof LinkageError) result = (LinkageError) thrown.getCause();
            else {
                LinkageError fallback = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) fallback = new IllegalAccessError(thrown.getMessage());
                if (thrown instanceof NoSuchMethodException) fallback = new NoSuchMethodError(thrown.getMessage());
                if (thrown instanceof NoSuchFieldException) fallback = new NoSuchFieldError(thrown.getMessage());
                fallback.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                result = fallback;
            }
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
