/*
 * Intercepts a client's select-known-packs configuration packet on channels carrying a
 * StringCipherHelper session attribute. It asks the login dialog whether the user may proceed,
 * then either routes the player to a selected server and cancels the packet, or clears the
 * attribute. The wrapped packet is kept in a resume callback so sendPacket can replay it, either
 * by firing it back into the Netty pipeline at the packet decoder or by handing it to the user
 * directly. Exception messages come from a string table that the static initializer fills and that
 * a(), reached through a lazily bootstrapped MutableCallSite, decrypts and caches per index.
 * Linkage cells hold the bootstrap handle and call site, or the LinkageError from building them,
 * so once stored each is reused.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientSelectKnownPacks;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * context is the dialog handler; its own context supplies the platform settings, player provider,
 * session manager and server selector used below.
 */
public class LoginPacketHandler implements PacketListener {
	final LoginDialogHandler context;
	
	@Override
	public void onPacketReceive(PacketReceiveEvent event) {
        Channel channel = (Channel) event.getChannel();
        // Channels without the session attribute are not part of this login flow and pass through
        // untouched.
        if (!channel.hasAttr(StringCipherHelper.sessionKey)) {
            return;
        }

        StringCipherHelper stringCipher = (StringCipherHelper) channel.attr(StringCipherHelper.sessionKey).get();
        // Only a helper in mode 0 triggers handling; a null helper or one in another mode falls
        // through and the packet proceeds normally.
        if (stringCipher != null && stringCipher.mode == 0) {
            WrapperConfigClientSelectKnownPacks newPacket = new WrapperConfigClientSelectKnownPacks(event);
            User user = event.getUser();
            // The callback replays the same wrapped packet when the dialog resumes, ignoring the
            // result value.
            ResumeCallback resume = result -> sendPacket(user, newPacket);
            // When isAllowed returns false the attribute is cleared, so later packets on this
            // channel find a null helper and skip handling.
            if (context.isAllowed(user, resume)) {
                if (context.context.handlesKnownPacks()) {
                    Object player = event.getPlayer();
                    if (player != null) {
                        AuthPlayer authPlayer = context.context.getPlayerProvider().get(player);
                        LoginSession session = context.context.getSessionManager().getSession(authPlayer);
                        ServerSelector selector = (ServerSelector) context.context.getServerSelector();
                        String server = selector.selectServer(authPlayer);
                        // A null server means no route was chosen; the packet is still cancelled
                        // below.
                        if (server != null) {
                            selector.getConnector().connect(authPlayer, session, server);
                        }
                    }
                    // cancelEvent is initialized to 1 (256 >>> 8 is 1, 256 << 24 overflows to 0),
                    // so the packet is cancelled here and only the resume callback lets it through
                    // later.
                    event.setCancelled(cancelEvent != 0);
                }
            } else {
                channel.attr(StringCipherHelper.sessionKey).set(null);
            }
            return;
        }
	}

