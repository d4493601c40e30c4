/*
 * Reads the song name from the now-playing XML by SAX: a parser calls back into this handler,
 * which buffers the text of each musica element and keeps it at the end tag as the name
 * mudarNomeMusica returns.
 */
package br.com.syneza;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the station's now-playing document, {@code <musicanoar><musica>Artist - Song</musica></musicanoar>}.
 */
public class MusicaHandler extends DefaultHandler {

    private StringBuilder musica;
    private String nomeMusica;

    /** Fetches and parses the document at the URL and returns the text of its musica element, or null if it has none. */
    public String mudarNomeMusica(String endDocumento) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(endDocumento, this);
        return nomeMusica;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("musica")) {
            musica = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (musica != null) {
            // A parser may deliver one text in several pieces, so pieces are appended, not
            // assigned.
            musica.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("musica")) {
            // The last musica element wins. With none, the name stays null, or keeps the value
            // from an earlier parse on the same instance.
            nomeMusica = musica.toString();
            musica = null;
        }
    }
}
