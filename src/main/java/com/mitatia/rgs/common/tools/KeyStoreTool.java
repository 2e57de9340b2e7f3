/*
 * Runs an interactive console menu for building and maintaining a key store. main loads the tool
 * configuration bundle, then shows the menu in a loop, reads an option number and routes it to a
 * method that prompts for file names, aliases and passwords. Each such method hands them to one
 * shared KeyStoreGenerator. mFileName holds the path of the store last created, loaded or saved,
 * and creating a secret key or changing its password writes the store back to that path, so a
 * store should be created or loaded first. A static initializer registers the SunJCE and Cryptix
 * providers when the class is initialised, before main runs.
 */
package com.mitatia.rgs.common.tools;

import com.sun.crypto.provider.SunJCE;
import com.mitatia.framework.access.XMLConfigLoader;
import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.Config;
import com.mitatia.rgs.common.security.KeyStoreGenerator;
import com.mitatia.rgs.common.security.KeyStoreGeneratorException;
import com.mitatia.rgs.common.util.InputUtil;

import cryptix.provider.Cryptix;
import cryptix.util.core.Hex;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

/**
 * Class Name: KeyStoreTool
 */

public class KeyStoreTool
{
    /**
     * Path of the key store last created, loaded or saved; null until one of those succeeds, and
     * the target of the automatic saves after secret-key changes.
     */
    @SuppressWarnings("unused")
   protected  String       mFileName = null;

    /**
     * Shared generator that every menu option works through; it is left null when the constructor
     * catches a creation failure.
     */
    protected KeyStoreGenerator ksg;

    /**
     * Name of the configuration bundle main loads before anything reads Config, such as the
     * "security" section that supplies the default key store path.
     */
    public static final String TEST_BUNDLE = "toolconfig";

    /**
    * Constructor of the class <code>KeyStoreTool</code>
    *
    */
    public KeyStoreTool()
    {
        try
        {
            // A creation failure only prints the cause's stack trace, so construction still
            // completes.
            ksg = new KeyStoreGenerator();
        }
        catch (KeyStoreGeneratorException e)
        {
           e.getCause().printStackTrace();
        }
    }

    /**
    * Method Name: createNewKeyStore
    *
    */
    public void createNewKeyStore()
    {
        boolean stop = false;

        // Prompts repeat until the generator accepts the file name and password; a
        // KeyStoreGeneratorException prints its message and asks again.
        while (!stop)
        {
            try
            {
                String fileName = InputUtil
                      .readStringFromScreen("Enter key store file name and path: ");
                String password = InputUtil
                      .readStringFromScreen("Enter key store password: ");

                ksg.createNewKeyStore(fileName, password);
                // The path is recorded only after the generator succeeds, so a failed attempt
                // keeps the previous save target.
                mFileName = fileName;
                stop = true;
            }
            catch (KeyStoreGeneratorException e)
            {
               System.out.println(e.getMessage());
               error("Cannot create file. Please try again");
            }
            catch (IOException e)
            {
               error("IOException occurred on input");
               // A console read failure ends the whole program with status 1 instead of
               // re-prompting.
               System.exit(1);
            }
        }
    }

    /**
    * Method Name: loadKeyStore
    *
    */
    public void loadKeyStore()
    {
        boolean stop = false;

        while (!stop)
        {
            try
            {
                IDataNode n = Config.getSectionNode("security");
                // The "keystoreUpdate" entry of the security section is offered as the default
                // path in the prompt.
                String defaultFileName = n.getString("keystoreUpdate");
                String fileName = InputUtil.readStringFromScreen("Enter key store file name and path ("+ defaultFileName + ") : ");
                // An empty answer, such as just pressing Enter, selects that configured default
                // path.
                if (fileName.length() < 1) {
                    fileName = defaultFileName;
                }
                String password = InputUtil.readStringFromScreen("Enter key store password: ");

                ksg.loadKeyStore(fileName, password);
                mFileName = fileName;
                stop = true;
            }
            catch (KeyStoreGeneratorException e)
            {
               // The cause is identified by its class name; only a FileNotFoundException gets the
               // short message, other causes print a stack trace, and in both cases the loop
               // prompts again.
               String exceptionType = e.getCause().getClass().getName();

               if (exceptionType.equals("java.io.FileNotFoundException"))
               {
                  System.out.println("File not found. Please try again!");
               }
               else
               {
                  e.getCause().printStackTrace();
               }
            }
            catch (IOException e)
            {
            	error("IOException occurred on input");
            	System.exit(1);
            }
            catch (DataException e)
            {
               // Failing to read the security configuration ends the program, since no default
               // path can be offered.
               error("DataException occurred on input");
               e.printStackTrace();
               System.exit(1);
            }
        }
    }

