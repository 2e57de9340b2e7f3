package com.mitatia.rgs.common.data.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mitatia.framework.data.IDataNode;
import com.mitatia.framework.data.text.xml.DataNodeToXML;
import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.rgs.common.game.GameUtils;
import com.mitatia.rgs.common.game.SingleFileGameSource;
import com.mitatia.rgs.common.game.loader.IGameLoader;
import com.mitatia.rgs.common.game.loader.XMLGameLoader;
import com.mitatia.rgs.util.exception.GameException;
import com.mitatia.rgs.util.game.spec.GameSpec;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SignatureException;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A game model signed with the model key is verified, and loaded by a loader holding the key; an unsigned or a
 * changed model is refused.
 */
class DataNodeSignerTest {

    private static final String kModel = "src/main/resources/games/200-1001-001-run.xml";

    @TempDir
    Path mDir;

    private KeyStoreUtil mKeyStore;

    @BeforeEach
    void createModelKey() throws Exception {
        Path store = mDir.resolve("model.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "model", "-keyalg", "RSA", "-keysize", "2048", "-storetype", "PKCS12", "-keystore",
            store.toString(), "-storepass", "secret", "-keypass", "secret", "-dname", "CN=model", "-validity", "30")
            .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
        mKeyStore = new KeyStoreUtil(store.toString());
        mKeyStore.openKeyStore("secret");
        System.setProperty("modelKeySet.alias", "model");
        System.setProperty("modelKeySet.keypass", "secret");
    }

    @AfterEach
    void clearKeySet() {
        System.clearProperty("modelKeySet.alias");
        System.clearProperty("modelKeySet.keypass");
    }

    @Test
    void verifiesASignedModelAndRefusesAChangedOrUnsignedOne() throws Exception {
        DataNodeSigner signer = new DataNodeSigner(mKeyStore, true, XMLGameLoader.kModelKeySet);
        IDataNode model = XMLGameLoader.newGameParser(mKeyStore).parseFile(kModel);
        String signedText = DataNodeToXML.getBuilderInstance().format(
            signer.sign(model, "root", Collections.singletonMap("softwareid", "200-1001-001")));
        Path signed = write("200-1001-001-run.xml", signedText);
        Path changed = write("changed-run.xml", signedText.replace(">2000<", ">2001<"));

        signer.verify(XMLGameLoader.newGameParser(mKeyStore).parseFile(signed.toString()));
        IDataNode changedModel = XMLGameLoader.newGameParser(mKeyStore).parseFile(changed.toString());
        assertThrows(SignatureException.class, () -> signer.verify(changedModel));
        assertThrows(SignatureException.class, () -> signer.verify(model));

        GameSpec spec = new GameSpec("SKN1", 1001, "200-1001-001", "1001", "Sample Slot", 1001, "Sample Slot", 3, "GBP",
            0.1, "FLSH", "Y");
        assertEquals("Sample Slot", load(signed, spec).getString("Game_Info/NAME"));
        assertThrows(GameException.class, () -> load(changed, spec));
        assertThrows(GameException.class, () -> load(Paths.get(kModel), spec));
    }

    private IDataNode load(Path file, GameSpec spec) throws Exception {
        IGameLoader loader = GameUtils.newLoaderChain(new SingleFileGameSource(file.toString()), mKeyStore, null);
        return loader.newBuilder(spec);
    }

    private Path write(String name, String text) throws Exception {
        return Files.write(mDir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }
}
