package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringCommand extends AbstractCommandExecutor {
	private static final long cipherKeyBase = 0x97267da52c5a99acL;
	// Key passed to every linked string site
	private static final long siteKey = Long.reverse(1452900213644735193L);
	private static long stringSeed;
    private static final String[] encodedStrings = new String[21];
    private static final String[] bootstrap = new String[21];

    static {
    	initEncodedStrings();
    }

	public EncryptedStringCommand(BootstrapRegistry backend){
		super(backend);
	}
	@Override protected void 	handleCommand(CommandSender2 sender, 
			String label, String args[]) {
		if(!(sender instanceof LoginPlayer)){
			MessageSender.sendMessage(sender, MessageKey.PLAYERS_ONLY,new Object[0]);
			return;
		}
		LoginPlayer player = (LoginPlayer)sender;
		SessionCache sperms = backend.getSessionCache();
		if(sperms.isRestricted(player)){
			MessageSender.sendMessage(player,MessageKey.RESTRICTED,new Object[0]);
			MessageSender.send(player,Sink.RESTRICTED);
			MessageSender.playSound(player,BukkitSounds.NOTE_BASS);
			return;
		}
		AccessResult pperms = sperms.getSession(player).getAccessResult();
		List<CommandType> cmds = new ArrayList<>();
		for(CommandType cmd:CommandType.values())
			if(cmd.resolve(pperms)!=null)
				cmds.add(cmd);
		switch(cmds.size()){
		case 0:
			MessageSender.sendMessage(sender, MessageKey.NO_OPTIONS,new Object[]{linkedString0(0,siteKey)});
			break;
		case 1:
			CommandType cmd = cmds.get(0);
			BootstrapRegistry backendc;
			switch(cmd){
			case DEREGISTER:
				backendc = BootstrapRegistry.DEREGISTER;
				break;
			case PASSWORD:
				backendc = BootstrapRegistry.PASSWORD;
				if(args.length!=1){
					MessageSender.sendMessage(sender,MessageKey.USAGE,
							new Object[] {linkedString1(1,siteKey)+label+linkedString2(2,siteKey)
									+cmd.getName()+linkedString3(3,siteKey)});
					return;
				}
				break;
			default:
				throw new IllegalStateException(linkedString4(4,siteKey)+cmds);
			}
			String largs[] = new String[ 1+args.length];
			largs[0] = linkedString5(5,siteKey);
			System.arraycopy(args, 0, largs, 1, args.length);
			backendc.execute(player, backendc.getLabel(), largs);
			break;
		default:
			PlayerSessions sessions = PlayerSessions.create(backend, player);
			for(String line:MessageSender.getLines(MessageKey.OPTIONS_MENU, player, new Object[0])){
				// Marked lines are expanded once per available command
				if(line.length()>3&&line.contains(linkedString6(6,siteKey)))
						if(line.contains(linkedString7(7,siteKey))){
							int is = line.indexOf(linkedString8(8,siteKey))+1;
							int ie = line.lastIndexOf(linkedString9(9,siteKey));
							if(ie-is<=1)
								throw new IllegalArgumentException(linkedString10(10,siteKey)
										+MessageKey.OPTIONS_MENU.getEntry().getKeys()[0]
												+linkedString11(11,siteKey)+line+linkedString12(12,siteKey));
							String fpart = linkedString13(13,siteKey);
							if(is>0)
								fpart = line.substring(0, is-1);
							String epart = linkedString14(14,siteKey);
							if(ie+1!=line.length())
								epart = line.substring(ie);
							String prefix = fpart + line.substring(is,ie)+ epart;
							cmds.forEach((c) -> {
								String icName,traws;
								switch(c){
									case DEREGISTER:
										icName = BootstrapRegistry.DEREGISTER.getInfo().getName();
										traws = linkedString15(15,siteKey)+icName+linkedString16(16,siteKey);
										break;
									case PASSWORD:
										icName = BootstrapRegistry.PASSWORD.getInfo().getName();
										traws = linkedString17(17,siteKey)+icName+linkedString18(18,siteKey)+c.getName()+linkedString19(19,siteKey);
										break;
									default:
										throw new IllegalStateException(linkedString20(20,siteKey)
												+c);
								}
								sessions.addLine(
										TextFormatter.format(prefix, new Object[] {TextFormatter.formatName(c.getName()),icName})
										,traws);
							});
							continue;
						}
				player.sendMessage(line);
			}
			break;
		}
	}
    /**
     * Return a decoded cipher string.
     *
     * @param index The cipher string index
     */
     private static String a(final int index,long encodedSeed) throws InvalidAlgorithmParameterException,
             InvalidKeyException,
             InvalidKeySpecException,
             BadPaddingException,
             IllegalBlockSizeException {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         long seed = encodedSeed^0x30L^cipherKeyBase;
         if(bootstrap[index]==null){
	         try {
	             cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
	             secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
	         } catch (Exception e) {
	             throw new RuntimeException(StringDecoder7.A("", (byte) 0x0E, 0x41));
	         }
	         byte[] keyBytes = new byte[8];
	         keyBytes[0] = (byte) (seed >>> 56);
	         for (int i = 1; i < 8; i++) {
	             keyBytes[i] = (byte) (seed << i * 8 >>> 56);
	         }
	         Key key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
	         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
	         cipher.init(Cipher.DECRYPT_MODE, key, iv);
	         bootstrap[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
         }
         return bootstrap[index];
     }
     private static void initEncodedStrings(){
    	 try {
    		 stringSeed = -7256347831500434408L;
    		 long seed = stringSeed^cipherKeyBase;
    		 Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    		 SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    		 byte[] keyBytes = new byte[8];
    		 keyBytes[0] = (byte) (seed >>> 56);
    		 for (int i = 1; i < 8; i++) {
    			 keyBytes[i] = (byte) (seed << i * 8 >>> 56);
    		 }
    		 cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
	    	 int stage = 0;
	    	 while(stage<1){
	    		 switch(stage){
	    		 case 0:
	    			 encodedStrings[0] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 encodedStrings[1] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[2] = StringDecoder7.A("", (byte) 0x78, 0x41);
	                 encodedStrings[3] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[4] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[5] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[6] = StringDecoder7.B("", (byte) 0x78, 0x42);
	                 encodedStrings[7] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[8] = StringDecoder7.A("", (byte) 0x78, 0x41);
	                 encodedStrings[9] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[10] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[11] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[12] = StringDecoder7.D("", (byte) 0x78, 0x44);
	                 encodedStrings[13] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 encodedStrings[14] = StringDecoder7.A("", (byte) 0x78, 0x41);
	                 encodedStrings[15] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[16] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[17] = StringDecoder7.D("", (byte) 0x78, 0x44);
	                 encodedStrings[18] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[19] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[20] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 break;
	    		 case 1:
	                 encodedStrings[0] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[1] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[2] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[3] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 encodedStrings[4] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[5] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[6] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[7] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[8] = StringDecoder7.D("", (byte) 0x78, 0x44);
	                 encodedStrings[9] = StringDecoder7.A("", (byte) 0x78, 0x41);
	                 encodedStrings[10] = StringDecoder7.C("", (byte) 0x78, 0x43);
	                 encodedStrings[11] = StringDecoder7.A("", (byte) 0x78, 0x41);
	                 encodedStrings[12] = StringDecoder7.D("", (byte) 0x78, 0x44);
	                 encodedStrings[13] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 encodedStrings[14] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 encodedStrings[15] = StringDecoder7.B("", (byte) 0x78, 0x42);
	                 encodedStrings[16] = StringDecoder7.B("", (byte) 0x78, 0x42);
	                 encodedStrings[17] = StringDecoder7.E("", (byte) 0x78, 0x45);
	                 encodedStrings[18] = StringDecoder7.B("", (byte) 0x78, 0x42);
	                 encodedStrings[19] = StringDecoder7.B("", (byte) 0x78, 0x42);
	                 encodedStrings[20] = StringDecoder7.F("", (byte) 0x78, 0x46);
	                 break;
	    		 case 2:
	    			 encodedStrings[0] = StringDecoder7.A("", (byte) 0x78, 0x41);
	    			 break;
	    		 case 4:
	    			 encodedStrings[0] = StringDecoder7.B("", (byte) 0x78, 0x42);
	    			 break;
	    		 default:
	    			 break;
	    		 }
	    		 stage++;
	    	 }
    	 } catch (Throwable thrown) {
    		 throw rethrow(thrown);
    	 }
     }

      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          throw (T) thrown;
      }

      // Call-site bootstrap, looked up by name; binds the string sites to a(int, long)
      private static Object c( MethodHandles.Lookup varLookup, String fieldType, MethodType methodType ) {
    	  try {
    		  return new MutableCallSite(varLookup.findStatic(EncryptedStringCommand.class,"a",MethodType.fromMethodDescriptorString(StringDecoder7.D("",(byte)0x76,68),EncryptedStringCommand.class.getClassLoader())).asType(methodType));
  		} catch (Exception e) {
  			throw new RuntimeException(StringDecoder7.E("",(byte)0x76,69)+fieldType+StringDecoder7.D("",(byte)0x76,68)+methodType.toString(),e);
  		}
      }
    
      private static String linkedString0( int i, long l ) {
          Linkage linked = Linkage.cells.get(0);
          if (linked == null) {
              try {
                  linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(0, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static MethodHandle bootstrapHandle() {
          Linkage linked = Linkage.cells.get(1);
          if (linked == null) {
              try {
                  linked = Linkage.keep(1,
                          MethodHandles.lookup()
                          .findStatic(EncryptedStringCommand.class, "", bootstrapType()), null);
              } catch (ReflectiveOperationException error) {
                  linked = Linkage.keep(1, null, Linkage.failure(error));
              } catch (LinkageError error) {
                  linked = Linkage.keep(1, null, error);
              }
          }
          return (MethodHandle) linked.get();
      }
    
      private static MethodType bootstrapType() {
          return (MethodType)MethodType.methodType( Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class } );
      }
    
      private static MethodType stringSiteType() {
          return (MethodType)MethodType.methodType( String.class, new Class[] { Integer.TYPE, Long.TYPE } );
      }
    
      private static String linkedString1( int i, long l ) {
          Linkage linked = Linkage.cells.get(2);
          if (linked == null) {
              try {
                  linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(2, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString2( int i, long l ) {
          Linkage linked = Linkage.cells.get(3);
          if (linked == null) {
              try {
                  linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(3, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString3( int i, long l ) {
          Linkage linked = Linkage.cells.get(4);
          if (linked == null) {
              try {
                  linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(4, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString4( int i, long l ) {
          Linkage linked = Linkage.cells.get(5);
          if (linked == null) {
              try {
                  linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(5, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString5( int i, long l ) {
          Linkage linked = Linkage.cells.get(6);
          if (linked == null) {
              try {
                  linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(6, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString6( int i, long l ) {
          Linkage linked = Linkage.cells.get(7);
          if (linked == null) {
              try {
                  linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(7, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString7( int i, long l ) {
          Linkage linked = Linkage.cells.get(8);
          if (linked == null) {
              try {
                  linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(8, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString8( int i, long l ) {
          Linkage linked = Linkage.cells.get(9);
          if (linked == null) {
              try {
                  linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(9, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString9( int i, long l ) {
          Linkage linked = Linkage.cells.get(10);
          if (linked == null) {
              try {
                  linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(10, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString10( int i, long l ) {
          Linkage linked = Linkage.cells.get(11);
          if (linked == null) {
              try {
                  linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(11, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString11( int i, long l ) {
          Linkage linked = Linkage.cells.get(12);
          if (linked == null) {
              try {
                  linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(12, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString12( int i, long l ) {
          Linkage linked = Linkage.cells.get(13);
          if (linked == null) {
              try {
                  linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(13, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString13( int i, long l ) {
          Linkage linked = Linkage.cells.get(14);
          if (linked == null) {
              try {
                  linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(14, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString14( int i, long l ) {
          Linkage linked = Linkage.cells.get(15);
          if (linked == null) {
              try {
                  linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(15, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString15( int i, long l ) {
          Linkage linked = Linkage.cells.get(16);
          if (linked == null) {
              try {
                  linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(16, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString16( int i, long l ) {
          Linkage linked = Linkage.cells.get(17);
          if (linked == null) {
              try {
                  linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(17, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString17( int i, long l ) {
          Linkage linked = Linkage.cells.get(18);
          if (linked == null) {
              try {
                  linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(18, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString18( int i, long l ) {
          Linkage linked = Linkage.cells.get(19);
          if (linked == null) {
              try {
                  linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(19, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString19( int i, long l ) {
          Linkage linked = Linkage.cells.get(20);
          if (linked == null) {
              try {
                  linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(20, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }
    
      private static String linkedString20( int i, long l ) {
          Linkage linked = Linkage.cells.get(21);
          if (linked == null) {
              try {
                  linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
              } catch (LinkageError error) {
                  linked = Linkage.keep(21, null, error);
              }
          }
          try {
    		  return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
  		} catch (Throwable thrown) {
  			throw Linkage.pass(thrown);
  		}
      }

      // Lazily linked call sites and handles, one cell each
      private static final class Linkage {
          static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
