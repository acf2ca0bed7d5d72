package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ServiceContainer extends BasePluginApi {

    private final LockableEventHandler internalApi;

    public ServiceContainer(CommandSender2 sender) {
        super(sender);
        this.internalApi = new LockableEventHandler(this);
    }

    private static long pluginNullKey;
    private static long identityNullKey;
    private static int pluginNullIndex;
    private static long spawnMask;
    private static long pluginNullMask;
    private static int spawnIndex = 0 >>> 9 | 0 << -9;
    private static int decodedCount;
    private static int identityNullIndex;
    private static int identityClassIndex;
    private static long identityTypeKey;
    private static long spawnKey = Long.reverse(-3249567658909739460L);
    private static int identityTypeIndex;
    private static int encodedCount;
    private static long identityNullMask;
    private static long identityClassKey;
    private static long identityClassMask;
    private static long keySeed;
    private static String[] LOOKUP;
    private static String[] ENCRYPTED;

    // Indices are stored as bit rotations; each pair of longs is XORed into the key of one message.
    static {
        spawnMask = Long.reverse(-5908722711110090752L);
        pluginNullIndex = 536870912 >>> 253 | 536870912 << ~253 + 1;
        pluginNullKey = Long.reverse(-3249567658909739460L);
        pluginNullMask = Long.reverse(-5908722711110090752L);
        identityNullIndex = 1048576 >>> 147 | 1048576 << -147;
        identityNullKey = Long.reverse(-3249567658909739460L);
        identityNullMask = Long.reverse(-5908722711110090752L);
        identityTypeIndex = 12288 >>> 44 | 12288 << ~44 + 1;
        identityTypeKey = Long.reverse(9000223327538009660L);
        identityClassIndex = 32768 >>> 13 | 32768 << -13;
        identityClassKey = Long.reverse(-3249567658909739460L);
        identityClassMask = Long.reverse(-5908722711110090752L);
        decodedCount = (1073741825 >>> 30 | 1073741825 << -30) & ~0;
        encodedCount = -1610612736 >>> 125 | -1610612736 << ~125 + 1;
        LOOKUP = new String[decodedCount];
        ENCRYPTED = new String[encodedCount];
        loadStrings();
    }

    // Fills the table of encrypted messages that a() decrypts on demand.
    private static void loadStrings() {
        try {
            keySeed = 4353406916537149259L;
            long mask = keySeed ^ 0x8ca719a253d45eb2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) bytes[i] = (byte) (mask << i * 8 >>> 56);
            SecretKey key = factory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int loops = 1;
            for (int loop = 0; loop < loops; loop++) {
                switch (loop) {
                    case 0:
                        ENCRYPTED[0] = StringDecoder7.E("", (byte) 44, 69);
                        ENCRYPTED[1] = StringDecoder7.A("", (byte) 44, 65);
                        ENCRYPTED[2] = StringDecoder7.E("", (byte) 44, 69);
                        ENCRYPTED[3] = StringDecoder7.A("", (byte) 44, 65);
                        ENCRYPTED[4] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 1:
                        ENCRYPTED[0] = StringDecoder7.D("", (byte) 44, 68);
                        ENCRYPTED[1] = StringDecoder7.F("", (byte) 44, 70);
                        ENCRYPTED[2] = StringDecoder7.F("", (byte) 44, 70);
                        ENCRYPTED[3] = StringDecoder7.A("", (byte) 44, 65);
                        ENCRYPTED[4] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 2:
                        ENCRYPTED[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 4:
                        ENCRYPTED[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object plugin) {
        if (plugin == null)
            throw new IllegalArgumentException(text(pluginNullIndex, pluginNullKey ^ pluginNullMask));
        if (identity == null)
            throw new IllegalArgumentException(text(identityNullIndex, identityNullKey ^ identityNullMask));
        if (identity instanceof PlayerIdentity) {
            String playerName = resolveName(identity);
            Player player = core.getPlayerRegistry().getPlayer(playerName);
            if (player != null) {
                core.getLoginService().getLoginHandler().startLogin(player, core.getMessages().forPlayer(player));
            }
            return;
        }
        throw new IllegalArgumentException(text(identityTypeIndex, identityTypeKey) + PlayerIdentity.class.getCanonicalName() + text(identityClassIndex, identityClassKey ^ identityClassMask) + identity.getClass().getCanonicalName());
    }


    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServiceContainer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 16, 70), ServiceContainer.class.getClassLoader())).asType(type));
        } catch (Exception x) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68) + name + StringDecoder7.D("", (byte) 16, 68) + type.toString(), x);
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        throw new UnsupportedOperationException(text(spawnIndex, spawnKey ^ spawnMask));
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mask = key ^ 0x75L ^ 0x8ca719a253d45eb2L;
        if (LOOKUP[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 109, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) (mask << i * 8 >>> 56);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] data = Base64.getDecoder().decode(ENCRYPTED[index]);
            LOOKUP[index] = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
        return LOOKUP[index];
    }

    // Decrypts a message without declaring the cipher's checked exceptions.
    private static String text(int index, long key) {
        try {
            return a(index, key);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
