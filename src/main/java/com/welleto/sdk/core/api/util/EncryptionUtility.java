/*
 * Returns whatever KeyEncryptionHelper.decrypt yields for the given string, or null after printing
 * the stack trace if that call throws.
 */
package com.welleto.sdk.core.api.util;

import com.zaltadex.database.KeyEncryptionHelper;

public class EncryptionUtility {
	
	public static String getEncryptedValue(String key){
		 String encryptedTXT=null;
		 try {
			 	encryptedTXT = KeyEncryptionHelper.decrypt(key);
		    }catch (Exception e1) {
				e1.printStackTrace();
		    }
		 return encryptedTXT;
	}

}
