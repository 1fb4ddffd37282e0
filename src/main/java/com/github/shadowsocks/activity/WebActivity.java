/*
 * Hosts one web page fragment below a horizontal progress bar. start packs a url and a title into
 * the intent extras; handleIntent sets the title and puts in a new fragment that receives those
 * same extras as its arguments. setLoadingProgress and resetLoadingProgress drive the bar, and
 * when it completes it fades out and is then reset to zero. Back presses go to the fragment first
 * and reach the activity only when the fragment does not consume them.
 */
package com.github.shadowsocks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import com.github.shadowsocks.base.BaseActivity;
import com.github.shadowsocks.fragment.WebFragment;
import com.github.shadowsocks.widget.HorizontalSmoothProgressBar;
import com.github.shadowsocks.widget.progress.SmoothProgressBar;
import com.wifi.vpn.privacy.encryption.secure.proxy.R;

public class WebActivity extends BaseActivity {
    private HorizontalSmoothProgressBar mProgressBar;

    @Override
    protected boolean isNeedCustomLayout() {
        return false;
    }

    /**
     * param_title is read back in handleIntent; a null title leaves the activity title as it was.
     */
    public static void start(Context context, String url, String title){
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("param_url", url);
        bundle.putString("param_title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mProgressBar = (HorizontalSmoothProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.addProgressListener(new SmoothProgressBar.SmoothProgressListener() {
            @Override
            public void onProgressComplete() {
                // Fades over 220 ms and resets to zero only once the fade ends, so the bar does
                // not jump back to empty while still visible.
                ViewCompat.animate(mProgressBar).alpha(0).setDuration(220).setListener(new ViewPropertyAnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(View view) {
                        mProgressBar.resetProgress(0);
                    }
                });
            }
        });
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onBackPressed(boolean fromKey) {
        // Found by the tag used in handleIntent; when no fragment is attached yet, the plain back
        // behaviour applies.
        WebFragment fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("fragment_web");
        if(fragment == null){
            super.onBackPressed();
            return;
        }
        // A true result means the fragment consumed the press; only false lets the activity handle
        // it.
        if(!fragment.onBackPressed(fromKey)){
            super.onBackPressed(fromKey);
        }
    }

    private void handleIntent(Intent intent){
        String title= intent.getStringExtra("param_title");
        if(title != null){
            setTitle(title);
        }
        // Every intent, including ones that arrive through onNewIntent, gets a new fragment in
        // place of the one before it.
        WebFragment fragment = new WebFragment();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, fragment, "fragment_web").commit();
    }

    public void setLoadingProgress(int progress){
        mProgressBar.setProgress(progress);
    }

    /**
     * Restores full opacity first, since a completed load leaves the bar faded to zero alpha, then
     * restarts it at the given progress.
     */
    public void resetLoadingProgress(int progress){
        ViewCompat.setAlpha(mProgressBar, 1.0f);
        mProgressBar.resetProgress(progress);
    }

}
