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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

public class MessengerImpl implements MessageSender {
    private static int clickTextCode = 32768 >>> 47 | 32768 << -47;
    private static int prefixCodeB = 48 >>> 68 | 48 << ~68 + 1;
    private static int prefixChar = (94 >>> 129 | 94 << ~129 + 1) & ~0;
    private static long encryptedKeyBits;
    private static int startIndex = (0 >>> 144 | 0 << ~144 + 1) & ~0;
    private static int cacheSize = (5242880 >>> 148 | 5242880 << -148) & ~0;
    private static int slashChar = 197132288 >>> 182 | 197132288 << ~182 + 1;
    private static int maxPages = (67108864 >>> 185 | 67108864 << ~185 + 1) & ~0;
    private static int visibleFlag = 65536 >>> 16 | 65536 << -16;
    private static String[] encryptedStrings;
    private static long pageSeedLow = Long.reverse(2585177526207321799L);
    private static int flagReverseBit = Integer.reverse(536870912);
    private static long messageSeed = Long.reverse(-2602969244523489593L);
    private static long commandSeedLow = Long.reverse(-576460752303423488L);
    private static int hoverFlag = (0 >>> 116 | 0 << -116) & ~0;
    private static int zeroIndex = 0 >>> 190 | 0 << ~190 + 1;
    private static long commandSeedHigh = Long.reverse(2585177526207321799L);
    private static final TextComponent separator;
    private static long keySeed;
    private static int hoverEnabled = 0 >>> 223 | 0 << ~223 + 1;
    private static int allBitsMask = Integer.reverse(-1);
    private static long textSeedLow = Long.reverse(-576460752303423488L);
    private static int encryptedCount = (335544320 >>> 122 | 335544320 << -122) & ~0;
    private static int hiddenFlag = 0 >>> 246 | 0 << ~246 + 1;
    private static long textSeedHigh = Long.reverse(-2602969244523489593L);
    private static String[] decryptedCache;
    private final LoginUser target;
    private final AuthService plugin;
    private static int evalLimit = 0 >>> 12 | 0 << ~12 + 1;
    private static int prefixCodeA = Integer.reverse(1073741824);
    private final CipherStringTable advancedMessenger;