    /**
    * Method Name: createNewSecretKey
    *
    */
    public void createNewSecretKey()
    {
        boolean stop = false;

        while (!stop)
        {
            try
            {
                String alias = InputUtil
                      .readStringFromScreen("Enter alias for secret key: ");
                String password = InputUtil
                      .readStringFromScreen("Enter password for secret key: ");

                ksg.createNewSecretKey(alias, password);
                // once a new key is created we must save the key store to the
                // file.
                saveKeyStore(mFileName);
                // The loop ends only after both the key creation and the save have been attempted
                // without an exception reaching this method.
                stop = true;
            }
            catch (KeyStoreGeneratorException e)
            {
               e.printStackTrace();
               error("Cannot create secret key. Please try again");
            }
            catch (IOException e)
            {
                error("IOException occurred on input");
                System.exit(1);
            }
        }
    }

    /**
     * Method Name: getCertificateChainByAlias
     */
     public Certificate[] getCertificateChainByAlias()
     {
    	 // Stays null, and is returned as null, when the generator throws for the given alias.
    	 Certificate[] cert = null;
    	 
         try
         {
             String alias = InputUtil
                   .readStringFromScreen("Enter alias to get certificate chain from: ");
             cert = ksg.getCertificateChainByAlias(alias);
         }
         catch (KeyStoreGeneratorException e)
         {
            e.printStackTrace();
         }
         catch (IOException e)
         {
             error("IOException occurred on input");
             System.exit(1);
         }
         return cert;
     }

    /**
     * Method Name: createNewPrivateKey
     * 
     */
    public void createNewPrivateKey()
    {
        boolean stop = false;

        while (!stop)
        {
            try
            {
               String alias = InputUtil
                     .readStringFromScreen("Enter alias for private key: ");
               String password = InputUtil
                     .readStringFromScreen("Enter password for private key: ");

               // No save follows here, unlike the secret-key option, so the store is written only
               // when option 9 is used.
               ksg.createNewPrivateKey(alias, password);

               stop = true;
            }
            catch (KeyStoreGeneratorException e)
            {
                e.getCause().printStackTrace();
               error("Cannot create private key. Please try again");
            }
            catch (IOException e)
            {
                error("IOException occurred on input");
                System.exit(1);
            }
        }
    }

    /**
    * Method Name: deleteKey
    *
    */
    public void deleteKey()
    {
        boolean stop = false;

        while (!stop)
        {
            try
            {
                System.out.println("WARNING: DELETED KEYS CANNOT BE RECOVERED");

                // Any answer other than 1, including 0 or a negative number, returns to the menu
                // without asking for an alias.
                int input =
                   InputUtil.readIntFromScreen("Continue (1 = yes) ?");

                if (input == 1)
                {
                    String alias =
                       InputUtil.readStringFromScreen("Enter alias to delete: ");

                    // No save is made after the deletion; persisting the change needs option 9.
                    ksg.deleteKey(alias);


                    stop = true;
                } else {
                    return;
                }
            }
            catch (KeyStoreGeneratorException e)
            {
                e.getCause().printStackTrace();
                error("Cannot delete key. Please try again");
            }
            catch (IOException e)
            {
                error("IOException occurred on input");
                System.exit(1);
            }
        }
    }

    /**
     * Method Name: changeSecretKeyPass
     *
     */
     public void changeSecretKeyPass()
     {
         boolean stop = false;

         while (!stop)
         {
             try
             {
                 String alias = InputUtil
                       .readStringFromScreen("Enter alias for secret key: ");
                 String password = InputUtil
                       .readStringFromScreen("Enter password for secret key: ");

                 String newPassword = InputUtil
                       .readStringFromScreen("Enter new password for secret key: ");
                 String newReEnter = InputUtil
                       .readStringFromScreen("Re-Enter new password for secret key: ");

                 // Rejects the change when the two new entries differ or either is empty; "abc"
                 // and "abd" fail the equality test, while "" and "" are equal but fail the empty
                 // check.
                 if (!newPassword.equals(newReEnter)
                       || "".equals(newPassword) || "".equals(newReEnter))
                 {
                     System.out.println("*************************");
                     System.out.println("New password doesn't match. Please try again");
                     System.out.println("*************************");
                     // Returns to the menu instead of looping, so the user must choose option 10
                     // again to retry.
                     return;
                 }

                 // The old password is passed with the new one, so the generator can unlock the
                 // key before re-protecting it.
                 ksg.changeSecretKeyPass(alias, password, newPassword);
                 
                 // once a key's password is changed, we must save the key store to the
                 // file.
                 saveKeyStore(mFileName);
                 stop = true;
             }
             catch (KeyStoreGeneratorException e)
             {
                 e.getCause().printStackTrace();
                 error("Cannot change the password for Secret key. Please try again");
             }
             catch (IOException e)
             {
            	 error("IOException occurred on input");
            	 System.exit(1);
             }
         }
     }
     
