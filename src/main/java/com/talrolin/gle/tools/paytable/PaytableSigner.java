package com.talrolin.gle.tools.paytable;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Signs game XML files (paytables, mappings, stages) with an enveloped W3C XML signature: a
 * <code>ds:Signature</code> appended to the root element covers the whole document (enveloped transform,
 * inclusive canonicalization, SHA-256 digest), made with the private key and carrying the key's alias as
 * its KeyName. {@link #verify(File, Key)} checks such a file with the public key; any changed byte of the
 * data or of the signature makes the check fail.
 */
public class PaytableSigner
{
    private static final Map<String, String> SIGNATURE_METHODS = new HashMap<String, String>();

    static
    {
        SIGNATURE_METHODS.put("SHA1withRSA", SignatureMethod.RSA_SHA1);
        SIGNATURE_METHODS.put("SHA256withRSA", SignatureMethod.RSA_SHA256);
        SIGNATURE_METHODS.put("SHA512withRSA", SignatureMethod.RSA_SHA512);
        SIGNATURE_METHODS.put("HmacSHA256", SignatureMethod.HMAC_SHA256);
    }

    private final PrivateKey mKey;

    private final String mSignatureMethod;

    private final String mKeyName;

    /**
     * @param key                the private key that signs
     * @param signatureAlgorithm the JCA name of the signature algorithm (SHA256withRSA...)
     * @param keyName            the key's alias, written as the signature's KeyName
     * @throws NoSuchAlgorithmException when the algorithm has no XML signature method
     */
    public PaytableSigner(PrivateKey key, String signatureAlgorithm, String keyName) throws NoSuchAlgorithmException
    {
        if (key == null)
        {
            throw new IllegalArgumentException("No private key " + keyName);
        }
        mKey = key;
        mSignatureMethod = toSignatureMethod(signatureAlgorithm);
        mKeyName = keyName;
    }

    /**
     * Writes the input file signed to the output file; a signature the input has already is replaced.
     */
    public void sign(File in, File out) throws IOException, GeneralSecurityException
    {
        Document document = parse(in);
        Element root = document.getDocumentElement();
        for (Element old : signatures(root))
        {
            root.removeChild(old);
        }
        sign(root, mKey, mSignatureMethod, mKeyName);
        try
        {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        }
        catch (TransformerException e)
        {
            throw new IOException("Cannot write " + out, e);
        }
    }

    /**
     * Checks the signature of a signed file.
     *
     * @return the signed document
     * @throws SignatureException when the file is not signed or the signature does not match
     */
    public static Document verify(File file, Key key) throws IOException, GeneralSecurityException
    {
        Document document = parse(file);
        verify(document.getDocumentElement(), key);
        return document;
    }

    /**
     * Appends to the element the enveloped signature of its document, made with the key.
     *
     * @param root            the document's root element
     * @param key             the signing key
     * @param signatureMethod the XML signature method URI
     * @param keyName         the KeyName written in the signature, null for none
     */
    public static void sign(Element root, Key key, String signatureMethod, String keyName)
          throws GeneralSecurityException
    {
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
              Collections.singletonList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
              null, null);
        SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(
              CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
              factory.newSignatureMethod(signatureMethod, null), Collections.singletonList(reference));
        KeyInfo keyInfo = null;
        if (keyName != null)
        {
            KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
            keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newKeyName(keyName)));
        }
        try
        {
            factory.newXMLSignature(signedInfo, keyInfo).sign(new DOMSignContext(key, root));
        }
        catch (MarshalException | XMLSignatureException e)
        {
            throw new SignatureException("Cannot sign " + root.getNodeName(), e);
        }
    }

    /**
     * Checks the enveloped signature of the element (a copy of it is checked as a document of its own).
     *
     * @throws SignatureException when there is not exactly one signature covering the whole element, or it
     *         does not match the key
     */
    public static void verify(Element root, Key key) throws GeneralSecurityException
    {
        Document document;
        try
        {
            document = newDocumentBuilderFactory().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new GeneralSecurityException(e);
        }
        Element copy = (Element) document.importNode(root, true);
        document.appendChild(copy);
        List<Element> signatures = signatures(copy);
        if (signatures.size() != 1)
        {
            throw new SignatureException(root.getNodeName() + " has " + signatures.size() + " signatures, not one");
        }
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        try
        {
            XMLSignature signature = factory.unmarshalXMLSignature(new DOMValidateContext(key, signatures.get(0)));
            List<?> references = signature.getSignedInfo().getReferences();
            if (references.size() != 1 || !"".equals(((Reference) references.get(0)).getURI()))
            {
                throw new SignatureException("The signature of " + root.getNodeName() + " does not cover it whole");
            }
            if (!signature.validate(new DOMValidateContext(key, signatures.get(0))))
            {
                throw new SignatureException("Invalid signature of " + root.getNodeName());
            }
        }
        catch (MarshalException | XMLSignatureException e)
        {
            throw new SignatureException("Cannot check the signature of " + root.getNodeName(), e);
        }
    }

    /**
     * @return the XML signature method URI of a JCA signature algorithm name
     */
    public static String toSignatureMethod(String signatureAlgorithm) throws NoSuchAlgorithmException
    {
        String method = SIGNATURE_METHODS.get(signatureAlgorithm);
        if (method == null)
        {
            throw new NoSuchAlgorithmException("No XML signature method for " + signatureAlgorithm);
        }
        return method;
    }

    private static List<Element> signatures(Element root)
    {
        List<Element> signatures = new java.util.ArrayList<Element>();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child instanceof Element && XMLSignature.XMLNS.equals(child.getNamespaceURI())
                  && "Signature".equals(child.getLocalName()))
            {
                signatures.add((Element) child);
            }
        }
        return signatures;
    }

    private static Document parse(File file) throws IOException
    {
        try
        {
            return newDocumentBuilderFactory().newDocumentBuilder().parse(file);
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new IOException("Cannot read " + file, e);
        }
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return factory;
    }
}
