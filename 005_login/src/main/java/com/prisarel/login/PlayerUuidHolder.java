package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class PlayerUuidHolder {

    private static String[] decrypted;
    private static String[] encrypted;
    private final @Nullable UUID uuid;
    private static long keySeed;
    private static long prefixKeyLeft;
    private static long prefixKeyRight;
    private static long suffixKeyLeft;
    private static long suffixKeyRight;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int prefixIndex;
    private static int suffixIndex;
    private static int trueBit = Integer.rotateRight(65536, 144);
    private static int falseBit;

    static {
        falseBit = Integer.reverse(0);
        prefixIndex = Integer.rotateRight(0, 222);
        prefixKeyLeft = Long.reverse(1649016891092408644L);
        prefixKeyRight = Long.reverse(-7349874591868649472L);
        suffixIndex = Integer.rotateRight(32768, 79);
        suffixKeyLeft = Long.reverse(1649016891092408644L);
        suffixKeyRight = Long.reverse(-7349874591868649472L);
        decryptedCount = Integer.rotateRight(67108864, 249);
        encryptedCount = Integer.rotateRight(16384, 237) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEntries();
    }


    // Fills the table of encrypted entries read by a(int, long).
    private static void loadEntries() {
        try {
            keySeed = 2493151841643022184L;
            final long key = keySeed ^ 0xDF956559155928DL;
            final Cipher cipher =
                    Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                            53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (int) (key >>> 56));
            int index;
            for (index = 1; index < 8; ++index) {
                keyBytes[index] = ((byte) (((int) (key << index * 8 >>> 56))));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (index = 0; index < 1; ++index) {
                switch (index) {
                    case 0: {
                        encrypted[0] = BlockTextCodec.decode(
                                "\u00CB\u00E5\u00E9\u0112\u0112\u010C\u00D7\u00F3\u0105\u011A\u0118\u00FB\u0118\u00F5" +
                                        "\u00FE\u00EB\u00E1\u011E\u00FE\u00E1\u00EE\u00E5\u00E8\u00F3\u0120\u00FB\u00E3" +
                                        "\u0100\u010E\u0117\u0100\u011B\u00F0\u00E9\u00EF\u0127\u011F\u0105\u0101\u0113" +
                                        "\u0110\u013A\u013A\u0101", ((byte) 13), 65);
                        encrypted[1] =
                                AuthStrings.decode("\u040B\u044C\u0440\u042A\u0455\u0449\u042B\u0414\u0433\u045B\u0449" +
                                        "\u0424", ((byte) 13), 67);
                        break;
                    }
                    case 1: {
                        encrypted[0] = ErrorMessageDecoder.decode(
                                "\u04FB\u0515\u0519\u0542\u0542\u053C\u0507\u0523\u0535\u054A\u0548\u052B\u0548" +
                                        "\u0525\u052E\u051B\u0511\u054E\u052E\u0511\u051E\u0515\u0518\u0523\u0550\u052B" +
                                        "\u0513\u0530\u053E\u0547\u0530\u054B\u0533\u0550\u055D\u0536\u055C\u0537\u0553" +
                                        "\u0564\u0528\u055D\u0538\u0531", ((byte) 13), 69);
                        encrypted[1] =
                                ClassTextDecoder.decode("\u040B\u0448\u0413\u0452\u0428\u045B\u0448\u0418\u0449\u0419" +
                                        "\u042B\u0424", ((byte) 13), 68);
                        break;
                    }
                    case 2: {
                        encrypted[0] = KeyNameDecoder.decode("\u0434\u042B\u0454\u0410\u0439\u0439\u0417\u0433\u045A\u0430" +
                                "\u043D\u043D\u0421\u045B\u0442\u0450\u041B\u043E\u0464\u043E\u0426\u0429\u043C" +
                                "\u046C\u0437\u0468\u0446\u0460\u0447\u042F\u0467\u0431", ((byte) 13), 68);
                        break;
                    }
                    case 4: {
                        encrypted[0] = CipherNameDecoder.decodeEntry(
                                "\u0533\u0515\u050D\u051E\u0502\u053A\u0539\u0540\u050A\u053B\u0518\u0511",
                                ((byte) 13), 70);
                    }
                }
            }

        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    @Generated
    public String toString() {
        return prefixText(prefixIndex, prefixKeyLeft ^ prefixKeyRight) + this.getUuid()
                + suffixText(suffixIndex, suffixKeyLeft ^ suffixKeyRight);
    }

    // Decrypts and caches one entry; found by its name from the bootstrap method c.
    private static String a(final int index, final long seed) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x59L ^ 0xDF956559155928DL;
        if (PlayerUuidHolder.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75,
                                67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{68, 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(CatalogStrings.decode(
                        "\u04F6\u0503\u0502\u04C5\u0505\u0501\u04FC\u0505\u0510\u04FF\u04CC" +
                                "\u050A\u050E\u0507\u050A\u0510\u04D2\u0856\u0859\u083A\u086D\u0864\u0869\u0862" +
                                "\u0863\u085F", ((byte) 74), 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (((int) (key >>> 56))));
            int byteIndex;
            for (byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = ((byte) (((int) (key << byteIndex * 8 >>> 56))));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            PlayerUuidHolder.decrypted[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(PlayerUuidHolder.encrypted[index])),
                    StandardCharsets.UTF_8);
        }

        return PlayerUuidHolder.decrypted[index];
    }

    @Generated
    public @Nullable UUID getUuid() {
        return this.uuid;
    }

    @Generated
    public PlayerUuidHolder(final @Nullable UUID uuid) {
        super();
        this.uuid = uuid;
    }

    // Bootstrap for the call sites below; links them to the static method a.
    private static Object c(final Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerUuidHolder.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorTextDecoder.decode("\u010D\u012F\u0131" +
                            "\u0111\u0135\u0154\u014C\u0162\u014E\u011D\u015B\u0151\u015F\u0159\u0122\u0147\u0169" +
                            "\u0168\u0160\u0166\u0160\u0135", ((byte) 51), 65), PlayerUuidHolder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(CipherNameDecoder.decodeMessage("\u0148\u0155\u0154\u0117\u0157\u0153" +
                    "\u014E\u0157\u0162\u0151\u011E\u015C\u0160\u0159\u015C\u0162\u0124\u04A8\u04AB\u048C" +
                    "\u04BF\u04B6\u04BB\u04B4\u04B5\u04B1\u0139", ((byte) 51), 66) + name + ChannelTextDecoder
                    .decode("\u011F", (byte) 51, 65) +
                    type.toString(), e);
        }
    }

    public boolean matchesSender(final PluginHost<?> host) {
        return this.uuid != null && PremiumLookup.isEnabled(host, this.uuid)
                ? (PlayerUuidHolder.trueBit & 1) != 0 : (PlayerUuidHolder.falseBit & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String prefixText(final int index, final long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(PlayerUuidHolder.bootstrapHandle(), MethodHandles
                                .lookup(), "\u3E80",
                                PlayerUuidHolder.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index,
                    seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerUuidHolder.class,
                        "c", PlayerUuidHolder.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return ((MethodHandle) linked.get());
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};


        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};


        return MethodType.methodType(String.class, parameters);
    }

    private static String suffixText(final int index, final long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(PlayerUuidHolder.bootstrapHandle(), MethodHandles
                                .lookup(), "\u3E83",
                                PlayerUuidHolder.siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache
                        .keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        final LinkageError error;
        final Object value;
        final static AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(3);

        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null,
                    new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity(((Class<?>) arguments[2]))
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        final static LinkageError failure(final ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = ((LinkageError) thrown.getCause());
            } else {
                error =
                        new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause((thrown.getCause() == null ? (Throwable) thrown :
                        thrown.getCause()));
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


}
