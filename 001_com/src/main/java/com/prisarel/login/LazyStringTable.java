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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LazyStringTable implements ConfigSource {

    @Getter
    private final Context context;

    @Override
    public boolean isEnabled(AuthContext context, Player2 player, AuthService service) {
        return !context.getSettings().isDisabled()
                && context.getAccount().getMask() != reverseMask
                && RandomSource.getRandom().nextInt(range) <= threshold
                ? (flagD & 1) != 0 : (flagE & 1) != 0;
    }

    @Override
    public Dispatcher[] bootstrapSites(
            AuthContext context, Player2 player, AuthService service, MessageSender sender) {
        MessageFormatter.schedule(player, ScopeKind.MESSAGE, msg -> {
            String trimmed = msg.trim();
            if (trimmed.length() > minLength && trimmed.charAt(leadingIndex) == charCode
                    && trimmed.charAt(trimmed.length() - trailingOffset) == endChar) {
                sender.sendTagged(msg, decryptSite(seedMask & mask, seed));
            } else {
                sender.sendMessage(msg);
            }
        }, new Object[zeroLength]);
        Owner[] steps = new Owner[arraySize];
        steps[index] = Owner.DEFAULT;
        return Dispatcher.resolveAll(player, steps);
    }

    private static int arraySize = (67108864 >>> 154 | 67108864 << -154) & ~0;

    private static int zeroLength = 0 >>> 248 | 0 << -248;

    private static int minLength = Integer.reverse(1073741824);

    private static int index = Integer.reverse(0);

    private static long seed = Long.reverse(2680074367216449638L);

    private static int seedMask = Integer.reverse(0);

    private static int threshold = Integer.reverse(1073741824);

    private static int range = -2147483636 >>> 29 | -2147483636 << ~29 + 1;

    private static int reverseMask = Integer.reverse(-1879048192);

    private static int trailingOffset = (128 >>> 231 | 128 << -231) & ~0;

    private static int charCode = -2147483603 >>> 255 | -2147483603 << -255;

    private static int endChar = 1523712 >>> 110 | 1523712 << -110;

    private static int flagE = Integer.reverse(0);

    private static int flagD = Integer.reverse(Integer.MIN_VALUE);

    private static int leadingIndex = 0 >>> 220 | 0 << -220;

    private static final int constantLimit;

    private static int mask = -1 >>> 119 | -1 << -119;

    private static int stringCount = (1024 >>> 138 | 1024 << -138) & ~0;

    static {
        encryptedStrings = new String[stringCount];
    }

    static {
        initStrings();
    }

    private static int cacheSize = 256 >>> 104 | 256 << ~104 + 1;

    static {
        decryptedCache = new String[cacheSize];
    }

    private static int lengthLimit = (268435456 >>> 155 | 268435456 << ~155 + 1) & ~0;

    static {
        constantLimit = lengthLimit;
    }

    private static String[] decryptedCache;

    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            long k = key;
            k = k ^ 0x46c16b7667ba214dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 22, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 22, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 22, 70);
                        break;
                }
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    private static final long key = 7358610967507340481L;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LazyStringTable.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 98, 65),
                            LazyStringTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67) + name
                            + StringDecoder7.E("", (byte) 98, 69) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts the string at the index once and caches it.
    private static String a(int index, long l)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = l;
        k = k ^ 0x65;
        k = k ^ 0x46c16b7667ba214dL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite(final int sid, final long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            final MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(sid, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        private final Object value;
        private final LinkageError error;

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);

        private CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object value, final LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return cells.get(n);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable th) throws T {
            throw (T) th;
        }

        static Object site(MethodHandle bootStrapHandle, Object... arguments) {
            Object callSite = null;
            try {
                callSite = bootStrapHandle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return callSite;
        }

        static Object constant(MethodHandle bootStrapHandle, Object... arguments) {
            Object constant = null;
            try {
                if (bootStrapHandle.type().parameterCount() < 2
                        || bootStrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                constant = bootStrapHandle.invokeWithArguments(arguments);
                constant = MethodHandles.identity((Class<?>) arguments[2]).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return constant;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError linkageError = null;
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            if (linkageError == null)
                linkageError = new IncompatibleClassChangeError(e.getMessage());
            linkageError.initCause(e.getCause() != null ? e.getCause() : e);
            return linkageError;
        }
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage target = CallSiteLinkage.cells.get(1);
        if (target == null)
            try {
                target = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LazyStringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                target = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                target = CallSiteLinkage.keep(1, null, e);
            }
        return (MethodHandle) target.get();
    }

    private static MethodType decryptType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
}
