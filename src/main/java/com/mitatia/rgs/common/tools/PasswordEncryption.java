/*
 * Command-line helper that encrypts one password with a secret key from the configured key store
 * and prints the result as hex. It loads the gameconfig bundle, reads four answers from the
 * console, opens the store named by keystoreFilePath in the security section, and encrypts through
 * KeyStoreUtil.
 */
package com.mitatia.rgs.common.tools;

import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;
import com.mitatia.rgs.common.util.InputUtil;

import cryptix.util.core.Hex;

import javax.crypto.Cipher;

/**
 * Class Name: PasswordEncryption
 */

public class PasswordEncryption
{
	/*
	 * encrypts an entered password and prints it as hex
	 */
    public static void main(String[] argv)
    {
      try {
        XMLConfigLoader.loadBundle("gameconfig");

        String kspassword =
           InputUtil.readStringFromScreen("Enter Key Store Password: ");
        
        String cipher =
            InputUtil.readStringFromScreen("Enter Cipher Name: ");
        String cipherpassword =
            InputUtil.readStringFromScreen("Enter Cipher Password: ");
        
        String password =
            InputUtil.readStringFromScreen("Enter password to encrypt: ");
        
     	LogFacade.logTrace(PasswordEncryption.class, "password entered");
     	
     	KeyStoreUtil ksu = null;
     	byte [] secretEncryptedBytes = null;
         IDataNode security = Config.getSectionNode("security");
         ksu = new KeyStoreUtil(ResourceLocatorUtil
                 .getResourcePath(security.getString("keystoreFilePath")));
         // The store is opened with the first answer, and then the cipher name and cipher password
         // select the secret key that encrypt uses.
         ksu.openKeyStore(kspassword);
         ksu.setSecretKeyInfo(cipher, cipherpassword);

         // getBytes uses the platform default charset.
         secretEncryptedBytes = ksu.encrypt(password.getBytes());
       
         String secretEncryptedString = Hex.toString(secretEncryptedBytes);
         
         System.out.println("The encrypted password is: " + secretEncryptedString);

      } catch (Throwable e) {
    	  // Any Throwable is logged rather than rethrown, and in that case no encrypted value is
    	  // printed.
    	  LogFacade.logError (PasswordEncryption.class, "Error while encyrpting password", e);
      }
    }

}
