package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommandUnsigned;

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

public class ChatCommandFilter2 implements PacketReceiveListener {
    private static int commandSlash = '/';
    private static int cancelOnNullResult = 1;
    private static int prefixIndex = 0;
    private static int slashChar = '/';
    private static int commandNameIndex = 0;
    private static int argsSkipCount = 1;
    private static long cipherKey;
    private static int argsSourceIndex = 1;
    private static int prefixLength = 1;
    private static int cancelWhenNoSession = 1;
    private static String[] decryptedStrings;
    private static int splitIndex = 0;
    private static long splitKey = Long.reverse(-6400354022790519396L);
    private static String[] encryptedStrings;
    private static int minArgCount = 1;
    private static int cacheSize = 1;
    private static int tableSize = 1;
    private static int cancelWithoutPlayer = 1;
    private static int reEncode = 1;
    final LoginContext2 context;

    ChatCommandFilter2(LoginContext2 context) {
        this.context = context;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatCommandFilter2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)92, 67), ChatCommandFilter2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)92, 68) + name + StringDecoder7.D("", (byte)92, 68) + methodType.toString(), ex);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x56L;
        seed ^= 0x2EAF8496E50A31A2L;
        if (ChatCommandFilter2.decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)119, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(seed << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            ChatCommandFilter2.decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(ChatCommandFilter2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ChatCommandFilter2.decryptedStrings[index];
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent packetReceiveEvent) {
        final Object player = packetReceiveEvent.getPlayer();
        if (player == null) {
            packetReceiveEvent.setCancelled(ChatCommandFilter2.cancelWithoutPlayer != 0);
            return;
        }
        final AuthChain chain = this.context.host.getPlayers().findChain(player);
        final AuthSession session = this.context.host.getSessionStore().getSession(chain);
        if (session == null) {
            packetReceiveEvent.setCancelled(ChatCommandFilter2.cancelWhenNoSession != 0);
            return;
        }
        final WrapperPlayClientChatCommandUnsigned wrapperPlayClientChatCommandUnsigned = new WrapperPlayClientChatCommandUnsigned(packetReceiveEvent);
        final String trim = wrapperPlayClientChatCommandUnsigned.getCommand().trim();
        if (trim.isEmpty()) {
            return;
        }
        String handle = this.context.host.getCommandStore().handle(chain, (char) ChatCommandFilter2.commandSlash + trim);
        if (handle == null) {
            packetReceiveEvent.setCancelled(ChatCommandFilter2.cancelOnNullResult != 0);
            return;
        }
        if (handle.charAt(ChatCommandFilter2.prefixIndex) == ChatCommandFilter2.slashChar) {
            handle = handle.substring(ChatCommandFilter2.prefixLength);
        }
        wrapperPlayClientChatCommandUnsigned.setCommand(handle);
        packetReceiveEvent.markForReEncode(ChatCommandFilter2.reEncode != 0);
        final String[] split = trim.split(decryptSite(ChatCommandFilter2.splitIndex, ChatCommandFilter2.splitKey));
        if (split.length < ChatCommandFilter2.minArgCount) {
            return;
        }
        final AliasEntry alias = this.context.host.getAliasStore().findAlias(split[ChatCommandFilter2.commandNameIndex].toLowerCase(Locale.ENGLISH));
        if (alias != null) {
            final String[] array = new String[split.length - ChatCommandFilter2.argsSkipCount];
            if (array.length > 0) {
                System.arraycopy(split, ChatCommandFilter2.argsSourceIndex, array, 0, array.length);
            }
            alias.execute(chain, session, split[0], array);
        }
    }

    static {
        ChatCommandFilter2.decryptedStrings = new String[ChatCommandFilter2.cacheSize];
        ChatCommandFilter2.encryptedStrings = new String[ChatCommandFilter2.tableSize];
        initStringTable();
    }

    private static void initStringTable() {
        try {
            ChatCommandFilter2.cipherKey = 4153492321896936627L;
            long cipherKey = ChatCommandFilter2.cipherKey;
            cipherKey ^= 0x2EAF8496E50A31A2L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(cipherKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(cipherKey << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0:
                        ChatCommandFilter2.encryptedStrings[0] = StringDecoder7.B("", (byte)58, 66);
                        break;
                    case 1:
                        ChatCommandFilter2.encryptedStrings[0] = StringDecoder7.E("", (byte)58, 69);
                        break;
                    case 2:
                        ChatCommandFilter2.encryptedStrings[0] = StringDecoder7.E("", (byte)58, 69);
                        break;
                    case 4:
                        ChatCommandFilter2.encryptedStrings[0] = StringDecoder7.C("", (byte)58, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    // Resolves an encrypted string through a lazily linked call site.
    private static String decryptSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandFilter2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException x) {
                linked = Linkage.keep(1, null, Linkage.failure(x));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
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
