package com.mitatia.rgs.common.security;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.Config;

import java.security.GeneralSecurityException;
import java.security.UnrecoverableKeyException;

/**
 * The passwords given to a signing tool: checked against the key store, they become the parameters of the
 * model key set ({@value #MODEL_KEY_SET}: its <code>alias</code> and <code>keypass</code>, the settings
 * section that the data node signer of game models reads), so the model is signed and verified with the key
 * the tool was given.
 */
public final class PasswordParam
{
    /** The key set (settings section) of the keys that sign game models. */
    public static final String MODEL_KEY_SET = "modelKeySet";

    private PasswordParam()
    {
    }

    /**
     * @param keyStorePass the key store password (the key store is opened with it already)
     * @param alias        the alias of the private key
     * @param keyPass      the password of the private key
     * @param ksu          the opened key store
     * @throws GeneralSecurityException when a password is missing, there is no private key under the
     *         alias, or the key password is wrong
     * @throws DataException when the key set cannot be made
     */
    public static void checkPasswords(String keyStorePass, String alias, String keyPass, KeyStoreUtil ksu)
          throws GeneralSecurityException, DataException
    {
        if (keyStorePass == null || keyStorePass.isEmpty() || keyPass == null || keyPass.isEmpty())
        {
            throw new UnrecoverableKeyException("Key store and key passwords must be given");
        }
        ksu.getPrivateKey(alias, keyPass);

        TreeDataNode keySet = new TreeDataNode(MODEL_KEY_SET);
        keySet.addAccessor("alias", ConstantAccessorFactory.newAccessor(alias));
        keySet.addAccessor("keypass", ConstantAccessorFactory.newAccessor(keyPass));
        Config.setSectionNode(MODEL_KEY_SET, keySet);
    }
}
