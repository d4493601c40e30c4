/*
 * Tests MusicaHandler on documents written to a temporary file and passed as a file URI, so
 * parsing needs no server. The cases are an escaped ampersand, a document without musica, and an
 * unclosed tag that must throw.
 */
package br.com.syneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class MusicaHandlerTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private String nameIn(String document) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), document);
        return new MusicaHandler().mudarNomeMusica(file.toURI().toString());
    }

    @Test
    public void readsTheSongOnAir() throws Exception {
        // The &amp; must come back as one & inside the whole text, which checks that split
        // character callbacks are joined.
        assertEquals("Artist - Song & Co", nameIn("<musicanoar><musica>Artist - Song &amp; Co</musica></musicanoar>"));
    }

    @Test
    public void documentWithoutSongGivesNoName() throws Exception {
        assertNull(nameIn("<musicanoar></musicanoar>"));
    }

    @Test(expected = SAXParseException.class)
    public void malformedDocumentIsThrown() throws Exception {
        nameIn("<musicanoar><musica>Artist</musicanoar>");
    }
}
