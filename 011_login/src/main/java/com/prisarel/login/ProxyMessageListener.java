package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class ProxyMessageListener implements ListenerRegistration {

    private static int errorPrefixIndex;
    private static int cancelServerMessage;
    private static long serverChannelKey;
    private static int kickLogArgCount;
    private static long errorKickKey;
    private static int errorSuffixMask;
    private static long clientChannelKeyMask;
    private static long errorSenderKeyMask;
    private static long cipherKey12;
    private static String[] decodedStrings;
    private static long errorSenderKey;
    private static int errorKickIndex;
    private final nLoginBungee plugin;
    private static int encodeCount;
    private static long errorPrefixKey;
    private static int errorSuffixIndex;
    private static int clientChannelIndex;
    private static long kickLogKeyMask;
    private static int clientChannelCase;
    private static int errorSenderIndex;
    private static long kickMessageKey;
    private static int serverChannelCase;
    private static int kickMessageIndex;
    private static long clientChannelKey;
    private static String[] encodedStrings;
    private static int decodeCount;
    private static int serverChannelMask;
    private static long kickLogKey;
    private static int errorLogArgCount;
    private static int cancelClientMessage;
    private static int cancelOnError;
    private static int kickLogIndex;
    private static long errorSuffixKey;
    private static int errorKickMask;
    private static int noChannelCase = -1 >>> 237 | -1 << ~237 + 1;
    private static long kickMessageKeyMask;
    private static int serverChannelIndex = Integer.reverse(0);

    // Encoded constants: string-site indices, their decryption keys and flags
    static {
        serverChannelMask = Integer.reverse(-1);
        serverChannelKey = Long.reverse(547493967443400482L);
        serverChannelCase = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        clientChannelIndex = Integer.reverse(Integer.MIN_VALUE);
        clientChannelKey = Long.reverse(3141567352808806178L);
        clientChannelKeyMask = Long.reverse(3170534137668829184L);
        clientChannelCase = Integer.reverse(Integer.MIN_VALUE);
        cancelServerMessage = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
        kickMessageIndex = 1024 >>> 9 | 1024 << ~9 + 1;
        kickMessageKey = Long.reverse(3141567352808806178L);
        kickMessageKeyMask = Long.reverse(3170534137668829184L);
        kickLogIndex = Integer.reverse(-1073741824);
        kickLogKey = Long.reverse(3141567352808806178L);
        kickLogKeyMask = Long.reverse(3170534137668829184L);
        kickLogArgCount = Integer.reverse(0);
        cancelClientMessage = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixIndex = (524288 >>> 241 | 524288 << ~241 + 1) & ~0;
        errorPrefixKey = Long.reverse(547493967443400482L);
        errorSenderIndex = Integer.reverse(-1610612736);
        errorSenderKey = Long.reverse(3141567352808806178L);
        errorSenderKeyMask = Long.reverse(3170534137668829184L);
        errorSuffixIndex = 98304 >>> 142 | 98304 << -142;
        errorSuffixMask = -1 >>> 160 | -1 << -160;
        errorSuffixKey = Long.reverse(547493967443400482L);
        errorLogArgCount = 0 >>> 66 | 0 << -66;
        cancelOnError = Integer.reverse(Integer.MIN_VALUE);
        errorKickIndex = 58720256 >>> 151 | 58720256 << -151;
        errorKickMask = Integer.reverse(-1);
        errorKickKey = Long.reverse(547493967443400482L);
        decodeCount = Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << -252;
        encodeCount = Integer.reverse(268435456);
        decodedStrings = new String[decodeCount];
        encodedStrings = new String[encodeCount];
        initStrings();
    }

    @Generated
    public ProxyMessageListener(final nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPluginMessage(final PluginMessageEvent pluginMessageEvent) {
        if (pluginMessageEvent.isCancelled()) {
            return;
        }
        try {
            final String tag = pluginMessageEvent.getTag();
            int dispatchState = ProxyMessageListener.noChannelCase;
            switch (tag.hashCode()) {
                case -1878167016:
                    if (tag.equals(stringSite0(serverChannelIndex & serverChannelMask, serverChannelKey))) {
                        dispatchState = ProxyMessageListener.serverChannelCase;
                    }
                    break;
                case 1895367105:
                    if (tag.equals(stringSite1(clientChannelIndex, clientChannelKey ^ clientChannelKeyMask))) {
                        dispatchState = clientChannelCase;
                    }
                    break;
                default:
                    break;
            }
            switch (dispatchState) {
                case 0: {
                    pluginMessageEvent.setCancelled(cancelServerMessage != 0);
                    final Connection sender = pluginMessageEvent.getSender();
                    if (!(sender instanceof ServerConnection)) {
                        // A player must never send on the server channel
                        if (sender instanceof ProxiedPlayer) {
                            final ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
                            proxiedPlayer.disconnect(TextComponent.fromLegacyText(stringSite2(kickMessageIndex, kickMessageKey ^ kickMessageKeyMask)));
                            AuditLogger.log(proxiedPlayer.getName() + stringSite3(kickLogIndex, kickLogKey ^ kickLogKeyMask), new Object[kickLogArgCount]);
                        }
                        return;
                    }
                    final PlayerConnection player = this.plugin.getPlayerManager().getPlayer(pluginMessageEvent.getReceiver());
                    final String name = ((ServerConnection) sender).getInfo().getName();
                    final byte[] data = pluginMessageEvent.getData();
                    this.plugin.getMessageRouter().route(player, name, data);
                    return;
                }
                case 1: {
                    final EncryptedMessenger messenger = this.plugin.getModules().getIntegrations().getMessenger();
                    if (messenger == null) {
                        return;
                    }
                    final Connection sender = pluginMessageEvent.getSender();
                    if (!(sender instanceof ProxiedPlayer)) {
                        break;
                    }
                    if (messenger.getKeys().handleMessage(this.plugin.getPlayerManager().getPlayer(sender), pluginMessageEvent.getData())) {
                        pluginMessageEvent.setCancelled(cancelClientMessage != 0);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Throwable th) {
            AuditLogger.log(stringSite4(errorPrefixIndex, errorPrefixKey) + pluginMessageEvent.getClass().getSimpleName() + stringSite5(errorSenderIndex, errorSenderKey ^ errorSenderKeyMask) + pluginMessageEvent.getSender() + stringSite6(errorSuffixIndex & errorSuffixMask, errorSuffixKey), th, new Object[errorLogArgCount]);
            pluginMessageEvent.setCancelled(cancelOnError != 0);
            pluginMessageEvent.getSender().disconnect(TextComponent.fromLegacyText(stringSite7(errorKickIndex & errorKickMask, errorKickKey)));
        }
    }

    private static Object createCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProxyMessageListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65), ProxyMessageListener.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69) + s + StringDecoder7.C("", (byte) 114, 67) + methodType.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            cipherKey12 = 4965293816524872148L;
            long l = cipherKey12 ^ 0x5d9fd1510f352255L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        ProxyMessageListener.encodedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        ProxyMessageListener.encodedStrings[1] = StringDecoder7.A("", (byte) 88, 65);
                        ProxyMessageListener.encodedStrings[2] = StringDecoder7.B("", (byte) 88, 66);
                        ProxyMessageListener.encodedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        ProxyMessageListener.encodedStrings[4] = StringDecoder7.C("", (byte) 88, 67);
                        ProxyMessageListener.encodedStrings[5] = StringDecoder7.B("", (byte) 88, 66);
                        ProxyMessageListener.encodedStrings[6] = StringDecoder7.E("", (byte) 88, 69);
                        ProxyMessageListener.encodedStrings[7] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 1:
                        ProxyMessageListener.encodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        ProxyMessageListener.encodedStrings[1] = StringDecoder7.E("", (byte) 88, 69);
                        ProxyMessageListener.encodedStrings[2] = StringDecoder7.C("", (byte) 88, 67);
                        ProxyMessageListener.encodedStrings[3] = StringDecoder7.C("", (byte) 88, 67);
                        ProxyMessageListener.encodedStrings[4] = StringDecoder7.C("", (byte) 88, 67);
                        ProxyMessageListener.encodedStrings[5] = StringDecoder7.A("", (byte) 88, 65);
                        ProxyMessageListener.encodedStrings[6] = StringDecoder7.D("", (byte) 88, 68);
                        ProxyMessageListener.encodedStrings[7] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    case 2:
                        ProxyMessageListener.encodedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                        break;
                    case 4:
                        ProxyMessageListener.encodedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; createCallSite binds to it by the name "a"
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x34L ^ 0x5d9fd1510f352255L;
        if (ProxyMessageListener.decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            ProxyMessageListener.decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(ProxyMessageListener.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ProxyMessageListener.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }

    private static String stringSite0(final int arg0, final long arg1) {
        // indy dispatch stub 0
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // indy bootstrap cache
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProxyMessageListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(ex));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType stringSiteType() {
        final Class<?>[] ptypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, ptypes);
    }

    private static String stringSite1(final int arg0, final long arg1) {
        // indy dispatch stub 1
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite2(final int arg0, final long arg1) {
        // indy dispatch stub 2
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite3(final int arg0, final long arg1) {
        // indy dispatch stub 3
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite4(final int arg0, final long arg1) {
        // indy dispatch stub 4
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite5(final int arg0, final long arg1) {
        // indy dispatch stub 5
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite6(final int arg0, final long arg1) {
        // indy dispatch stub 6
        CallSiteLinker cell = CallSiteLinker.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(7, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static String stringSite7(final int arg0, final long arg1) {
        // indy dispatch stub 7
        CallSiteLinker cell = CallSiteLinker.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(8, CallSiteLinker.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ex) {
            throw CallSiteLinker.passThrough(ex);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(9);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            else if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            else if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
