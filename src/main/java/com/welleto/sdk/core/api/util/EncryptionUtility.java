package com.welleto.sdk.core.api.util;

import app.crypto.EncryptionHelper;

public class EncryptionUtility {
	
	public static String getEncryptedValue(String key){
		 String encryptedTXT=null;
		 try {
			 	encryptedTXT = EncryptionHelper.decrypt(key);
		    }catch (Exception e1) {
				e1.printStackTrace();
		    }
		 return encryptedTXT;
	}

}
