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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ErrorMessage implements PluginListener {

    private static int commandIndex;
    private static int emptyResult;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long keyMask;
    private static long keySeed;
    private static int separatorIndex = Integer.reverse(0);
    private static long stringSeed;
    private static int decodedCount;
    private static int encodedCount;

    private final Set<String> blockedNames;

    static {
        keySeed = Long.reverse(-3836116424527523720L);
        keyMask = Long.reverse(6052837899185946624L);
        commandIndex = Integer.reverse(0);
        emptyResult = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        decodedCount = (65536 >>> 48 | 65536 << ~48 + 1) & ~0;
        encodedCount = 134217728 >>> 123 | 134217728 << ~123 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType callSiteType) {
        try {
            MethodHandle target =
                    caller.findStatic(
                            ErrorMessage.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 98, 65),
                                    ErrorMessage.class.getClassLoader()));
            return new MutableCallSite(target.asType(callSiteType));
        } catch (Exception t) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 98, 69) + name
                    + StringDecoder7.E("", (byte) 98, 69) + callSiteType.toString(), t);
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        List<String> completions = new ArrayList<>(event.getCompletions());
        completions.removeIf(k -> {
            String[] parts = k.split(decodeSite(separatorIndex, keySeed ^ keyMask));
            if (parts.length > 0) {
                String command = parts[commandIndex].toLowerCase(Locale.ENGLISH);
                return blockedNames.contains(command);
            }
            return emptyResult != 0;
        });
        event.setCompletions(completions);
    }

    private static String a(int key, long cipherSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long K = cipherSeed ^ 0x2aL ^ 0xa23e673bddd1ead7L;
        String cached = decodedStrings[key];
        if (cached == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(K >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(K << (i * 8) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String decoded = new String(cipher.doFinal(
                    Base64.getDecoder().decode(encodedStrings[key])), StandardCharsets.UTF_8);
            decodedStrings[key] = decoded;
        }
        return decodedStrings[key];
    }

    private static void initEncodedStrings() {
        try {
            stringSeed = 2164964224856933203L;
            long K = stringSeed ^ 0xa23e673bddd1ead7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(K >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte)(K << (i * 8) >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n3 = 1;
            for (int index = 0; index < n3; ++index) {
                switch (index) {
                    case 0x0: {
                        encodedStrings[0x0] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    }
                    case 0x1: {
                        encodedStrings[0x0] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    }
                    case 0x2: {
                        encodedStrings[0x0] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    }
                    case 0x4: {
                        encodedStrings[0x0] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw ErrorMessage.<RuntimeException>rethrow0(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow0(final Throwable t) throws T {
        throw (T)t;
    }

    // Calls a(int, long) through a call site linked once by bootstrap.
    private static String decodeSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ErrorMessage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
