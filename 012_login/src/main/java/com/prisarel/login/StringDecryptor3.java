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

public class StringDecryptor3 implements AccessPolicy, AbstractAuthHandler {

    private static String[] cache = new String[2];
    private static String[] encryptedStrings = new String[2];
    private static long decryptKeyLong = Long.reverse(3486700296739614271L);
    private static long seedKey;
    static {
        initEncryptedStrings();
    }
    private final AccountData2 delegate;

    @Generated
    public StringDecryptor3(AccountData2 delegate) {
        this.delegate = delegate;
    }

    // Bootstrap method that links the call sites to the string decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050d\u052f\u0531\u0511\u0535\u0554\u054c\u0562\u054e\u051d\u055b\u0551\u055f\u0559\u0522\u0547\u0569\u0568\u0560\u0566\u0560\u0535",
                    (byte) 41, 70), StringDecryptor3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u049d\u0499\u04a8\u0496\u0481\u047a\u04b1\u049c\u048a\u048e\u04a3\u04a4\u04b6\u0495\u012a",
                    (byte) 41, 66) + name + StringDecoder7.C("\u046a", (byte) 41, 67)
                    + type.toString(), e);
        }
    }

    @Override
    public void handle(Player2 player, LoginPlayer session, AuthSession account, LogSink authStatistics, ActionType behaviour) {
        if (behaviour == ActionType.EXECUTE) {
            try {
                ActionFeed messenger = getFeed(account);
                messenger.show(player);
            } catch (Exception e) {
                Logger2.error(linkDecrypt(0, decryptKeyLong), e, new Object[0]);
                Messenger2.send(session, linkDecryptAlt(1, decryptKeyLong), new Object[0]);
            }
        }
    }

    @Override
    @Generated
    public AccountData2 getDelegate() {
        return delegate;
    }

    @Override
    public ActionEntry[] listEntries(Player2 player, LoginPlayer session, AuthSession account, LogSink authStatistics) {
        Messenger2.send(session, ActionTable.PROMPT, new Object[0]);
        return ActionEntry.forActions(session, new ActionType[] { ActionType.EXECUTE });
    }

    @Override
    public boolean isAvailable(Player2 player, LoginPlayer session, AuthSession account) {
        return player.getStatus().isActive();
    }

    private static void initEncryptedStrings() {
        try {
            seedKey = -254569333148301771L;
            long key = seedKey ^ 0x6c67b49905670b89L;
            Cipher c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            k[0] = (byte) ((key >>> 56) & 255);
            for (int i = 1; i < k.length; i++) {
                k[i] = (byte) ((key << (i * 8)) >>> 56 & 255);
            }
            c.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00ee\u00af\u00f5\u00fa\u00f4\u00fc\u00dd\u00da\u00e3\u00bb\u00fb\u00d6\u00fd\u00d3\u00c8\u00d6\u00cb\u00f8\u00df\u00f0\u0111\u010b\u00fa\u00f1\u0104\u0103\u00f1\u00eb\u00f6\u00d1\u00d0\u010a\u00ce\u011a\u00ed\u011c\u0101\u00ec\u00f6\u00db\u0104\u00e1\u00e1\u00eb", (byte) 2, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u03ff\u042f\u0432\u0403\u0429\u03ef\u03f0\u0424\u03f8\u040d\u041e\u03f5\u042e\u040d\u041e\u0434\u0438\u0443\u041c\u0400\u0432\u0425\u0449\u0436\u044a\u0421\u041f\u040f\u043c\u0420\u044a\u0420\u0449\u0421\u044b\u042a\u0423\u0456\u0424\u045c\u0419\u0431\u0427\u0432\u041b\u041d\u0454\u045e\u0422\u0462\u0438\u0457\u0432\u0420\u0428\u0429\u0442\u0459\u0427\u045a\u0459\u0472\u0446\u042f\u0466\u0455\u0447\u0476\u0436\u0446\u047b\u0435\u0448\u046c\u0474\u0450\u0436\u044a\u043e\u047c\u0441\u0476\u043f\u044f\u0451\u046a\u0488\u0458\u046d\u0479\u0456\u046f\u0450\u048f\u045d\u0460\u0460\u0492\u046c\u0491\u048a\u046a\u0456\u046a\u048e\u0492\u045d\u0463", (byte) 2, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0529\u04ea\u0530\u0535\u052f\u0537\u0518\u0515\u051e\u04f6\u0536\u0511\u0538\u050e\u0503\u0511\u0506\u0533\u051a\u052b\u054c\u0546\u0535\u052c\u053f\u053e\u052c\u0526\u0531\u050c\u050b\u0545\u0533\u0524\u0543\u0522\u0538\u0529\u0527\u054b\u0540\u051c\u0541\u051d\u055e\u054c\u052d\u055f\u0557\u0551\u0563\u0537\u055d\u055a\u0531\u0532", (byte) 2, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u03ff\u042f\u0432\u0403\u0429\u03ef\u03f0\u0424\u03f8\u040d\u041e\u03f5\u042e\u040d\u041e\u0434\u0438\u0443\u041c\u0400\u0432\u0425\u0449\u0436\u044a\u0421\u041f\u040f\u043c\u0420\u044a\u0420\u0449\u0421\u044b\u042a\u0423\u0456\u0424\u045c\u0419\u0431\u0427\u0432\u041b\u041d\u0454\u045e\u0422\u0462\u0438\u0457\u0432\u0420\u0428\u0429\u0442\u0459\u0427\u045a\u0459\u0472\u0446\u042f\u0466\u0455\u0447\u0476\u0436\u0446\u047b\u0435\u0448\u046c\u0474\u0450\u0436\u044a\u043e\u047c\u0441\u0476\u043f\u044f\u0451\u046a\u0488\u0458\u046d\u0479\u0456\u046f\u0450\u048f\u045d\u0460\u0495\u0447\u0480\u0465\u0489\u0482\u0479\u0470\u0496\u047c\u046c\u0470\u0472\u045b\u04a0\u045e\u0462\u0462\u047e\u0477\u0470\u0481\u046e\u046f", (byte) 2, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u04f3\u0531\u04eb\u050a\u053c\u0515\u0512\u051e\u051a\u0536\u053a\u0514\u04fb\u0539\u0516\u050f\u051b\u051c\u0511\u0505\u0518\u053a\u0545\u051e\u054d\u0518\u051f\u051e\u0512\u0521\u0541\u0531", (byte) 2, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u00b9\u00b4\u00e9\u00da\u00b6\u00f7\u00cb\u00ff\u00ee\u00e6\u0106\u00c4\u00fb\u00dc\u00c4\u010a\u00e7\u00c7\u010b\u00dd\u00f0\u00ce\u0100\u00ed\u0113\u0112\u00e3\u00d7\u00d4\u00d4\u00f1\u00f7", (byte) 2, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 57L ^ 0x6c67b49905670b89L;
        if (cache[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0844\u0840\u084f\u083d\u0828\u0821\u0858\u0843\u0831\u0835\u084a\u084b\u085d\u083c", (byte) 65, 67));
            }
            byte[] k = new byte[8];
            k[0] = (byte) ((derivedKey >>> 56) & 255);
            for (int i = 1; i < k.length; i++) {
                k[i] = (byte) ((derivedKey << (i * 8)) >>> 56 & 255);
            }
            c.init(2, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkDecrypt(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(StringDecryptor3.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String linkDecryptAlt(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