    // Links each string call site to the static decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup methodHandles2, String string, MethodType methodType) {
        try {
            return new MutableCallSite(methodHandles2.findStatic(MessengerImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)29, 69), MessengerImpl.class.getClassLoader()))
                    .asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)29, 70) + string + StringDecoder7.B("", (byte)29, 66) + methodType.toString(), exception);
        }
    }

    @Override
    public void sendPacket(int n, StringDecryptor7[] stringDecryptor7Arr) {
        MessengerImpl messengerImpl;
        if (stringDecryptor7Arr.length == 0) return;
        if (stringDecryptor7Arr.length > maxPages) throw new IllegalArgumentException(MessengerImpl.stringSite1(evalLimit, messageSeed ^ commandSeedLow) + stringDecryptor7Arr.length);
        TextComponent textComponent = Component.text(MessengerImpl.stringSite2(clickTextCode, textSeedHigh ^ textSeedLow));
        String string = MessengerImpl.stringSite3(prefixCodeA, commandSeedHigh) + n + MessengerImpl.stringSite4(prefixCodeB, pageSeedLow);
        int n2 = startIndex;
        while (n2 < stringDecryptor7Arr.length) {
            messengerImpl = this;
            if (n2 > 0) {
                textComponent = textComponent.append(separator).append(separator).append(separator);
            }
            StringDecryptor7 stringDecryptor7 = stringDecryptor7Arr[n2];
            Handler3 handler3 = stringDecryptor7.getHandler();
            Component component = messengerImpl.buildText(handler3.getPrefix(), hoverEnabled != 0).clickEvent(ClickEvent.runCommand(string + stringDecryptor7.getOwner().getId()));
            String string2 = handler3.getSuffix();
            if (string2 != null) {
                component = component.hoverEvent(HoverEvent.showText(messengerImpl.buildText(string2, hoverFlag != 0)));
            }
            textComponent = textComponent.append(component);
            ++n2;
        }
        try {
            textComponent = textComponent.appendNewline();
        }
        catch (NoSuchMethodError noSuchMethodError) {
            textComponent = textComponent.append(Component.newline());
        }
        messengerImpl = this;
        messengerImpl.advancedMessenger.sendSystemMessage(messengerImpl.target, textComponent);
    }

    // Decrypts and caches the string at the given index.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x1FL ^ 0x741AC9B8635CDC95L;
        if (decryptedCache[n] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)63, 65));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            KeySpec keySpec = new DESKeySpec(byArray);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, ivParameterSpec);
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    @Override
    public LoginUser getTarget2() {
        return this.target;
    }

    private TextComponent buildText(String string, boolean bl) {
        return LegacyComponentUtil.deserializeWithUrls(string, bl);
    }

    @Override
    public void sendFull(String string, @Nullable String string2, @Nullable String string3, @Nullable String string4, @Nullable String string5) {
        MessengerImpl messengerImpl = this;
        Component component = messengerImpl.buildText(string, visibleFlag != 0);
        if (string2 != null) {
            component = component.hoverEvent(HoverEvent.showText(messengerImpl.buildText(string2, hiddenFlag != 0)));
        }
        if (string3 != null) {
            component = component.clickEvent(ClickEvent.suggestCommand(Strings.normalize(string3)));
        } else if (string4 != null) {
            String string6 = Strings.normalize(string4);
            if (!string6.isEmpty()) {
                if (string6.charAt(zeroIndex) != prefixChar) {
                    string6 = (char)slashChar + string6;
                }
                component = component.clickEvent(ClickEvent.runCommand(string6));
            }
        } else if (string5 != null) {
            component = component.clickEvent(ClickEvent.openUrl(Strings.normalize(string5)));
        }
        messengerImpl.advancedMessenger.sendSystemMessage(messengerImpl.target, component);
    }

    @Override
    public void sendTagged(String string, String string2) {
        this.sendWithFooter(string, null, string2);
    }

    private static void initStrings() {
        try {
            encryptedKeyBits = -2060230499352836133L;
            long l = encryptedKeyBits ^ 0x741AC9B8635CDC95L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            KeySpec keySpec = new DESKeySpec(byArray);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, ivParameterSpec);
            int n2 = 1;
            n = 0;
            while (n < n2) {
                switch (n) {
                    case 0: {
                        MessengerImpl.encryptedStrings[0] = StringDecoder7.D("", (byte)35, 68);
                        MessengerImpl.encryptedStrings[1] = StringDecoder7.E("", (byte)35, 69);
                        MessengerImpl.encryptedStrings[2] = StringDecoder7.D("", (byte)35, 68);
                        MessengerImpl.encryptedStrings[3] = StringDecoder7.C("", (byte)35, 67);
                        MessengerImpl.encryptedStrings[4] = StringDecoder7.C("", (byte)35, 67);
                        break;
                    }
                    case 1: {
                        MessengerImpl.encryptedStrings[0] = StringDecoder7.B("", (byte)35, 66);
                        MessengerImpl.encryptedStrings[1] = StringDecoder7.D("", (byte)35, 68);
                        MessengerImpl.encryptedStrings[2] = StringDecoder7.B("", (byte)35, 66);
                        MessengerImpl.encryptedStrings[3] = StringDecoder7.C("", (byte)35, 67);
                        MessengerImpl.encryptedStrings[4] = StringDecoder7.D("", (byte)35, 68);
                        break;
                    }
                    case 4: {
                        MessengerImpl.encryptedStrings[0] = StringDecoder7.F("", (byte)35, 70);
                        break;
                    }
                    case 2: {
                        MessengerImpl.encryptedStrings[0] = StringDecoder7.D("", (byte)35, 68);
                        break;
                    }
                }
                ++n;
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        keySeed = Long.reverse(2585177526207321799L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        MessengerImpl.initStrings();
        separator = Component.text(MessengerImpl.stringSite0(flagReverseBit & allBitsMask, keySeed));
    }

    @Generated
    MessengerImpl(LoginUser loginUser, AuthService authService, CipherStringTable cipherStringTable) {
        this.target = loginUser;
        this.plugin = authService;
        this.advancedMessenger = cipherStringTable;
    }

    private static String stringSite0(int n, long l) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(MessengerImpl.bootstrapHandle(), MethodHandles.lookup(), "", MessengerImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(MessengerImpl.class, "", MessengerImpl.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String stringSite1(int n, long l) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(MessengerImpl.bootstrapHandle(), MethodHandles.lookup(), "", MessengerImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String stringSite2(int n, long l) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(MessengerImpl.bootstrapHandle(), MethodHandles.lookup(), "", MessengerImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String stringSite3(int n, long l) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(MessengerImpl.bootstrapHandle(), MethodHandles.lookup(), "", MessengerImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String stringSite4(int n, long l) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(MessengerImpl.bootstrapHandle(), MethodHandles.lookup(), "", MessengerImpl.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final class Linkage {
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(6);
        final Object value;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError2;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError2 = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError2.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError2;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
