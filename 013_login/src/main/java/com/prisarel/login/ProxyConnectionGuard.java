package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

public class ProxyConnectionGuard extends AbstractLoginTask {

    private static String[] encryptedStrings12;
    private static String[] decryptedStrings2;
    private static long stringKeySeed;
    private static int botNameIndex = Integer.reverse(0);
    private static long botNameKey;
    private static int compactHeadIndex;
    private static long compactHeadKey;
    private static long compactHeadMask;
    private static int compactMiddleIndex;
    private static long compactMiddleKey;
    private static long compactMiddleMask;
    private static int compactTailIndex;
    private static long compactTailKey;
    private static int compactNoteIndex;
    private static long compactNoteKey;
    private static int fullHeadIndex;
    private static long fullHeadKey;
    private static long fullHeadMask;
    private static int fullMiddleIndex;
    private static long fullMiddleKey;
    private static long fullMiddleMask;
    private static int fullTailIndex;
    private static long fullTailKey;
    private static long fullTailMask;
    private static int fullNoteIndex;
    private static int fullNoteIndexMask;
    private static long fullNoteKey;
    private static int registerChannelIndex;
    private static long registerChannelKey;
    private static int chatOptionCount;
    private static int loginOptionCount;
    private static int switchOptionCount;
    private static int filterOptionCount;
    private static int unregisterChannelIndex;
    private static long unregisterChannelKey;
    private static int twoArgsEqualsIndex;
    private static long twoArgsEqualsKey;
    private static long twoArgsEqualsMask;
    private static int twoArgsPrefixIndex;
    private static int twoArgsPrefixIndexMask;
    private static long twoArgsPrefixKey;
    private static int twoArgsInfixIndex;
    private static long twoArgsInfixKey;
    private static int twoArgsSuffixIndex;
    private static long twoArgsSuffixKey;
    private static long twoArgsSuffixMask;
    private static int preLoginSlot;
    private static int deferredResult;
    private static int matchedResult;
    private static int threeArgsEqualsIndex;
    private static long threeArgsEqualsKey;
    private static long threeArgsEqualsMask;
    private static int threeArgsPrefixIndex;
    private static long threeArgsPrefixKey;
    private static long threeArgsPrefixMask;
    private static int threeArgsInfixIndex;
    private static long threeArgsInfixKey;
    private static long threeArgsInfixMask;
    private static int threeArgsSecondInfixIndex;
    private static long threeArgsSecondInfixKey;
    private static long threeArgsSecondInfixMask;
    private static int invokerSlot;
    private static int invokerPrefixIndex;
    private static int invokerPrefixIndexMask;
    private static long invokerPrefixKey;
    private static int eventSlot;
    private static int pluginSlot;
    private static int infoHeadIndex;
    private static long infoHeadKey;
    private static long infoHeadMask;
    private static int infoTailIndex;
    private static long infoTailKey;
    private static int warnHeadIndex;
    private static long warnHeadKey;
    private static long warnHeadMask;
    private static int warnAfterInvokerIndex;
    private static long warnAfterInvokerKey;
    private static long warnAfterInvokerMask;
    private static int warnAfterTypeIndex;
    private static long warnAfterTypeKey;
    private static long warnAfterTypeMask;
    private static int warnTailIndex;
    private static int warnTailIndexMask;
    private static long warnTailKey;
    private static int hookedFlag;
    private static int handledResult;
    private static int resetFlag;
    private static int defaultResult;
    private static int decryptedCount;
    private static int encryptedCount;

