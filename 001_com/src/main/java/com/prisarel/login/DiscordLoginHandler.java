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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordLoginHandler extends AbstractEventHandler {
    private static int siteIndexA;
    private static int argsLength = (8388608 >>> 247 | 8388608 << ~247 + 1) & ~0;
    private static long keyD;
    private static String[] encryptedStrings;
    private static int zeroIndex;
    private static long keySeed;
    private static int siteIndexC;
    private static int emptyLength;
    private static int argsCount;
    private static long keyB;
    private static int argIndex;
    private static int reversedZero = Integer.reverse(0);
    private static int firstCharIndex;
    private static int stringCacheSize;
    private static int firstCharExpected;
    private static int zeroIndexB;
    private static long keyE;
    private static int arrayLength;
    private static int siteIndexD;
    private static int endTrimOffset;
    private static int siteIndexE;
    private static long keyA;
    private static int skipChar;
    private static int lastCharOffset;
    private static int emptyArgsLength;
    private static long keyF;
    private static int prefixOffset;
    private static int countStart;
    private static long keyG;
    private static int startIndex;
    private static int defaultStringIndex;
    private static int cacheSize;
    private static int minLength;
    private static long keyH;
    private static long keyI;
    private static int lastCharExpected;
    private static String[] decryptedStrings;

    private void sendReply(AuthSessionHolder holder, ChannelIdentifier2 fromChatChannel, Object message, String suffix) {
        String to = siteDecode0(siteIndexA, keyA ^ keyB) + suffix;
        EventPriorityHolder dispatch = fromChatChannel.getLoginHandler();
        Consumer<String> mapper = m -> {
            String user = m.trim();
            if (user.length() <= minLength || user.charAt(firstCharIndex) != firstCharExpected || user.charAt(user.length() - lastCharOffset) != lastCharExpected) {
                dispatch.sendMessage(m.replace(siteDecode3(siteIndexE, keyD ^ keyG), to));
                return;
            }
            // Count the leading spaces of the untrimmed line
            int spaces = countStart;
            char[] chars = m.toCharArray();
            int len = chars.length;
            for (int i = startIndex; i < len && chars[i] == skipChar; ++i) {
                ++spaces;
            }
            dispatch.sendBlock(ChatKey.repeat(siteDecode1(siteIndexD, keyH ^ keyI), spaces) + user.substring(prefixOffset, user.length() - endTrimOffset).replace(siteDecode2(siteIndexC, keyE ^ keyF), to), to);
        };
        Object[] args = new Object[arrayLength];
        args[zeroIndexB] = message;
        args[argIndex] = unitScales.getInstance().getDiscord().getJda().getSelfUser().getAsTag();
        MessageFormatter.sendMapped(holder, MessageKey2.LINK_INSTRUCTIONS, mapper, args);
    }

    private static void initStringTables() {
        try {
            keySeed = 7271907956963910277L;
            long key = keySeed ^ 0xAECC67FC0C5A550CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((long)key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(key << index * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int end = 1;
            for (int i = 0; i < end; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)11, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)11, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)11, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)11, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)11, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)11, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)11, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)11, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)11, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)11, 65);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw DiscordLoginHandler.sneakyThrow(throwable);
        }
    }

    // Decrypts and caches a string table entry; found by name from bootstrap
    private static String a(int index, long type) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = type ^ (long)'Y' ^ 0xAECC67FC0C5A550CL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)89, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((long)key >>> 56);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            DiscordLoginHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DiscordLoginHandler.decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)6, 70),
                            DiscordLoginHandler.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)6, 69) + name
                    + StringDecoder7.F("", (byte)6, 70) + type.toString(), e);
        }
    }

    static {
        emptyLength = Integer.reverse(0);
        argsCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = 0 >>> 153 | 0 << -153;
        emptyArgsLength = (0 >>> 127 | 0 << ~127 + 1) & ~0;
        siteIndexA = Integer.reverse(0);
        keyA = Long.reverse(-6825816098756045018L);
        keyB = Long.reverse(-7349874591868649472L);
        arrayLength = Integer.reverse(0x40000000);
        zeroIndexB = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        argIndex = Integer.reverse(Integer.MIN_VALUE);
        minLength = Integer.reverse(-1073741824);
        firstCharIndex = Integer.reverse(0);
        firstCharExpected = Integer.reverse(-637534208);
        lastCharOffset = (0x20000 >>> 113 | 0x20000 << -113) & ~0;
        lastCharExpected = (2976 >>> 69 | 2976 << ~69 + 1) & ~0;
        countStart = Integer.reverse(0);
        startIndex = 0 >>> 165 | 0 << ~165 + 1;
        skipChar = Integer.reverse(0x4000000);
        siteIndexD = 0x80000 >>> 211 | 0x80000 << -211;
        keyH = Long.reverse(-6825816098756045018L);
        keyI = Long.reverse(-7349874591868649472L);
        prefixOffset = (0x40000000 >>> 254 | 0x40000000 << ~254 + 1) & ~0;
        endTrimOffset = Integer.reverse(Integer.MIN_VALUE);
        siteIndexC = (0x80000 >>> 178 | 0x80000 << -178) & ~0;
        keyE = Long.reverse(-6825816098756045018L);
        keyF = Long.reverse(-7349874591868649472L);
        siteIndexE = 24 >>> 163 | 24 << ~163 + 1;
        keyD = Long.reverse(-6825816098756045018L);
        keyG = Long.reverse(-7349874591868649472L);
        defaultStringIndex = 0xC000000 >>> 249 | 0xC000000 << -249;
        cacheSize = Integer.reverse(0x20000000);
        stringCacheSize = (0x8000000 >>> 89 | 0x8000000 << ~89 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCacheSize];
        DiscordLoginHandler.initStringTables();
    }

    @Override
    protected void handleLink(AuthSessionHolder holder, AccountRecord record, ChannelIdentifier2 fromChatChannel, AuthEventType type, String message, String[] args) {
        if (record.getData().getLinkedAccount() != null) {
            Object[] replyArgs = new Object[argsLength];
            replyArgs[reversedZero] = SessionManager.displayName();
            MessageFormatter.send(holder, MessageKey2.ALREADY_LINKED, replyArgs);
        } else {
            String token = CommandMode.TOKEN.buildText(new Object[emptyLength]);
            String onceKey = (String)fromChatChannel.getAttribute(SessionKey.LINK_CODE);
            if (onceKey == null) {
                onceKey = CryptoStringUtil.uniqueKey(SessionCache.entries.asMap(), () -> RandomStrings.randomStringOf(ConfigKeyHolder.CHARACTERS, defaultStringIndex));
                fromChatChannel.setAttribute(SessionKey.LINK_CODE, (Object)onceKey);
                SessionCache.entries.put(onceKey, holder.getName());
            }
            this.sendReply(holder, fromChatChannel, token, onceKey);
        }
    }

    @Override
    protected void handleUnlink(AuthSessionHolder holder, AccountRecord record, AuthEventType mode, String message, String[] args) {
        if (SessionManager.findLink(record) == null) {
            Object[] replyArgs = new Object[argsCount];
            replyArgs[zeroIndex] = SessionManager.displayName();
            MessageFormatter.send(holder, MessageKey2.NOT_LINKED, replyArgs);
            return;
        }
        mode.unlink(record, holder);
        MessageFormatter.send(holder, MessageKey2.UNLINKED, new Object[emptyArgsLength]);
    }

    @Override
    protected void handleChannel(AuthSessionHolder holder, AccountRecord record, ChannelIdentifier2 fromChatChannel, String message, String[] args) {
        this.sendReply(holder, fromChatChannel, record, message);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public DiscordLoginHandler(AuthMode3 mode) {
        super(mode, ActionType.DISCORD);
    }

    private static String siteDecode0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DiscordLoginHandler.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteDecode1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteDecode2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteDecode3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
