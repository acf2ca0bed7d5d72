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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

// Removes namespaced ("/prefix:...") and listed command completions shown to players.
public class TabCompleteFilter implements EventListener {

    private static int prefixIndex = Integer.reverse(0);
    private static long prefixKey = Long.reverse(-9023313525695002332L);
    private static int separatorIndex = (64 >>> 134 | 64 << ~134 + 1) & ~0;
    private static long separatorKeyHigh = Long.reverse(7405817914952567076L);
    private static long separatorKeyLow;
    private static long keySeed;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int emptySplitResult;
    private static int firstPart;
    private static int slashChar;
    private static int colonChar;
    private static int removeFlag;
    private static int keepFlag;
    private static int decryptedCount;
    private static int encryptedCount;

    // Bit-twiddled constants; slashChar and colonChar evaluate to '/' and ':'
    static {
        separatorKeyLow = Long.reverse(-2017612633061982208L);
        emptySplitResult = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        firstPart = 0 >>> 102 | 0 << ~102 + 1;
        slashChar = Integer.reverse(-201326592);
        colonChar = 1073741831 >>> 189 | 1073741831 << -189;
        removeFlag = Integer.reverse(Integer.MIN_VALUE);
        keepFlag = (0 >>> 163 | 0 << -163) & ~0;
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = (536870912 >>> 60 | 536870912 << ~60 + 1) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private final String prefix;
    private final Set<String> names;

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player)) {
            return;
        }

        if (event.getCompletions().isEmpty()) {
            return;
        }

        if (!event.getBuffer().startsWith(decryptBufferPrefix(prefixIndex, prefixKey))) {
            return;
        }

        List<String> completions = new ArrayList<>(event.getCompletions());
        completions.removeIf(completion -> {
            String[] split = completion.split(decryptSeparator(separatorIndex, separatorKeyHigh ^ separatorKeyLow));
            if (split.length == 0) {
                return emptySplitResult != 0;
            }
            String name = split[firstPart].toLowerCase(Locale.ENGLISH);
            return !name.startsWith((char) slashChar + prefix + (char) colonChar) && !names.contains(name)
                    ? (keepFlag & 1) != 0 : (removeFlag & 1) != 0;
        });
        event.setCompletions(completions);
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String decodedString;

        key ^= 0x27L;
        key ^= 0xe78c4aab1da6ef85L;

        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        decodedString = decrypted[index];

        return decodedString;
    }

    // Bootstrap for the string call sites; binds them to the method named "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(TabCompleteFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 98, 67), TabCompleteFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 98, 67) + name + StringDecoder7.C("", (byte) 98, 67) + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory keyFactory;

        try {
            keySeed = 2635485219045729126L;
            long key = keySeed ^ 0xe78c4aab1da6ef85L;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            int differentDecodedStrings = 1;

            for (int k = 0; k < differentDecodedStrings; ++k) {
                switch (k) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[1] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[1] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    TabCompleteFilter(String name, Set<String> type) {
        super();
        this.prefix = name;
        this.names = type;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptBufferPrefix(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Integer.TYPE;
        args[1] = Long.TYPE;
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSeparator(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                } else if (bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object result = bootstrapMethod.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(result);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError cause = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    cause = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    cause = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    cause = new NoSuchFieldError(e.getMessage());
                }

                Throwable base = e.getCause() == null ? e : e.getCause();
                cause.initCause(base);
                return cause;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