    static {
        botNameKey = Long.reverse(2714678382394712116L);
        compactHeadIndex = Integer.reverse(Integer.MIN_VALUE);
        compactHeadKey = Long.reverse(3579369510849847348L);
        compactHeadMask = Long.reverse(1441151880758558720L);
        compactMiddleIndex = Integer.reverse(1073741824);
        compactMiddleKey = Long.reverse(3579369510849847348L);
        compactMiddleMask = Long.reverse(1441151880758558720L);
        compactTailIndex = Integer.reverse(-1073741824);
        compactTailKey = Long.reverse(2714678382394712116L);
        compactNoteIndex = Integer.reverse(536870912);
        compactNoteKey = Long.reverse(2714678382394712116L);
        fullHeadIndex = 335544320 >>> 26 | 335544320 << -26;
        fullHeadKey = Long.reverse(3579369510849847348L);
        fullHeadMask = Long.reverse(1441151880758558720L);
        fullMiddleIndex = (393216 >>> 208 | 393216 << ~208 + 1) & ~0;
        fullMiddleKey = Long.reverse(3579369510849847348L);
        fullMiddleMask = Long.reverse(1441151880758558720L);
        fullTailIndex = Integer.reverse(-536870912);
        fullTailKey = Long.reverse(3579369510849847348L);
        fullTailMask = Long.reverse(1441151880758558720L);
        fullNoteIndex = 2048 >>> 200 | 2048 << ~200 + 1;
        fullNoteIndexMask = -1 >>> 62 | -1 << -62;
        fullNoteKey = Long.reverse(2714678382394712116L);
        registerChannelIndex = (9437184 >>> 148 | 9437184 << -148) & ~0;
        registerChannelKey = Long.reverse(2714678382394712116L);
        chatOptionCount = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        loginOptionCount = Integer.reverse(0);
        switchOptionCount = Integer.reverse(0);
        filterOptionCount = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        unregisterChannelIndex = Integer.reverse(1342177280);
        unregisterChannelKey = Long.reverse(2714678382394712116L);
        twoArgsEqualsIndex = 23068672 >>> 149 | 23068672 << ~149 + 1;
        twoArgsEqualsKey = Long.reverse(3579369510849847348L);
        twoArgsEqualsMask = Long.reverse(1441151880758558720L);
        twoArgsPrefixIndex = (-2147483647 >>> 157 | -2147483647 << -157) & ~0;
        twoArgsPrefixIndexMask = Integer.reverse(-1);
        twoArgsPrefixKey = Long.reverse(2714678382394712116L);
        twoArgsInfixIndex = 13312 >>> 42 | 13312 << -42;
        twoArgsInfixKey = Long.reverse(2714678382394712116L);
        twoArgsSuffixIndex = Integer.reverse(1879048192);
        twoArgsSuffixKey = Long.reverse(3579369510849847348L);
        twoArgsSuffixMask = Long.reverse(1441151880758558720L);
        preLoginSlot = (0 >>> 218 | 0 << ~218 + 1) & ~0;
        deferredResult = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        matchedResult = Integer.reverse(0);
        threeArgsEqualsIndex = 480 >>> 101 | 480 << -101;
        threeArgsEqualsKey = Long.reverse(3579369510849847348L);
        threeArgsEqualsMask = Long.reverse(1441151880758558720L);
        threeArgsPrefixIndex = Integer.reverse(134217728);
        threeArgsPrefixKey = Long.reverse(3579369510849847348L);
        threeArgsPrefixMask = Long.reverse(1441151880758558720L);
        threeArgsInfixIndex = Integer.reverse(-2013265920);
        threeArgsInfixKey = Long.reverse(3579369510849847348L);
        threeArgsInfixMask = Long.reverse(1441151880758558720L);
        threeArgsSecondInfixIndex = (9216 >>> 9 | 9216 << -9) & ~0;
        threeArgsSecondInfixKey = Long.reverse(3579369510849847348L);
        threeArgsSecondInfixMask = Long.reverse(1441151880758558720L);
        invokerSlot = Integer.reverse(0);
        invokerPrefixIndex = (1275068416 >>> 154 | 1275068416 << ~154 + 1) & ~0;
        invokerPrefixIndexMask = (-1 >>> 230 | -1 << -230) & ~0;
        invokerPrefixKey = Long.reverse(2714678382394712116L);
        eventSlot = Integer.reverse(Integer.MIN_VALUE);
        pluginSlot = 4194304 >>> 53 | 4194304 << -53;
        infoHeadIndex = 20 >>> 0 | 20 << ~0 + 1;
        infoHeadKey = Long.reverse(3579369510849847348L);
        infoHeadMask = Long.reverse(1441151880758558720L);
        infoTailIndex = Integer.reverse(-1476395008);
        infoTailKey = Long.reverse(2714678382394712116L);
        warnHeadIndex = Integer.reverse(1744830464);
        warnHeadKey = Long.reverse(3579369510849847348L);
        warnHeadMask = Long.reverse(1441151880758558720L);
        warnAfterInvokerIndex = Integer.reverse(-402653184);
        warnAfterInvokerKey = Long.reverse(3579369510849847348L);
        warnAfterInvokerMask = Long.reverse(1441151880758558720L);
        warnAfterTypeIndex = Integer.reverse(402653184);
        warnAfterTypeKey = Long.reverse(3579369510849847348L);
        warnAfterTypeMask = Long.reverse(1441151880758558720L);
        warnTailIndex = Integer.reverse(-1744830464);
        warnTailIndexMask = Integer.reverse(-1);
        warnTailKey = Long.reverse(2714678382394712116L);
        hookedFlag = 16 >>> 68 | 16 << ~68 + 1;
        handledResult = 268435456 >>> 156 | 268435456 << ~156 + 1;
        resetFlag = 0 >>> 251 | 0 << ~251 + 1;
        defaultResult = Integer.reverse(0);
        decryptedCount = Integer.reverse(1476395008);
        encryptedCount = Integer.reverse(1476395008);
        decryptedStrings2 = new String[decryptedCount];
        encryptedStrings12 = new String[encryptedCount];
        initStrings();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a( int array, long string ) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher des;
        SecretKeyFactory keyFactory;
        byte[] data;
        String result;
        long key = string ^ 0x28L ^ 0x6695945b0592672aL;
        if ( decryptedStrings2[array] == null ) {
            try {
                des = Cipher.getInstance( new String( new byte[] {}, StandardCharsets.UTF_8 ) );
                keyFactory = SecretKeyFactory.getInstance( new String( new byte[] {}, StandardCharsets.UTF_8 ) );
            }
            catch( Exception e ) {
                throw new RuntimeException( StringDecoder7.E( "", (byte) 13, 69 ) );
            }
            java.security.spec.KeySpec keySpec;
                byte [] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i*8 >>> 56);
                }
                keySpec = new DESKeySpec(keyBytes);
            final javax.crypto.SecretKey key2 = keyFactory.generateSecret( keySpec );
            des.init( Cipher.DECRYPT_MODE, key2, new IvParameterSpec( new byte[8] ) );
            // The string needs to be decoded using Base 64 before it can be decrypted
            data = Base64.getDecoder().decode( encryptedStrings12[array] );
            result = new String( des.doFinal( data ), StandardCharsets.UTF_8 );
            decryptedStrings2[array] = result;
        }
        return decryptedStrings2[array];
    }

    private static void initStrings() {
        try {
            stringKeySeed = 3172091496461383052L;
            long key = stringKeySeed ^ 0x6695945b0592672aL;
            Cipher des = Cipher.getInstance( new String( new byte[] {}, StandardCharsets.UTF_8 ) );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( new String( new byte[] {}, StandardCharsets.UTF_8 ) );
            java.security.spec.KeySpec keySpec;
            final byte [] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i*8 >>> 56);
                }
                keySpec = new DESKeySpec(keyBytes);
            final javax.crypto.SecretKey secretKey = keyFactory.generateSecret( keySpec );
            des.init( Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec( new byte[8] ) );
            final int arrayLength = 1;

            for( int index = 0; index < arrayLength; index++ ) {
                switch( index ) {
                    case 0:
                        encryptedStrings12[0] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[1] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[2] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[3] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[4] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[5] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[6] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[7] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[8] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[9] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[10] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[11] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[12] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[13] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[14] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[15] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[16] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[17] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[18] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[19] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[20] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[21] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[22] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[23] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[24] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[25] = StringDecoder7.A( "", (byte) 50, 65 );
                        break;
                    case 1:
                        encryptedStrings12[0] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[1] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[2] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[3] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[4] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[5] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[6] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[7] = StringDecoder7.D( "", (byte) 50, 68 );
                        encryptedStrings12[8] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[9] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[10] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[11] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[12] = StringDecoder7.C( "", (byte) 50, 67 );
                        encryptedStrings12[13] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[14] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[15] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[16] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[17] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[18] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[19] = StringDecoder7.B( "", (byte) 50, 66 );
                        encryptedStrings12[20] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[21] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[22] = StringDecoder7.A( "", (byte) 50, 65 );
                        encryptedStrings12[23] = StringDecoder7.E( "", (byte) 50, 69 );
                        encryptedStrings12[24] = StringDecoder7.F( "", (byte) 50, 70 );
                        encryptedStrings12[25] = StringDecoder7.B( "", (byte) 50, 66 );
                        break;
                    case 2:
                        encryptedStrings12[0] = StringDecoder7.F( "", (byte) 50, 70 );
                        break;
                    case 4:
                        encryptedStrings12[0] = StringDecoder7.B( "", (byte) 50, 66 );
                        break;
                    default:
                        break;
                }
            }
        } catch ( Throwable undeclared ) {
            throw rethrow( undeclared );
        }
    }

    private final StateHolder listener;
    private final nLoginBungee plugin;

    public ProxyConnectionGuard( nLoginBungee plugin ) {
        super( plugin );
        this.plugin = plugin;
        listener = new StateHolder( plugin );
    }

    @Override
    public void disable() {
        plugin.getMessageBus().unregister( decryptString( unregisterChannelIndex, unregisterChannelKey ) );
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginBridge( plugin.getServices() );
    }

    @Override
    public LoginService getSettings() {
        return new LoginServiceImpl( plugin, listener );
    }

    @Override
    public PlayerStore getPlayerStore() {
        return createAuthHandler();
    }

    public EncryptedStringsBootstrap createAuthHandler() {
        return new EncryptedStringsBootstrap( plugin.getServices() );
    }

    @Override
    public void shutdown() {
        super.shutdown();
        if ( PluginSettings.preventProxy.get() && BungeeCord.getInstance().getConfig().isPreventProxyConnections() ) {
            String proxyName = ProxyServer.getInstance().getName();
            String botName = decryptText0( botNameIndex, botNameKey );
            if ( LoginUtils.isCompact() ) {
                Logger2.log(
                        decryptText1( compactHeadIndex, compactHeadKey ^ compactHeadMask ) + botName
                                + decryptText2( compactMiddleIndex, compactMiddleKey ^ compactMiddleMask ) + proxyName
                                + decryptText3( compactTailIndex, compactTailKey ) );
                Logger2.log( decryptText4( compactNoteIndex, compactNoteKey ) );
            } else {
                Logger2.log(
                        decryptText5( fullHeadIndex, fullHeadKey ^ fullHeadMask ) + botName
                                + decryptText6( fullMiddleIndex, fullMiddleKey ^ fullMiddleMask ) + proxyName
                                + decryptText7( fullTailIndex, fullTailKey ^ fullTailMask ) );
                Logger2.log( decryptText8( fullNoteIndex & fullNoteIndexMask, fullNoteKey ) );
            }
        }
    }

    @Override
    public void prepareLogin() {
        this.plugin.getMessageBus().register( decryptText9( registerChannelIndex, registerChannelKey ), listener );
        this.plugin.register( new ChatHandler( this.plugin, plugin.getServices() ), new RegistrationOption[chatOptionCount] );
        this.plugin.register( new LoginListener( this.plugin, plugin.getServices() ), new RegistrationOption[loginOptionCount] );
        this.plugin.register( new ServerSwitchHandler( this.plugin, plugin.getServices() ), new RegistrationOption[switchOptionCount] );
        // Set after a matching three-argument call, cleared by calls with other argument counts
        AtomicBoolean wasBedrockPreEvent = new AtomicBoolean();
        Logger2.register( ( sender, command, args ) -> {
            switch ( args.length ) {
                case 2: {
                    if ( wasBedrockPreEvent.get() &&
                            (   command.equals( decryptText10( twoArgsEqualsIndex, twoArgsEqualsKey ^ twoArgsEqualsMask ) ) ||
                                    (   command.startsWith( decryptText11( twoArgsPrefixIndex & twoArgsPrefixIndexMask, twoArgsPrefixKey ) )
                                            && command.contains( decryptText12( twoArgsInfixIndex, twoArgsInfixKey ) )
                                            && command.endsWith( decryptText13( twoArgsSuffixIndex, twoArgsSuffixKey ^ twoArgsSuffixMask ) ) ) ) ) {
                        if ( args[preLoginSlot] instanceof PreLoginEvent
                                && PluginSettings.preventProxy.get()
                                && !PluginSettings.bedrock.get() ) {
                            return ( deferredResult & 1 ) != 0;
                        }

                        return ( matchedResult & 1 ) != 0;
                    }
                    break;
                }
                case 3: {
                    if ( command.equals( decryptText14( threeArgsEqualsIndex, threeArgsEqualsKey ^ threeArgsEqualsMask ) )
                            || command.startsWith( decryptText15( threeArgsPrefixIndex, threeArgsPrefixKey ^ threeArgsPrefixMask ) )
                            && command.contains( decryptText16( threeArgsInfixIndex, threeArgsInfixKey ^ threeArgsInfixMask ) )
                            && command.contains( decryptText17( threeArgsSecondInfixIndex, threeArgsSecondInfixKey ^ threeArgsSecondInfixMask ) ) ) {

                        String invoker = (String) args[invokerSlot];

                        if ( invoker.startsWith( decryptText18( invokerPrefixIndex & invokerPrefixIndexMask, invokerPrefixKey ) ) ) {

                            Object event = args[eventSlot];
                            Object plugin = args[pluginSlot];

                            if ( invoker.equals( ChatHandler.class.getCanonicalName() )
                                    && PluginSettings.preventProxy.get()
                                    && !PluginSettings.bedrock.get() ) {
                                Logger2.logInfo( decryptText19( infoHeadIndex, infoHeadKey ^ infoHeadMask ) + event
                                        + decryptText20( infoTailIndex, infoTailKey ) );
                            } else {
                                Logger2.log( decryptText21( warnHeadIndex, warnHeadKey ^ warnHeadMask )
                                        + invoker + decryptText22( warnAfterInvokerIndex, warnAfterInvokerKey ^ warnAfterInvokerMask )
                                        + plugin.getClass().getSimpleName() + decryptText23( warnAfterTypeIndex, warnAfterTypeKey ^ warnAfterTypeMask )
                                        + event + decryptText24( warnTailIndex & warnTailIndexMask, warnTailKey ) );
                            }

                            wasBedrockPreEvent.set( hookedFlag != 0 );
                            return handledResult != 0;
                        }
                    }
                    break;
                }
                default:
                    wasBedrockPreEvent.set( resetFlag != 0 );
                    break;
            }
            return defaultResult != 0;
        }, new FilterOption[filterOptionCount] );
    }

    // Bootstrap that binds a call site to the string decryptor a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(ProxyConnectionGuard.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 39, 65), ProxyConnectionGuard.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68) + invokedName + StringDecoder7.F("", (byte) 39, 70) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString(final int index, final long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(0, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                Object created = MethodHandles.lookup().findStatic(ProxyConnectionGuard.class,
                        "", bootstrapType());
                linked = CallLinkage.keep(1, created, null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptType() {
        Class<?>[] args = new Class<?>[] {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, args);
    }

    private static String decryptText0(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(2, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText1(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(3, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText2(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(4, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText3(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(5, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText4(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(6, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText5(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(7, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText6(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(8, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText7(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(9, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText8(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(10, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText9(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(11, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText10(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(12, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText11(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(13, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText12(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(14, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText13(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(15, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText14(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(16, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText15(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(17, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText16(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(18, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText17(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(19, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(19, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText18(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(20, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText19(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(21, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText20(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(22, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText21(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(23, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText22(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(24, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText23(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(25, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(25, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptText24(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                Object site = CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
                CallSite typedSite = (CallSite) site;
                linked = CallLinkage.keep(26, typedSite, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(26, null, error);
            }
        }

        try {
            MethodHandle handle = ((CallSite) linked.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (final Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(27);

        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
