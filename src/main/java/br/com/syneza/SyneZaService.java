/*
 * A started service with no binding: onBind returns null, so clients can start and stop it but
 * cannot bind to it.
 */
package br.com.syneza;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that SyneZa starts in onCreate and stops in onDestroy. */
public class SyneZaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
