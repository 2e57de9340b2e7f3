package com.mitatia.rgs.common.data.validation;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.accessor.constant.ConstantAccessorFactory;
import com.mitatia.framework.data.node.BuilderNode;
import com.mitatia.framework.data.node.TreeDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.framework.util.Config;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * Signs data trees (game models, paytables) and verifies their signatures with the keys of a key store (JCE).
 * <p>
 * A signed tree is
 * <pre>
 *   &lt;root&gt;                      (the root name and attributes the signer is given)
 *     &lt;signature&gt;...&lt;/signature&gt;  Base64 signature of the digested text
 *     &lt;signed&gt;
 *       &lt;digest&gt;...&lt;/digest&gt;      Base64 SHA-256 of the digested text
 *       &lt;digested&gt;...&lt;/digested&gt;  the data
 *     &lt;/signed&gt;
 *   &lt;/root&gt;
 * </pre>
 * The digested text is the data written without whitespace under the node <code>&lt;signed&gt;&lt;digested&gt;</code>:
 * as a builder (its value definitions, so formulas are signed as written) or as its values only.
 * <p>
 * The key set names the key pair in the key store: the settings section of the key set's name gives its
 * <code>alias</code> (default: the key store's only entry) and, to sign, <code>keypass</code>, the password of the
 * private key. A signature is made with SHA-256 and the algorithm of the key (RSA, EC, DSA).
 */
public class DataNodeSigner
{
    public static final String kSignature = "signature";
    public static final String kSigned = "signed";
    public static final String kDigest = "digest";
    public static final String kDigested = "digested";

    private static final String kDigestAlgorithm = "SHA-256";

    private final KeyStoreUtil mKeyStore;
    private final boolean mSignBuilder;
    private final String mKeySetName;

    /**
     * @param keyStore    the opened key store holding the key set (may be null to check digests only)
     * @param signBuilder true to sign the data as a builder (with its value definitions), false to sign its values
     * @param keySetName  the name of the key set (settings section)
     */
    public DataNodeSigner(KeyStoreUtil keyStore, boolean signBuilder, String keySetName)
    {
        mKeyStore = keyStore;
        mSignBuilder = signBuilder;
        mKeySetName = keySetName;
    }

    /**
     * @return the data of a signed tree; the node itself when it is not signed
     */
    public static IDataNode getData(IDataNode node)
    {
        IDataNode signed = node.getChild(kSigned);
        IDataNode data = signed == null ? null : signed.getChild(kDigested);
        return data == null ? node : data;
    }

    /**
     * @return the digest of a signed tree, null when it has none
     */
    public static String getDigest(IDataNode node) throws DataException
    {
        IDataNode signed = node.getChild(kSigned);
        return signed == null ? null : signed.getString(kDigest, null);
    }

    /**
     * @return the signature of a signed tree, null when it is not signed
     */
    public static String getSignature(IDataNode node) throws DataException
    {
        return node.getString(kSignature, null);
    }

    /**
     * Signs data with the private key of the key set.
     *
     * @param data           the data (a signed tree is signed again from its data)
     * @param rootName       the name of the signed tree's root
     * @param rootAttributes the attributes of the root (may be null)
     * @return the signed tree
     * @throws GeneralSecurityException when the private key cannot be had or used
     */
    public IDataNode sign(IDataNode data, String rootName, Map<?, ?> rootAttributes)
        throws GeneralSecurityException, DataException
    {
        IDataNode digested = getData(data);
        byte[] text = getDigestedText(digested);

        Signature signature = Signature.getInstance(getSignatureAlgorithm(getPrivateKey()));
        signature.initSign(getPrivateKey());
        signature.update(text);

        BuilderNode root = new BuilderNode(rootName);
        if (rootAttributes != null)
        {
            for (Map.Entry<?, ?> attribute : rootAttributes.entrySet())
            {
                root.setAttribute(String.valueOf(attribute.getKey()), String.valueOf(attribute.getValue()));
            }
        }
        root.addAccessor(kSignature, ConstantAccessorFactory.newAccessor(encode(signature.sign())));
        TreeDataNode signed = new TreeDataNode(root, kSigned);
        signed.addAccessor(kDigest, ConstantAccessorFactory.newAccessor(encode(digest(text))));
        signed.addChild(kDigested, digested);
        root.addChild(kSigned, signed);
        return root;
    }

    /**
     * Verifies a signed tree: its digest, then its signature with the public key of the key set.
     *
     * @throws SignatureException when the tree is not signed, or its data was changed since it was signed
     * @throws GeneralSecurityException when the key set's public key cannot be had
     */
    public void verify(IDataNode node) throws GeneralSecurityException, DataException
    {
        String signatureText = getSignature(node);
        if (signatureText == null || node.getChild(kSigned) == null || node.getChild(kSigned).getChild(kDigested) == null)
        {
            throw new SignatureException("The data [" + node.getName() + "] is not signed");
        }
        IDataNode data = getData(node);
        verifyDigest(data, getDigest(node));

        Signature signature = Signature.getInstance(getSignatureAlgorithm(getPublicKey()));
        signature.initVerify(getPublicKey());
        signature.update(getDigestedText(data));
        if (!signature.verify(decode(signatureText)))
        {
            throw new SignatureException("The signature of the data [" + node.getName() + "] is not valid");
        }
        LogFacade.logDebug(DataNodeSigner.class, "Signature of [%s] verified with key set %s", node.getName(), mKeySetName);
    }

    /**
     * Checks that a digest is the digest of the data.
     *
     * @throws SignatureException when there is no digest, or it is not the data's
     */
    public void verifyDigest(IDataNode data, String digest) throws GeneralSecurityException, DataException
    {
        if (digest == null)
        {
            throw new SignatureException("The data [" + data.getName() + "] has no digest");
        }
        if (!MessageDigest.isEqual(digest(getDigestedText(data)), decode(digest)))
        {
            throw new SignatureException("The digest of the data [" + data.getName() + "] does not match it");
        }
    }

    /**
     * @return the text that is digested and signed: the data written without whitespace as
     *         <code>&lt;signed&gt;&lt;digested&gt;...&lt;/digested&gt;&lt;/signed&gt;</code>, whatever the data node's
     *         own name
     */
    private byte[] getDigestedText(IDataNode data) throws DataException
    {
        TreeDataNode holder = new TreeDataNode(kSigned);
        holder.addChild(kDigested, data);
        DataNodeToXML formatter = mSignBuilder ? DataNodeToXML.getNoSpaceBuilderInstance() : DataNodeToXML.getNoWhitespaceInstance();
        return formatter.format(holder).getBytes(StandardCharsets.UTF_8);
    }

    private PrivateKey getPrivateKey() throws GeneralSecurityException
    {
        String password = getKeySetValue("keypass");
        if (password == null)
        {
            throw new KeyStoreException("No private key password (keypass) in key set " + mKeySetName);
        }
        return requireKeyStore().getPrivateKey(getAlias(), password);
    }

    private PublicKey getPublicKey() throws GeneralSecurityException
    {
        return requireKeyStore().getPublicKey(getAlias());
    }

    private KeyStoreUtil requireKeyStore() throws KeyStoreException
    {
        if (mKeyStore == null)
        {
            throw new KeyStoreException("No key store for key set " + mKeySetName);
        }
        return mKeyStore;
    }

    /**
     * @return the alias of the key set, else the key store's only alias
     */
    private String getAlias() throws GeneralSecurityException
    {
        String alias = getKeySetValue("alias");
        if (alias != null)
        {
            return alias;
        }
        KeyStore keyStore = requireKeyStore().getKeyStore();
        Enumeration<String> aliases = keyStore.aliases();
        if (keyStore.size() != 1)
        {
            throw new KeyStoreException("No alias in key set " + mKeySetName + " and " + keyStore.size()
                + " entries in the key store: " + Collections.list(aliases));
        }
        return aliases.nextElement();
    }

    private String getKeySetValue(String name) throws KeyStoreException
    {
        try
        {
            String value = Config.getSectionNode(mKeySetName).getString(name, null);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }
        catch (DataException e)
        {
            throw new KeyStoreException("Bad key set " + mKeySetName + ": " + e.getMessage(), e);
        }
    }

    private static String getSignatureAlgorithm(Key key)
    {
        String algorithm = key.getAlgorithm();
        return "EC".equalsIgnoreCase(algorithm) ? "SHA256withECDSA" : "SHA256with" + algorithm;
    }

    private static byte[] digest(byte[] text) throws GeneralSecurityException
    {
        return MessageDigest.getInstance(kDigestAlgorithm).digest(text);
    }

    private static String encode(byte[] bytes)
    {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] decode(String text) throws SignatureException
    {
        try
        {
            return Base64.getDecoder().decode(text.trim());
        }
        catch (IllegalArgumentException e)
        {
            throw new SignatureException("Signature or digest is not Base64", e);
        }
    }
}
