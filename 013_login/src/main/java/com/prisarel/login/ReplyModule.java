package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.InternalStructure;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;

public class ReplyModule extends PacketAdapter implements LifecycleListener {
    private static long seedLow = Long.reverse(8646911284551352320L);
    private static long seedHigh = Long.reverse(-6539299218242863961L);
    private static int typeCount = 2;
    private static int methodParamLen = 2;
    private static int emptyArgCount = 2;
    private static String[] encodedStrings = new String[emptyArgCount];
    private static String[] decodedCache = new String[methodParamLen];
    private static int playTypeIndex = 0;
    private static int clientInfoTypeIndex = 1;
    private static int stringIndex = 0;
    private static int structureIndex = 0;
    private static int structureStringIndex = 0;
    private static int lookupIndex = 0;
    private static int methodNameIndex = 1;
    private static int keyAltIndex = -1;
    private static long classNameIndex;
    private static long cipherKey = Long.reverse(-2504073952118899545L);

    private final nLoginBukkit plugin;
    private final SessionCache sessions;

    static {
        initStrings();
    }

    public ReplyModule(nLoginBukkit plugin) {
        super(adapterParameters(plugin));
        this.plugin = plugin;
        this.sessions = plugin.getLoginConfig().getSessionCache();
    }

    private static PacketAdapter.AdapterParameteters adapterParameters(nLoginBukkit plugin) {
        PacketAdapter.AdapterParameteters parameteters = params().plugin(plugin.getPlugin());
        PacketType[] types = new PacketType[typeCount];
        types[playTypeIndex] = PacketType.Play.Client.SETTINGS;
        types[clientInfoTypeIndex] = PacketType.Configuration.Client.CLIENT_INFORMATION;
        return parameteters.types(types);
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player p = event.getPlayer();
        if (p == null) return;
        PlayerRecord val = plugin.getPlayerRegistry().getRecord(p);

        SessionEntry session = sessions.findEntry(val);
        if (session != null) {
            PacketContainer packet = event.getPacket();
            String text;
            if (packet.getStrings().size() > 0) {
                text = (String)packet.getStrings().read(stringIndex);
            } else if (packet.getStructures().size() > 0) {
                InternalStructure structure = packet.getStructures().read(structureIndex);
                text = (String)structure.getStrings().read(structureStringIndex);
            } else {
                Logger2.warn(decodeSiteA(lookupIndex, seedHigh ^ seedLow) + packet.getType() + decodeSiteB(methodNameIndex & keyAltIndex, cipherKey));
                return;
            }
            CommandState commandState = CommandState.parse(text);
            if (commandState != null) {
                session.setAttribute(PlayerSession3.KP, commandState);
            }
        }
    }

    @Override
    public void reload() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void unload() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initStrings() {
        try {
            classNameIndex = -1927781298261328731L;
            long key = classNameIndex ^ 0xf99e8ca00530f127L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] md5Bytes = new byte[8];
            md5Bytes[0] = ((byte)(key >>> 56));
            for (int i2 = 1; i2 < 8; i2++) {
                md5Bytes[i2] = ((byte)(key << i2 * 8 >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(md5Bytes);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), ivSpec);

            int m = 1;
            int k = 0;
            String[] ns = encodedStrings;
            while (k < m) {
                switch (k) {
                    case 0: {
                        ns[0] = StringDecoder7.D("", (byte)41, 68);
                        ns[1] = StringDecoder7.A("", (byte)41, 65);
                        break;
                    }
                    case 1: {
                        ns[0] = StringDecoder7.A("", (byte)41, 65);
                        ns[1] = StringDecoder7.A("", (byte)41, 65);
                        break;
                    }
                    case 2: {
                        ns[0] = StringDecoder7.F("", (byte)41, 70);
                        break;
                    }
                    case 4: {
                        ns[0] = StringDecoder7.F("", (byte)41, 70);
                        break;
                    }
                }
                ++k;
            }
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 30L;
        long l3 = l2 ^ 0xf99e8ca00530f127L;
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)82, 70));
            }
            byte[] yArray = new byte[8];
            yArray[0] = ((byte)(l3 >>> 56));
            for (int i = 1; i < 8; ++i) {
                yArray[i] = ((byte)(l3 << i * 8 >>> 56));
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(yArray)), new IvParameterSpec(new byte[8]));
            return (decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8));
        }
        return decodedCache[n];
    }

    private static Object bootstrap(MethodHandles.Lookup bootstrapMethodLookup, String name, MethodType methodType) {
        try {
            MethodType methodType2 = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)118, 66), ReplyModule.class.getClassLoader());
            MethodHandle methodHandle = bootstrapMethodLookup.findStatic(ReplyModule.class, new String(new byte[] {97}, StandardCharsets.UTF_8), methodType2);
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)118, 68) + name + StringDecoder7.D("", (byte)118, 68) + methodType.toString(), exception);
        }
    }

    private static String decodeSiteA(int n, long l) {
        LinkageCell object = LinkageCell.cells.get(0);
        if (object == null) {
            try {
                object = LinkageCell.keep(0, LinkageCell.site(ReplyModule.bootstrapHandle(), MethodHandles.lookup(), "", ReplyModule.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                object = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)object.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell object = LinkageCell.cells.get(1);
        if (object == null) {
            try {
                object = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ReplyModule.class, "", ReplyModule.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                object = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                object = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)object.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clsArray4 = new Class[3];
        clsArray4[0] = MethodHandles.Lookup.class;
        clsArray4[1] = String.class;
        clsArray4[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray4);
    }

    private static MethodType decodeType() {
        Class<?>[] clsArray2 = new Class[2];
        clsArray2[0] = Integer.TYPE;
        clsArray2[1] = Long.TYPE;
        return MethodType.methodType((Class)String.class, (Class<?>[])clsArray2);
    }

    private static String decodeSiteB(int n, long l) {
        LinkageCell object = LinkageCell.cells.get(2);
        if (object == null) {
            try {
                object = LinkageCell.keep(2, LinkageCell.site(ReplyModule.bootstrapHandle(), MethodHandles.lookup(), "", ReplyModule.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                object = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)object.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return (LinkageCell)cells.get(n);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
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
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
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
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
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
