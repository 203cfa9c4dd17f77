/*
 * Splash screen that shows a fixed image and, after three seconds, has a posted SplashTimerTask
 * open MainActivity. The new intent carries this activity's data, action and extras.
 * launchMainActivity then posts a WelcomeExitTask through EventBus, and that task finishes this
 * activity. onDestroy also releases any splash bitmap.
 */
package cn.zenrevik.tingshuelder.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;

import cn.zenrevik.tingshuelder.R;
import cn.zenrevik.tingshuelder.message.EventBus;
import cn.zenrevik.tingshuelder.view.MainActivity;

public class WelcomeActivity extends FragmentActivity {

    private ImageView splashImage;
    /**
     * Kept in a field so onDestroy can remove the same runnable that was posted.
     */
    private Runnable hideSplashTask = new SplashTimerTask(this);
    /**
     * Created on the main thread with the activity, so posted tasks run there.
     */
    private Handler handler = new Handler();
    private Bitmap splashBitmap = null;

    private void copyIntentData(Intent intent, Bundle savedInstanceState) {
        intent.setData(getIntent().getData());
        intent.setAction(getIntent().getAction());
        Bundle extras = getIntent().getExtras();
        // Extras come from the launching intent; saved state is used only when there are none, and
        // the timer path always passes null.
        if (extras != null) {
            intent.putExtras(extras);
        } else if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        intent.putExtras(getIntent());
    }

    /**
     * Package-private so SplashTimerTask can call it.
     */
    void launchMainActivity(Bundle savedInstanceState) {
        Intent intent = new Intent(this, MainActivity.class);
        copyIntentData(intent, savedInstanceState);
        startActivity(intent);
        overridePendingTransition(2130968576, 2130968577);
        EventBus.getInstance().post(new WelcomeExitTask(this));
    }

    private void showSplash() {
        splashImage = findViewById(R.id.loading_image);
        splashImage.setImageResource(2130837601);
        // After 3 s the timer task opens MainActivity; onDestroy cancels the post.
        this.handler.postDelayed(this.hideSplashTask, 3000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903041);
        showSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.hideSplashTask);
        // The image view is cleared before recycling so it never draws a recycled bitmap.
        if (this.splashBitmap != null) {
            splashImage.setImageBitmap(null);
            splashImage = null;
            if (!this.splashBitmap.isRecycled()) {
                this.splashBitmap.recycle();
            }
            this.splashBitmap = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
