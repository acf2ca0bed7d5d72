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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor2 extends BaseCommand {

    private static int zeroIndexA;
    private static int sizeA, sizeB;
    private static int indexA, indexB;
    private static int cacheKeyA;
    private static int zeroIndexB;
    private static int zeroIndexC = 0 >>> 213 | 0 << 43;
    private static int zeroIndexD, zeroIndexE;
    private static int sizeC = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndexF;
    private static int cacheSize;
    private static int tableSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static long reverseSeedA;
    private static long seedB;
    private static long seedC;
    private static long seedD;
    private static long seedE;
    private static long seedF;
    private static int seedG;
    private static long seedH;
    private static long keySeed;
    private static int trimStartA;
    private static int trimEndA;
    private static int startA;
    private static int maskA;
    private static int maskB;
    private static int startChar;
    private static int endChar;
    private static int shiftA;
    private static int prefixChar;
    private static int prefixCount;
    private static int minLength;

    static {
        zeroIndexA = (0 >>> 244 | 0 << -244) & ~0;
        sizeA = 8388608 >>> 247 | 8388608 << 9;
        zeroIndexB = 0 >>> 2| 0 << 2;

        zeroIndexE = Integer.reverse(0);
        zeroIndexD = Integer.reverse(0);
        seedF = Long.reverse(-6689431539223563234L);
        seedC = Long.reverse(-864691128455135232L);

        sizeB = Integer.reverse(1073741824);
        indexA = Integer.reverse(0);

        indexB = (128 >>> 103 | 128 << 25) & ~0;
        minLength = Integer.reverse(-1073741824);
        zeroIndexF = Integer.reverse(0);

        startChar = Integer.reverse(-637534208);
        shiftA = 4194304 >>> 54 | 4194304 << 10;

        endChar = Integer.reverse(-1174405120);
        prefixCount = 0 >>> 214 | 0 << 42;

        startA = Integer.reverse(0);

        prefixChar = Integer.reverse(67108864);
        seedG = (262144 >>> 210 | 262144 << 46) & ~0;

        seedE = Long.reverse(-6689431539223563234L);
        seedB = Long.reverse(-864691128455135232L);

        trimStartA = Integer.reverse(Integer.MIN_VALUE);
        trimEndA = Integer.reverse(Integer.MIN_VALUE);

        maskA = Integer.reverse(1073741824);
        reverseSeedA = Long.reverse(-6689431539223563234L);
        seedD = Long.reverse(-864691128455135232L);

        maskB = Integer.reverse(-1073741824);
        seedH = Long.reverse(6280935387603465246L);

        cacheKeyA = (24576 >>> 236 | 24576 << -236) & ~0;
        cacheSize = (134217728 >>> 217 | 134217728 << -217) & ~0;
        tableSize = (268435456 >>> 90 | 268435456 << -90) & ~0;

        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];

        initEncryptedStrings();
    }

    // Resolved by name through the bootstrap; decrypts and caches the string at the given index.
    private static String a(int keyIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x2fL ^ 0x8134a18b14ced448L;
        if (StringDecryptor2.decryptedStrings[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)0x37, 0x44));
            }
            byte[] k = new byte[8];
            k[0] = ((byte) (seed >>> 0x38));
            for (int i = 1; i < k.length; i++) k[i] = ((byte) (seed << (i * 8) >>> 0x38));
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            StringDecryptor2.decryptedStrings[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])), StandardCharsets.UTF_8);
        }
        return StringDecryptor2.decryptedStrings[keyIndex];
    }

    public StringDecryptor2(LoginPlugin2 plugin) {
        super(plugin, AuthMode3.LOGGED_IN);
    }

    @Override
    protected void executeWithSettings(LoginSession3 session, PlayerSession2 account, PlayerActionHandler settingsService, String name, String[] args) {
        if (api.getLinkedUser(account) == null) {
            Object[] messageArgs = new Object[sizeA];
            messageArgs[zeroIndexB] = api.getServiceName();
            MessageUtil.send(session, MessageKey.NOT_LINKED, messageArgs);
            return;
        }

        settingsService.unlink(account, session);
        MessageUtil.send(session, MessageKey.UNLINKED, new Object[zeroIndexE]);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(StringDecryptor2.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)0x1a, 0x43), StringDecryptor2.class.getClassLoader()))
                    .asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)0x1a, 0x46) + name + StringDecoder7.E("", (byte)0x1a, 0x45) + type.toString(), e);
        }
    }

    @Override
    protected void executeWithConnection(LoginSession3 session, PlayerSession2 account, ConnectionContext loginService, String name, String[] args) {
        executeDefault(session, account, name);
    }

    @Override
    protected void executeWithConnectionAndSettings(LoginSession3 session, PlayerSession2 account, ConnectionContext loginService, PlayerActionHandler settingsService, String name, String[] args) {
        if (account.getCache().getLinkedId() != null) {
            Object[] messageArgs = new Object[sizeC];
            messageArgs[zeroIndexC] = api.getServiceName();
            MessageUtil.send(session, MessageKey.ALREADY_LINKED, messageArgs);
            return;
        }

        String channelId = FeatureFlags.LINK_CHANNEL.format(new Object[zeroIndexA]);

        String key = (String) loginService.getAttribute(AttributeKey2.LINK_CODE);
        if (key == null) {
            Map<String, String> restoreCodeMap = CommandRegistry2.LINK_CODES.asMap();
            key = UniqueKeyGenerator.generateUnique(restoreCodeMap, () -> RandomUtil.randomString(CharArrayHolder.CODE_CHARS, cacheKeyA));
            loginService.setAttribute(AttributeKey2.LINK_CODE, (Object) key);
            CommandRegistry2.LINK_CODES.put(key, session.getName());
        }

        sendLinkMessage(session, channelId, key);
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 8660161295950697669L;
            long seed = keySeed ^ 0x8134a18b14ced448L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = ((byte) (seed >>> 0x38));
            for (int i = 1; i < key.length; i++) key[i] = ((byte) (seed << (i * 8) >>> 0x38));

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)0x4a, 0x45);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)0x4a, 0x45);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)0x4a, 0x44);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)0x4a, 0x43);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)0x4a, 0x42);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)0x4a, 0x45);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)0x4a, 0x41);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)0x4a, 0x41);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)0x4a, 0x44);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)0x4a, 0x45);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private void sendLinkMessage(LoginSession3 session, String channelId, String code) {
        String codeText = siteString0(zeroIndexD, seedF ^ seedC) + code;
        MessageSender messageSender = MessageSender.create(plugin, session);
        Consumer<String> consumer = line -> {
            String trimmed = line.trim();
            // Bracketed lines become a title, indented by the line's leading spaces.
            if (trimmed.length() > minLength && trimmed.charAt(zeroIndexF) == startChar && trimmed.charAt(trimmed.length() - shiftA) == endChar) {
                int indent = prefixCount;
                char[] chars = line.toCharArray();
                int length = chars.length;
                for (int i = startA; i < length && chars[i] == prefixChar; i++) {
                    indent++;
                }
                messageSender.sendTitle(TextFormatter.repeat(siteString1(seedG, seedE ^ seedB), indent)
                        + trimmed.substring(trimStartA, trimmed.length() - trimEndA).replace(siteString2(maskA, reverseSeedA ^ seedD), codeText), codeText);
                return;
            }
            session.sendRaw(line.replace(siteString3(maskB, seedH), codeText));
        };
        Object[] messageArgs = new Object[sizeB];
        messageArgs[indexA] = channelId;
        messageArgs[indexB] = plugin.getIntegrations().getDiscord().getJda().getSelfUser().getAsTag();
        MessageUtil.sendEach(session, MessageKey.LINK_INSTRUCTIONS, consumer, messageArgs);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError error) {
            this.value = obj;
            this.error = error;
        }

        static CallSiteCache store(int index, Object obj, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(obj, error));
            return (CallSiteCache) cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object createSite(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object obj = bootstrapHandle.invokeWithArguments(args);
                if (!(obj instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) obj).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return obj;
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object createConstant(MethodHandle bootstrapHandle, Object... args) {
            Object constantObject;
            try {
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                constantObject = bootstrapHandle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(constantObject);
            } catch (Error er) {
                throw er;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError le = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) le = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) le = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) le = new NoSuchFieldError(roe.getMessage());
            le.initCause(roe.getCause() == null ? roe : roe.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
            throw (T) th;
        }
    }

    private static String siteString0(int keyIndex, final long seedKey) {
        var cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(0, CallSiteCache.createSite(StringDecryptor2.bootstrapHandle(),
                        MethodHandles.lookup(), "", StringDecryptor2.stringSiteType()), null);
            } catch (LinkageError le) {
                cell = CallSiteCache.store(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyIndex, seedKey);
        } catch (Throwable th) {
            throw CallSiteCache.rethrowUnchecked(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        var cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                final var lookup = MethodHandles.lookup();
                cell = CallSiteCache.store(1, lookup.findStatic(StringDecryptor2.class, "", StringDecryptor2.bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                cell = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(roe));
            } catch (LinkageError le) {
                cell = CallSiteCache.store(1, null, le);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        final var params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        final var params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String siteString1(int keyIndex, final long seedKey) {
        var cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(2, CallSiteCache.createSite(StringDecryptor2.bootstrapHandle(),
                        MethodHandles.lookup(), "", StringDecryptor2.stringSiteType()), null);
            } catch (LinkageError le) {
                cell = CallSiteCache.store(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyIndex, seedKey);
        } catch (Throwable th) {
            throw CallSiteCache.rethrowUnchecked(th);
        }
    }

    private static String siteString2(int keyIndex, final long seedKey) {
        var cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(3, CallSiteCache.createSite(StringDecryptor2.bootstrapHandle(),
                        MethodHandles.lookup(), "", StringDecryptor2.stringSiteType()), null);
            } catch (LinkageError le) {
                cell = CallSiteCache.store(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyIndex, seedKey);
        } catch (Throwable th) {
            throw CallSiteCache.rethrowUnchecked(th);
        }
    }

    private static String siteString3(int keyIndex, final long seedKey) {
        var cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.store(4, CallSiteCache.createSite(StringDecryptor2.bootstrapHandle(),
                        MethodHandles.lookup(), "", StringDecryptor2.stringSiteType()), null);
            } catch (LinkageError le) {
                cell = CallSiteCache.store(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(keyIndex, seedKey);
        } catch (Throwable th) {
            throw CallSiteCache.rethrowUnchecked(th);
        }
    }

}
