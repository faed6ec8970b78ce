/*
 * Loads keys onto the card through the pilot's card service, calling the VOP200 or VOP211 service
 * with the same arguments in either case. executeCmd reads a CmdPutKeyData: on the DES panel it
 * picks one of four put modes (replace key set, single key, key file, typed or file key values).
 * Otherwise it builds an RSA public key from a modulus and a chosen exponent. The card exchange
 * runs between Cmd.Lock and Cmd.Unlock. A failed Result or an exception is shown with printError,
 * and a service of any other type leaves result null, so nothing is reported.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.OPKeyManager;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.VOPKey;
import com.velnetia.opencard.service.op.vop.VOPRSAPKey;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

public class CmdPutKey extends Cmd implements Serializable {
	/**
	 * Receives the full exception from executeCmd; the user sees only its message.
	 */
	private Tracer ctracer = new Tracer(CmdPutKey.class);

	/**
	 * Returned by getName and printed as the macro name when the command runs.
	 */
	public static final String name = "Put key";

	//-----------------------------------------------------------------------------------------
	public CmdPutKey(ServicePilot p_app) throws Exception {
		super(p_app);
	}
	//-----------------------------------------------------------------------------------------
	public CmdPutKey(ServicePilot p_app, Command macro) throws Exception { 
		super(p_app, macro);
	}

	//-----------------------------------------------------------------------------------------
	public CmdPutKey(ServicePilot p_app, Boolean bIsNoSecureCmd) { 
		super(p_app, bIsNoSecureCmd);
	}

	//-----------------------------------------------------------------------------------------
	public void executeCmd(CmdData data) {
		Result result = null;		
		CmdPutKeyData d = (CmdPutKeyData) data;

		// Returns before locking, so an invalid service never takes the lock.
		if (!super.pilot.isServiceValid())
			return;

		GemXpressoService service = super.pilot.getService();

		if (service != null) {
			// The lock is taken just before the try, so the finally block releases it on every
			// path, including the early return for a missing RSA modulus.
			Cmd.Lock();

			try {

				this.printMacroName(this.getName());
				
				result = null;
				// Read once; the typed key value loop below replaces it with -1 after its first
				// call.
				int keySetNew = d.getNewKeySetVersion();
				
				// panel 1: DES keys, otherwise RSA public key
				if (d.getCurrentPanel() == CmdPutKeyData.DES_PANEL) {
					int keySetOld = d.getCurrentKeySetVersion();
					int keyIndex = d.getKeyIndex();
					
					//
					// internal Dialog mode
					//
					if (d.getCurrentPutMode() == CmdPutKeyData.REPLACE_KEY_SET_MODE) {
						// Replace mode uses only the old and new key set versions, always with key
						// index 1 and no key manager.
						if (service.getCardService() instanceof CardServiceVOP200) {
							result = ((CardServiceVOP200)service.getCardService())
							.putKeyDES(
									keySetOld, 
									1, 
									keySetNew,
									null);
						}
						else if (service.getCardService() instanceof CardServiceVOP211) {
							result = ((CardServiceVOP211)service.getCardService())
							.putKeyDES(
									keySetOld, 
									1, 
									keySetNew,
									null);
						}						
					}
					//
					// single key mode
					//
					else if (d.getCurrentPutMode() == CmdPutKeyData.SINGLE_KEY_MODE) {
						// get algo ID
						short algoid = (short) d.getCurrentKeyType().m_Type;
						
						// get single key value
						OPKeyManager key = null;
						// The typed key text is turned into bytes by NibbleText, and the algorithm
						// ID is the selected key type's m_Type narrowed to short.
						byte KeyBin[] = 
							new NibbleText(d.getPutModeSingle_keyValue()).getHexadecimalArray();	
						VOPKey keyVOP = new VOPKey(algoid,KeyBin);	
						
						// put the key
						if (service.getCardService() instanceof CardServiceVOP200) {
							// Single key mode passes false for both flags, the chosen key index
							// and key sets, and a null key manager.
							result = ((CardServiceVOP200)service.getCardService())
							.putKeyDES(
									false, 
									keySetOld, 
									false, 
									keyIndex,
									keySetNew,
									keyVOP, 
									key);
						}
						else if (service.getCardService() instanceof CardServiceVOP211) {
							result = ((CardServiceVOP211)service.getCardService())
							.putKeyDES(
									false, 
									keySetOld, 
									false, 
									keyIndex,
									keySetNew,
									keyVOP, 
									key);
						}							
						
					}
					//
					// key file mode
					//
					else if (d.getCurrentPutMode() == CmdPutKeyData.MULTIPLE_KEY_MODE) {
						String filename = d.getKeyFileName();
						// In file mode the keys come from an OPKeyManager built from the file name
						// rather than from typed values.
						OPKeyManager key = new OPKeyManager(filename);
						
						if (service.getCardService() instanceof CardServiceVOP200) {
							result = ((CardServiceVOP200)service.getCardService())
							.putKeyDES(
									keySetOld, 
									keyIndex,
									keySetNew,
									key, 
									null);						
						}
						else if (service.getCardService() instanceof CardServiceVOP211) {
							result = ((CardServiceVOP211)service.getCardService())
							.putKeyDES(
									keySetOld, 
									keyIndex,
									keySetNew,
									key, 
									null);						
						}
						
					} 
					//
					// key value mode
					//
					else if (d.getCurrentPutMode() == CmdPutKeyData.CREATE_KEY_MODE) {
						if (d.isKeyValuesFromFileCreateMode()) {
							String filename = d.getKeyFileNameCreateMode();
							OPKeyManager key = new OPKeyManager(filename);
							
							if (service.getCardService() instanceof CardServiceVOP200) {
								// Create-from-file mode always passes old key set 0 and key index
								// 1.
								result = ((CardServiceVOP200)service.getCardService())
										.putKeyDES(
												0,
												1,
												keySetNew,
												key, 
												null);						
							}
							else if (service.getCardService() instanceof CardServiceVOP211) {
								result = ((CardServiceVOP211)service.getCardService())
										.putKeyDES(
												0,
												1,
												keySetNew,
												key, 
												null);						
							}							
						}
						else {
							if (service.getCardService() instanceof CardServiceVOP200) {
								OPKeyManager key = null;
							
								// get algo ID
								short algoid = (short) d.getAlgoIDCreateMode().m_Type;
								VOPKey keyVOP = null;
								boolean moreData = true;		
								int keyNumber = 1;
								// With zero key values no card call is made and result stays null,
								// so only the traced error is shown.
								if (d.getNbKeyValueCreateMode() != 0) {
									// Sends keys 1 to n in order, with moreData true until the
									// last one. The new version goes out only on the first call;
									// later calls pass -1. For n = 3: (true, 1, V), (true, 2, -1),
									// (false, 3, -1). Only the Result of the last call is checked
									// at the end.
									do {
										byte KeyBin[] = new NibbleText(d.getKeyValueCreateMode(keyNumber)).getHexadecimalArray();					
										keyVOP = new VOPKey(algoid,KeyBin);					
										if (keyNumber == d.getNbKeyValueCreateMode())
											moreData = false;
										// put the key
										result = ((CardServiceVOP200)service.getCardService())
													.putKeyDES(
															moreData, 
															0, 
															true, 
															keyNumber,
															keySetNew,
															keyVOP, 
															key);						
										keyNumber++;
										keySetNew = -1;
									} while (keyNumber <= d.getNbKeyValueCreateMode());
								}
								else {
									super.pilot.traceError(new String("wrong input data"));
								}
							}
							else if (service.getCardService() instanceof CardServiceVOP211) {
								// Same loop as the VOP200 branch, sent to the VOP211 service.
								OPKeyManager key = null;
								
								// get algo ID
								short algoid = (short) d.getAlgoIDCreateMode().m_Type;
								VOPKey keyVOP = null;
								boolean moreData = true;		
								int keyNumber = 1;
								if (d.getNbKeyValueCreateMode() != 0) {
									do {
										byte KeyBin[] = new NibbleText(d.getKeyValueCreateMode(keyNumber)).getHexadecimalArray();					
										keyVOP = new VOPKey(algoid,KeyBin);					
										if (keyNumber == d.getNbKeyValueCreateMode())
											moreData = false;
										// put the key
										result = ((CardServiceVOP211)service.getCardService())
													.putKeyDES(
															moreData, 
															0, 
															true, 
															keyNumber,
															keySetNew,
															keyVOP, 
															key);						
										keyNumber++;
										keySetNew = -1;
									} while (keyNumber <= d.getNbKeyValueCreateMode());
								}
								else {
									super.pilot.traceError(new String("wrong input data"));
								}
							}
						}
					}
				}
				// RSA PK
				else {
					// get PK Modulus
					OPKeyManager key = null;
					byte modulusBin[] = 
						new NibbleText(d.getModulusValue()).getHexadecimalArray();	
					// An empty modulus stops the command; the finally block still unlocks.
					if (modulusBin == null || modulusBin.length == 0) {
						this.printError("The RSA PK modulus is mandatory");
						return;
					}
					
					byte exponentBin[] = null;
					// The exponent is either 3 in one byte or 65537 as 01 00 01.
					if (d.getCurrentPKExponent() == CmdPutKeyData.PK_EXP_03) {
						exponentBin = new byte[1];
						exponentBin[0] = (byte) 0x03;						
					}
					else {
						exponentBin = new byte[3];
						exponentBin[0] = (byte) 0x01;
						exponentBin[1] = (byte) 0x00;
						exponentBin[2] = (byte) 0x01;
					}
					// RSA keys go to the new key set version only, with no key index and a null
					// key manager.
					VOPRSAPKey RSAPKKeyVOP = new VOPRSAPKey(modulusBin, exponentBin);	
					
					// put the key
					if (service.getCardService() instanceof CardServiceVOP200) {
					    result = ((CardServiceVOP200)service.getCardService())
							.putKeyRSAPK(
									keySetNew,
									RSAPKKeyVOP, 
									key);
					    
					}
					else if (service.getCardService() instanceof CardServiceVOP211) {
					    result = ((CardServiceVOP211)service.getCardService())
							.putKeyRSAPK(
									keySetNew,
									RSAPKKeyVOP, 
									key);
					}						
				}				
				
				
				// A null result, from an unsupported service type or the zero-key path, skips this
				// report.
				if (result != null &&!result.isOK()) {
					printError(result.getResultMessage());
					// The failure message also goes to standard output.
					System.out.println(result.getResultMessage());
				}
			} 
			catch (Exception ex) {
				// Any exception from conversion or card calls is shown by message only; the tracer
				// gets the exception itself.
				printError(ex.getMessage());
				ctracer.error("Execute Cmd", ex);
			} finally {				
				Cmd.Unlock();
			}
		}
	}

	public final String getName() {
		return name;
	}
}
