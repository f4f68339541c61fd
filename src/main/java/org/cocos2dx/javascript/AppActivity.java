package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for the game's activity, which extends the Cocos engine's activity (not rebuilt here).
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoticeManager.init(this);
        // A plain launch has no "tag" extra and stores "-1"; a tapped notice passes its id.
        NoticeManager.setmPushValue(String.valueOf(getIntent().getIntExtra("tag", -1)));
    }
}
