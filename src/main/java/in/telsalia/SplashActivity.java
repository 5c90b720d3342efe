/*
 * Shows the splash layout for half a second, then starts MainActivity and finishes itself. The
 * handler field doubles as a flag: the runnable clears it when it fires. So onPause cancels the
 * pending launch and closes the splash only if the user leaves within the 500 ms delay, and in
 * that case MainActivity never opens.
 */
package in.telsalia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.krrsoftwaresolutions.fiverupeestore.R;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private final Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            handler = null;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        handler.postDelayed(launchMainRunnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(launchMainRunnable);
            finish();
        }
    }
}
