package com.talrolin.gle.tools.outcome;

import com.mitatia.framework.util.Config;
import com.talrolin.gle.tools.paytable.PaytableSigner;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Signs a game outcome so that the server can tell it comes back unchanged: the outcome is copied into
 * <code>&lt;SignedData&gt;&lt;Data&gt;outcome&lt;/Data&gt;ds:Signature&lt;/SignedData&gt;</code>, whose
 * enveloped XML signature (HMAC-SHA256, see {@link PaytableSigner#sign(Element, java.security.Key, String,
 * String)}) is made with the server's outcome key, the settings key {@value #KEY_SETTING} (Base64, at least
 * 32 bytes). {@link #verify(Node, ClassLoader)} checks it and gives the outcome back.
 */
public final class OutcomeSigner
{
    /** Settings key of the outcome signing key (Base64). */
    public static final String KEY_SETTING = "outcome.signing.key";

    public static final String SIGNED_DATA = "SignedData";

    public static final String DATA = "Data";

    private static final int MIN_KEY_BYTES = 32;

    private OutcomeSigner()
    {
    }

    /**
     * @param outcome     the outcome element (or a document, whose root element is signed)
     * @param classLoader the game's class loader (the key is the server's, the same for every game)
     * @return the new SignedData element, root of a document of its own
     * @throws GeneralSecurityException when the key is not set or the signing fails
     */
    public static Node sign(Node outcome, ClassLoader classLoader) throws GeneralSecurityException,
          ParserConfigurationException
    {
        Element element = outcome instanceof Document ? ((Document) outcome).getDocumentElement() : (Element) outcome;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        Element signed = document.createElement(SIGNED_DATA);
        document.appendChild(signed);
        signed.appendChild(document.createElement(DATA)).appendChild(document.importNode(element, true));
        PaytableSigner.sign(signed, getKey(), SignatureMethod.HMAC_SHA256, null);
        return signed;
    }

    /**
     * Checks a SignedData element made by {@link #sign(Node, ClassLoader)}.
     *
     * @param signed      the SignedData element (or its document)
     * @param classLoader the game's class loader
     * @return the outcome element inside it
     * @throws SignatureException when it is not a SignedData element or its signature does not match
     */
    public static Element verify(Node signed, ClassLoader classLoader) throws GeneralSecurityException
    {
        Element element = signed instanceof Document ? ((Document) signed).getDocumentElement() : (Element) signed;
        if (element == null || !SIGNED_DATA.equals(element.getNodeName()))
        {
            throw new SignatureException("Not a " + SIGNED_DATA + " element");
        }
        PaytableSigner.verify(element, getKey());
        for (Node data = element.getFirstChild(); data != null; data = data.getNextSibling())
        {
            if (data instanceof Element && DATA.equals(data.getNodeName()))
            {
                for (Node child = data.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    if (child instanceof Element)
                    {
                        return (Element) child;
                    }
                }
            }
        }
        throw new SignatureException(SIGNED_DATA + " holds no outcome");
    }

    private static SecretKey getKey() throws GeneralSecurityException
    {
        String value = Config.getProperty(KEY_SETTING);
        if (value == null || value.trim().isEmpty())
        {
            throw new InvalidKeyException("No outcome signing key set (" + KEY_SETTING + ")");
        }
        byte[] key;
        try
        {
            key = Base64.getDecoder().decode(value.trim());
        }
        catch (IllegalArgumentException e)
        {
            throw new InvalidKeyException(KEY_SETTING + " is not Base64", e);
        }
        if (key.length < MIN_KEY_BYTES)
        {
            throw new InvalidKeyException(KEY_SETTING + " is shorter than " + MIN_KEY_BYTES + " bytes");
        }
        return new SecretKeySpec(key, "HmacSHA256");
    }
}