     /**
      * Method Name: changePrivateKeyPass
      *
      */
      public void changePrivateKeyPass()
      {
          boolean stop = false;

          while (!stop)
          {
              try
              {
                  String alias = InputUtil
                        .readStringFromScreen("Enter alias for private key: ");
                  String password = InputUtil
                        .readStringFromScreen("Enter password for private key: ");

                  String newPassword = InputUtil
                        .readStringFromScreen("Enter new password for private key: ");
                  String newReEnter = InputUtil
                        .readStringFromScreen("Re-Enter new password for private key: ");

                  // Same rule as for secret keys: differing or empty new passwords are refused
                  // before the generator is called.
                  if (!newPassword.equals(newReEnter)
                        || "".equals(newPassword) || "".equals(newReEnter))
                  {
                      System.out.println("*************************");
                      System.out.println("New password doesn't match. Please try again");
                      System.out.println("*************************");
                      return;
                  }
                  // Unlike the secret-key path, no save follows the password change here.
                  ksg.changePrivateKeyPass(alias, password, newPassword);
                  stop = true;
              }
              catch (KeyStoreGeneratorException e)
              {
                 e.getCause().printStackTrace();
                 error("Cannot change the password for Private key. Please try again");
              }
              catch (IOException e)
              {
            	  error("IOException occurred on input");
            	  System.exit(1);
              }
          }
      }

    /**
    * Method Name: listContent
    *
    */
    public void listContent()
    {
        try
        {
            // The listing is produced entirely by the generator; failures are only printed.
            ksg.listContent();
        }
        catch (KeyStoreGeneratorException e)
        {
           e.printStackTrace();
        }
    }

    /**
    * Method Name: encryptString
    *
    */
    public void encryptString()
    {
        try
        {
            String toEncrypt =
               InputUtil.readStringFromScreen("Enter string to encrypt: ");
            String alias =
               InputUtil.readStringFromScreen("Enter alias for secret key: ");
            String password =
               InputUtil.readStringFromScreen("Enter password for secret key: ");

            // The key is read by alias with the password as a char array, and must be usable by a
            // cipher for the next steps.
            Key key = ksg.getKey(alias, password.toCharArray());
            // The transformation string is derived by KeyStoreUtil from the key itself rather than
            // asked of the user.
            Cipher cipher = Cipher.getInstance(KeyStoreUtil.transformation(key));

            cipher.init(Cipher.ENCRYPT_MODE, key);

            // getBytes uses the platform default charset, so the same text can give different
            // plaintext bytes on differently configured machines.
            byte decryptedBytes[] = toEncrypt.getBytes();
            byte encryptedBytes[] = cipher.doFinal(decryptedBytes);

            // The IV hex is printed directly before the ciphertext hex with no separator; with a
            // 16-byte IV, for example, the first 32 hex characters are the IV.
            System.out.println("Encrypted bytes ["+Hex.toString(cipher.getIV())+Hex.toString(encryptedBytes)+"]");
        }
        catch (KeyStoreGeneratorException e)
        {
           e.printStackTrace();
        }
        catch (GeneralSecurityException e)
        {
           // Covers the security failures of cipher lookup, key initialisation and doFinal, which
           // are only printed.
           e.printStackTrace();
        }
        catch (IOException e)
        {
            error("IOException occurred on input");
            System.exit(1);
        }
    }

    /**
    * Method Name: listKeyDetails
    *
    */
    public void listKeyDetails()
    {
        try
        {
            String alias =
               InputUtil.readStringFromScreen("Enter alias for secret key: ");
            String password =
               InputUtil.readStringFromScreen("Enter password for secret key: ");

            // The details are printed by the generator for the alias and password entered.
            ksg.listKeyDetails(alias, password);
        }
        catch (KeyStoreGeneratorException e)
        {
           e.printStackTrace();
        }
        catch (IOException e)
        {
            error("IOException occurred on input");
            System.exit(1);
        }
    }