	// Decrypts the string at the given index once and caches it; resolved by name through the call site.
	private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The caller's key part is XORed with two fixed constants to give the 64-bit key;
		// resolveString passes keyHigh ^ keyLow, so the final key depends on all of them.
		long key = keyPart ^ 0x42L ^ 0xF796AE37D94B42DDL;
		// Decryption runs only on the first request for an index and later calls return the cached
		// text; index must be below decodedCacheSize, which is 1.
		if (decodedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (7 + 62), (byte) (82 + 1),
						(byte) (5 + 42), (byte) (46 + 21), (byte) (16 + 50), (byte) (52 + 15), (byte) (31 + 16),
						(byte) (48 + 32), (byte) (58 + 17), (byte) (65 + 2), (byte) (46 + 37), (byte) (46 + 7),
						(byte) (35 + 45), (byte) (61 + 36), (byte) (56 + 44), 100, (byte) (13 + 92), 110,
						(byte) (13 + 90)}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (64 + 19)},
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08ae\u08b4\u08de\u08d9\u08d8\u08ce\u08de\u08e1\u08d2",
						(byte) 70, 70));
			}
			// The key is split big-endian: byte i takes bits 63-8i down to 56-8i, so a key of
			// 0x0102030405060708 gives the bytes 1 through 8.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			// Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same as in
			// initEncodedStrings.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The table entry is Base64 text whose decoded bytes are decrypted and read back as
			// UTF-8.
			decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
					StandardCharsets.UTF_8);
		}
		return decodedStrings[index];
	}

	private void sendPacket(User user, PacketWrapper<?> newPacket) {
		// With pipeline injection the packet is serialized and pushed back into Netty as if
		// freshly read; otherwise it goes to user.receivePacketSilently.
		if (context.context.getPlatform().getSettings().injectsIntoPipeline()) {
			Channel channel = (Channel) user.getChannel();
			// useEncoder is 0 and compressionEnabled is Integer.reverse(Integer.MIN_VALUE), which
			// is 1, so this passes false then true.
			newPacket.prepareForSend(channel, useEncoder != 0, compressionEnabled != 0);
            ByteBuf buf = (ByteBuf) newPacket.buffer;
			if (buf == null) {
				// A null buffer leaves nothing to replay; the message is table entry messageIndex,
				// which is 0.
				throw new IllegalStateException(resolveString(messageIndex, keyHigh ^ keyLow));
			}
            // Firing at the context named PacketEvents.DECODER_NAME makes later handlers treat the
            // bytes as an incoming packet; on a closed channel the buffer is released, since
            // nothing else will free it.
            if (ChannelHelper.isOpen(channel)) {
                ChannelHelper.fireChannelReadInContext(channel, PacketEvents.DECODER_NAME, buf);
            } else {
                buf.release();
            }
		} else {
			user.receivePacketSilently(newPacket);
		}
	}
	
	public LoginPacketHandler(LoginDialogHandler handler2) {
		super();
		this.context = handler2;
	}
	
	private static String[] decodedStrings;
	private static String[] encodedStrings;
	/**
	 * Shift distances are taken modulo 32: 262144 >>> 18 is 1 and 262144 << 14 overflows to 0, so
	 * the cache holds one entry.
	 */
	private static int decodedCacheSize = 262144 >>> 50 | 262144 << ~50 + 1;
    private static int useEncoder = 0 >>> 77 | 0 << ~77 + 1;
    /**
     * 256 >>> 8 is 1 and 256 << 24 overflows to 0, giving 1.
     */
    private static int cancelEvent = 256 >>> 104 | 256 << ~104 + 1;
    private static int compressionEnabled;
    /**
     * keyHigh and keyLow are used only XORed together, as the key part for the exception message
     * in sendPacket.
     */
    private static long keyHigh = Long.reverse(-3483705410665281539L);
    private static long keyLow = Long.reverse(4755801206503243776L);
    private static int messageIndex = 0 >>> 197 | 0 << ~197 + 1;
    private static int encodedStringCount;
    private static long decodeKey;

    static {
        // Integer.reverse(Integer.MIN_VALUE) is 1; both counts must be set before the arrays below
        // are sized.
        compressionEnabled = Integer.reverse(Integer.MIN_VALUE);
        encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays exist, since it writes encodedStrings[0].
        initEncodedStrings();
    }

	// Bootstrap method: binds a call site to the static string decryptor of this class.
	private static Object c(MethodHandles.Lookup lookup, String encodedMethodName, MethodType methodType) {
	      // Looks up the static method named a in this class with a descriptor built at run time
	      // and adapts it with asType to the requested type; encodedMethodName only appears in the
	      // failure message.
	      try {
	         return new MutableCallSite(
	            lookup.findStatic(
	               LoginPacketHandler.class,
	               new String(new byte[]{(byte) ('a')}, StandardCharsets.UTF_8),
	               MethodType.fromMethodDescriptorString(
	                  StringDecoder7.C("\u04E5\u0507\u0509\u04E9\u050D\u052C\u0524\u053A\u0526\u04F5\u0533\u0529\u0537\u0531\u04FA\u051F\u0541\u0540\u0538\u053E\u0538\u050D", (byte) 88, 67),
	                  LoginPacketHandler.class.getClassLoader()
	               )
	            )
	            .asType(methodType)
	         );
	      } catch (Exception e) {
	         throw new RuntimeException(StringDecoder7.A("\u0192\u019F\u019E\u0161\u01A1\u019D\u0198\u01A1\u01AC\u019B\u0168\u01A6\u01AA\u01A3\u01A6\u01AC\u016E\u04DB\u04E1\u050B\u0506\u0505\u04FB\u050B\u050E\u04FF\u0183", (byte) 88, 65) + encodedMethodName + StringDecoder7.A("\u0169", (byte) 88, 65) + methodType.toString(), e);
	      }
	}

	private static void initEncodedStrings() {
        decodeKey = -4620397486532008461L;
        // XORing decodeKey with the same constant a() applies gives the value whose bytes, in the
        // same big-endian order, form the key.
        long decrypted = decodeKey ^ 0xF796AE37D94B42DDL;
        try {
            Cipher cipher = Cipher
                    .getInstance(
                            new String(new byte[]{(byte) (5 + 63), (byte) (12 + 57),
                                    (byte) (14 + 69), (byte) (4 + 43), (byte) (46 + 21), (byte) (25 + 41), (byte) (15 + 52),
                                    (byte) (43 + 4), (byte) (42 + 38), (byte) (46 + 29), (byte) (39 + 28), (byte) (5 + 78),
                                    (byte) (43 + 10), (byte) (77 + 3), (byte) (39 + 58), 100, (byte) (4 + 96), 105, (byte) (55 + 55),
                                    (byte) (89 + 14)},
                                    StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{68, 69, (byte) (7 + 76)},
                            StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decrypted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decrypted << (8 * i) >>> 56);
            }
            SecretKey keyInstance = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, keyInstance, new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 runs and fills slot 0 through StringDecoder7.B.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B(
                                "\u00F6\u00F5\u00F7\u00D3\u00ED\u00C3\u00C3\u00F4\u00E1\u0105\u00FE\u00DD\u00C8\u00DE\u00E9\u00FE\u0109\u00DB\u00F8\u00FD\u00E1\u00ED\u00ED\u00E9\u00EE\u010F\u00F8\u00F5\u010A\u00E4\u0104\u00DD",
                                (byte) 3, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A(
                                "\u00F6\u00F5\u00F7\u00D3\u00ED\u00C3\u00C3\u00F4\u00E1\u0105\u00FE\u00DD\u00C8\u00DE\u00E9\u00FE\u0109\u00DB\u00F8\u00FD\u00E1\u00ED\u00E8\u00E1\u0101\u00F3\u00E9\u00E4\u00ED\u0117\u00D4\u00F4\u010C\u00DA\u011B\u00FE\u00DE\u00E1\u0123\u00DB\u00F2\u00E7\u00F4\u00ED",
                                (byte) 3, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D(
                                "\u0431\u03F5\u0437\u0433\u0407\u0405\u040D\u041E\u042B\u0417\u040A\u040A\u03FE\u0436\u0414\u041F\u0444\u0443\u0403\u0417\u0402\u043A\u0411\u0412",
                                (byte) 3, 68);
                        break;
					case 4:
						encodedStrings[0] = (StringDecoder7.F("\u0535\u04F2\u053B\u052C\u04EE\u0519\u0506\u04F9\u0533\u053F\u050A\u0507", (byte)3, 70));
						break;
					default:
						break;
                }
            }
        } catch (Throwable exceptions) {
            // Any failure, checked or not, leaves this method with its own type rather than
            // wrapped.
            throw rethrowUnchecked(exceptions);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown without being
     * declared; the RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}
	
	// Links the string call site on first use and invokes it.
    private static String resolveString(int stringIndex, long keyPart) {
		// Cell 0 holds the call site; the first caller links it, and a LinkageError from linking
		// is stored so later calls rethrow it instead of retrying.
		Linkage linkage = Linkage.cells.get(0);
		if (linkage == null) {
			try {
			  // The name string reaches c only for its error message; decodeStringType gives (int,
			  // long)String, the exact shape invokeExact below needs.
			  linkage = Linkage.store(0, Linkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeStringType()), null);
			} catch (LinkageError e) {
			  linkage = Linkage.store(0, null, e);
			}
		}
		try {
			// invokeExact needs the static types int and long returning String, which the
			// arguments and cast supply; anything thrown during decryption is rethrown unchanged.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, keyPart);
		} catch (Throwable thrown) {
			throw Linkage.rethrow(thrown);
		}
    }

	private static MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle to the bootstrap method c, or the LinkageError from finding it.
		Linkage linkage = Linkage.cells.get(1);
		if (linkage == null)
			try {
				linkage = Linkage.store(1, MethodHandles.lookup().findStatic(LoginPacketHandler.class, new String("c"),
						bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures become matching LinkageErrors so they can be cached and
				// rethrown like linkage errors.
				linkage = Linkage.store(1, null, Linkage.toLinkageError(e));
			} catch (LinkageError e) {
				linkage = Linkage.store(1, null, e);
			}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, args);
	}

	private static MethodType decodeStringType() {
		Class<?>[] args = new Class[]{int.class, long.class};
		return MethodType.methodType(String.class, args);
	}

	private static final class Linkage {
		/**
		 * Index 0 holds the string call site, index 1 the bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(2);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage store(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored entry; a thread losing a race gets the
			// winner's entry back, so every caller sees one value or one error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return (Linkage) cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Invokes the bootstrap, then checks that it returned a CallSite whose target type equals
		 * arguments[2], the requested MethodType; Errors pass through and other throwables are
		 * wrapped in BootstrapMethodError.
		 */
		static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
		 * result through an identity handle for the class in arguments[2], converting it to that
		 * type.
		 */
		static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError toLinkageError(ReflectiveOperationException thrown) {
			// An existing LinkageError cause is returned directly; otherwise the checks below run
			// in order, so NoSuchMethodException becomes NoSuchMethodError and an unmatched
			// exception stays IncompatibleClassChangeError.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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

				// The cause is the original exception's cause if it has one, otherwise the
				// exception itself.
				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		/**
		 * Same erased-cast rethrow as rethrowUnchecked, so throwables from invokeExact leave
		 * resolveString unwrapped.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
