package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommand;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class CommandPacketListener implements PacketReceiveListener {
    private static int reEncodeFlag;
    private static int argsDestOffset;
    private static int argsSourceOffset;
    private static long cipherSeed;
    private static int prefixLength;
    private static String[] decryptedStrings;
    private static long separatorKey;
    private static int cancelWithoutSession = (131072>>>177 | 131072<<~177+1)&~0;
    private static String[] encryptedStrings;
    private static int minimumParts;
    private static int commandPrefix;
    private static int indexMask;
    private static int decryptedCount;
    private static int cancelOnRejected;
    private static int labelIndex;
    private static int slashChar = (49283072>>>180 | 49283072<<~180+1)&~0;
    private static int argsSkip;
    private static int encryptedCount;
    final LoginContext2 login2;
    private static int firstCharIndex;
    private static int aliasIndex;
    private static int separatorIndex;

    static {
        cancelOnRejected = (8>>>35 | 8<<~35+1)&~0;
        firstCharIndex = (0>>>175 | 0<<~175+1)&~0;
        commandPrefix = Integer.reverse(-201326592);
        prefixLength = 8388608>>>247 | 8388608<<-247;
        reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(0);
        indexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-2257546122845449517L);
        minimumParts = Integer.reverse(Integer.MIN_VALUE);
        aliasIndex = Integer.reverse(0);
        argsSkip = (16>>>164 | 16<<-164)&~0;
        argsSourceOffset = Integer.reverse(Integer.MIN_VALUE);
        argsDestOffset = Integer.reverse(0);
        labelIndex = 0>>>145 | 0<<~145+1;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = 1>>>96 | 1<<-96;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherSeed = -3798436895404731059L;
            long key = cipherSeed ^ 0x82644a90d47b2f99L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /*
     * Decrypts and caches the string at the given index; looked up by name from the call-site bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x4aL ^ 0x82644a90d47b2f99L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandPacketListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 92, 65),
                            CommandPacketListener.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 92, 70) + name
                    + StringDecoder7.B("", (byte) 92, 66) + type.toString(), exception);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        AuthChain authChain = this.login2.host.getPlayers().getPlayer((Object) event.getPlayer());
        LoginSession session = this.login2.host.getAuthManager().get(authChain);
        if (session == null) {
            event.setCancelled(cancelWithoutSession != 0);
            return;
        }
        WrapperPlayClientChatCommand command = new WrapperPlayClientChatCommand(event);
        String commandLine = command.getCommand().trim();
        if (commandLine.isEmpty()) {
            return;
        }
        String rewritten = this.login2.host.getMessageProcessor().rewrite(authChain, (char) slashChar + commandLine);
        if (rewritten == null) {
            event.setCancelled(cancelOnRejected != 0);
            return;
        }
        if (rewritten.charAt(firstCharIndex) == commandPrefix) {
            rewritten = rewritten.substring(prefixLength);
        }
        if (command.getMessageSignData().getSaltSignature().getSignature().length == 0 && command.getMessageSignData().getSaltSignature().getSalt() == 0L) {
            command.setCommand(rewritten);
            event.markForReEncode(reEncodeFlag != 0);
        }
        String[] parts = commandLine.split(linkedString(separatorIndex & indexMask, separatorKey));
        if (parts.length < minimumParts) {
            return;
        }
        AliasEntry aliasEntry = this.login2.host.getCommandRegistry().find(parts[aliasIndex].toLowerCase(Locale.ENGLISH));
        if (aliasEntry != null) {
            String[] args = new String[parts.length - argsSkip];
            if (args.length > 0) {
                System.arraycopy(parts, argsSourceOffset, args, argsDestOffset, args.length);
            }
            aliasEntry.execute(authChain, session, parts[labelIndex], args);
        }
    }

    @Generated
    CommandPacketListener(LoginContext2 loginContext2) {
        this.login2 = loginContext2;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(CommandPacketListener.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(2);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle method, Object ... objects) {
            try {
                Object object = method.invokeWithArguments(objects);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle method, Object ... objects) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objects[2]).invoke(method.invokeWithArguments(objects));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
