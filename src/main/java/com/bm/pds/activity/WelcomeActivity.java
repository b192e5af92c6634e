/*
 * Runs the app's startup screen, which initializes ShareSDK and restores the saved user from the
 * "user_dat" preference when that string is non-empty. On a first run it shows four tutorial
 * images in a sliding view; otherwise a background thread opens MainActivity. A tap on the last
 * tutorial image clears isFirst, saves the user back as JSON and opens MainActivity. A receiver
 * for the "uploadovre" action is registered in onCreate and unregistered in onDestroy.
 */
package com.bm.pds.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.ab.activity.AbActivity;
import com.ab.util.AbStrUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.bm.pds.R;
import com.bm.pds.userdata.User;
import com.bm.pds.utils.MyUtil;
import com.google.gson.Gson;

public class WelcomeActivity extends AbActivity {
    private AbSlidingPlayView mSlidingPlayView = null;
    private int[] imgArr = { R.drawable.toturial1, R.drawable.toturial2, R.drawable.toturial3, R.drawable.toturial4 };
    private UpdateReceiver updateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_welcome);
        ShareSDK.initSDK(this);

        //缓存中取出用户数据
        String json = MyUtil.readPreferences(this, "user_dat");
        if(!AbStrUtil.isEmpty(json)){
            Log.e("yxh", json);
            User.setUserSelf(new Gson().fromJson(json, User.class));
        }


        // The isFirst flag of the shared user selects between the tutorial and the timed jump to
        // MainActivity.
        if(User.getUserSelf().isFirst){
            initUI();
        } else {
            // Runs off the UI thread and, after 2000 ms, opens MainActivity and finishes; with
            // the tutorial, its last page opens MainActivity instead.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        goToMain();
                    } catch (InterruptedException ex) {
                        System.out.println("yxh--Exception--> " + ex.getMessage());
                    }
                }
            }.start();
        }
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("uploadovre");
        registerReceiver(updateReceiver, filter);

    }

    private void initUI(){
        mSlidingPlayView = (AbSlidingPlayView)findViewById(R.id.mWelcomePlayView);
        for(int i =0 ;i<imgArr.length ;i++){
            ImageView mPlayView = new ImageView(this);
            mPlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            mPlayView.setImageResource(imgArr[i]);
            mSlidingPlayView.addView(mPlayView);
        }
        mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // With four images, only a tap on position 3 completes the tutorial.
                if(position==mSlidingPlayView.getCount()-1){
                    User.getUserSelf().isFirst = false;
                    // The flag is written to preferences here, so the next launch skips the
                    // tutorial.
                    MyUtil.writePreferences(WelcomeActivity.this, "user_dat", new Gson().toJson(User.getUserSelf()));
                    startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                    finish();
                }
            }
        });
    }
    @Override
    protected void onDestroy(){
        // Pairs with the registration in onCreate; the slider is then stopped, emptied and nulled.
        unregisterReceiver(updateReceiver);
        if(mSlidingPlayView!=null){
            mSlidingPlayView.stopPlay();
            mSlidingPlayView.removeAllViews();
            mSlidingPlayView = null;
        }
        // This only changes the in-memory user; nothing here writes it to preferences.
        User.getUserSelf().isFirst = false;
        super.onDestroy();
    }

    private void goToMain(){
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The slider is non-null only after initUI and before onDestroy, so the broadcast
            // starts playback only on the tutorial path.
            if(action.equals("uploadovre") && mSlidingPlayView != null){
                mSlidingPlayView.setVisibility(View.VISIBLE);
                mSlidingPlayView.startPlay();
            }

        }
    }

}
