package br.com.syneza;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class SplashTP extends Activity implements Runnable {

  private Handler handler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Evita rodar novamente a SplashScreen caso pressione home e abra o app de novo
    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    // If the splash is the base of a task that already holds more activities, the app is already
    // open.
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
    for (ActivityManager.RunningTaskInfo task : tasks) {
      if (task.baseActivity.getClassName().equals(getClass().getName()) && task.numActivities > 1) {
        // The splash closes at once and starts nothing.
        super.onCreate(savedInstanceState);
        finish();
        return;
      }
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);

    // After 3 seconds run opens the player and closes the splash, so Back skips it.
    handler.postDelayed(this, 3000);
  }

  @Override
  public void onDestroy() {
    // A splash left before its 3 seconds opens nothing.
    handler.removeCallbacks(this);
    super.onDestroy();
  }

  public void run() {
    startActivity(new Intent(SplashTP.this, SyneZa.class));
    finish();
  }
}
