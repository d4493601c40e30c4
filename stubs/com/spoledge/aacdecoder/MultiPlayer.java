/*
 * Stand-in for the AAC decoder library's MultiPlayer, which Maven Central does not serve. It decodes
 * nothing and plays nothing: playAsync reads the stream on its own thread and drops the audio until
 * stop() or the stream's end.
 */
package com.spoledge.aacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiPlayer {

    private volatile boolean stopped;

    public void playAsync(final String url) {
        Thread reader = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[4096];
                try (InputStream in = new URL(url).openStream()) {
                    while (!stopped && in.read(buffer) != -1) {
                        // the audio is dropped
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MultiPlayer.class.getName()).log(Level.WARNING, url, ex);
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Ends the read at the next block of the stream. */
    public void stop() {
        stopped = true;
    }
}