   /**
    * Method Name: saveKeyStoreAs
    *
    */
   public void saveKeyStoreAs()
   {
      try
      {
          IDataNode n = Config.getSectionNode("security");
          String defaultFileName = n.getString("keystoreUpdate");
          // An empty answer falls back to the configured "keystoreUpdate" path, as in
          // loadKeyStore.
          String fileName = InputUtil.readStringFromScreen("Enter key store file name and path to save to (" + defaultFileName + ") : " );
          if (fileName.length() < 1) {
              fileName = defaultFileName;
          }
          
          // Saving through saveKeyStore also moves mFileName to this path, so later automatic
          // saves go here too.
          saveKeyStore(fileName);
      }
      catch (DataException e)
      {
         e.printStackTrace();
      }
      catch (IOException e)
      {
         // Here an input failure is only printed and the menu continues, unlike the other options
         // that exit.
         e.printStackTrace();
      }
       
   }
   
   
    /**
    * Method Name: saveKeyStore
    *
    */
    public void saveKeyStore(String fileName)
    {
        try
        {
              // remember the file name so later saves go to the same file
              mFileName = fileName;
              // mFileName is set before this call, so it changes even when the save then fails and
              // only prints a stack trace.
              ksg.saveKeyStore(fileName);
        }
        catch (KeyStoreGeneratorException e)
        {
           e.printStackTrace();
        }
    }

    /**
    * Method Name: debug
    *
    * @param output
    */
    public void debug(String output)
    {
        System.out.println("KeyStoreTool debug: " + output);
    }

    /**
    * Method Name: error
    *
    * @param output
    */
    public void error(String output)
    {
        // Errors go to standard output with this prefix, not to standard error.
        System.out.println("KeyStoreTool error: " + output);
    }

    /**
    * Method Name: dispatchOption
    *
    * @param option
    */
    public void dispatchOption(int option)
    {
        // Case numbers match the entries printed by displayMenu; any other value, including 0,
        // does nothing here, and main's loop treats 0 as exit.
        switch (option)
        {
            case 1:
                createNewKeyStore();
                break;

            case 2:
                createNewSecretKey();
                break;

            case 3:
                createNewPrivateKey();
                break;

            case 4:
                loadKeyStore();
                break;

            case 5:
                deleteKey();
                break;

            case 6:
                listContent();
                break;

            case 7:
                encryptString();
                break;

            case 8:
                listKeyDetails();
                break;

            case 9:
                saveKeyStoreAs();
                break;
                
            case 10:
                changeSecretKeyPass();
                break;
            
            case 11:
                changePrivateKeyPass();
                break;
        }
    }

    /**
    * Method Name: displayMenu
    *
    */
    public void displayMenu()
    {
        System.out.println("Please choose from the following options");
        System.out.println("0.\tExit");
        System.out.println("1.\tCreate New KeyStore");
        System.out.println("2.\tCreate New Secret Key");
        System.out.println("3.\tCreate New Private Key");
        System.out.println("4.\tLoad Existing KeyStore");
        System.out.println("5.\tDelete Key");
        System.out.println("6.\tList Content");
        System.out.println("7.\tEncrypt a String");
        System.out.println("8\tDetails of Key");
        System.out.println("9.\tSave KeyStore");
        System.out.println("10.\tChange Secret Key Password");
        System.out.println("11.\tChange Private Key Password");
    }

    /**
    * Method Name: main
    *
    * @param argv
    */
    public static void main(String[] argv)
    {
      try {
        // The bundle must be loaded before any option reads Config; a loading failure reaches the
        // outer catch and main ends.
        XMLConfigLoader.loadBundle(TEST_BUNDLE);

        // Starts at 1 so the menu loop runs at least once.
        int input = 1;
        KeyStoreTool kst = new KeyStoreTool();

        while (input != 0)
        {
            kst.displayMenu();

            try
            {
                // If reading throws, input keeps its previous value, so the loop continues unless
                // that value was 0.
                input = InputUtil.readIntFromScreen("Option: ");

                kst.dispatchOption(input);
            }
            catch (Exception e)
            {
                // Any exception escaping an option is printed and the menu is shown again.
                e.printStackTrace();
            }
        }
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

    static
    {
        // Register the SunJCE and Cryptix security providers, with Cryptix
        // placed first in the provider list.

        LogFacade.logTrace(KeyStoreTool.class, "add provider SunJCE");
        // addProvider appends SunJCE at the end of the provider list, and leaves the list
        // unchanged if a provider with that name is already installed.
        Security.addProvider(new SunJCE());

        LogFacade.logTrace(KeyStoreTool.class, "add provider cryptix");
        // Provider positions start at 1, so with Cryptix there, lookups that name no provider try
        // Cryptix before the others.
        Security.insertProviderAt(new Cryptix(), 1);

        Provider provider[] = Security.getProviders();

        // Logs the resulting order with a zero-based index, so the provider inserted at position 1
        // is logged as "provider 0".
        for (int i = 0; i < provider.length; i++)
        {
            LogFacade.logTrace(KeyStoreTool.class, "provider " + i + " "
                  + provider[i]);
        }
    }
}
