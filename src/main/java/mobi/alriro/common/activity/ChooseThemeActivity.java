/*
 * Shows a two-column staggered grid of themes along with a purchase button, a back button and a
 * rewarded-ad row. The static showAD flag and the "tiem" timestamp in the theme SharedPreferences
 * are shared state. init reads the timestamp to decide whether the ad row is visible.
 * onActivityResult for request 1001 writes the current time and hides the row. Tapping a grid item
 * stores its index in ChooseThemeManger.choosenum and opens ThemediyActivity. The back button and
 * the back key both open a home screen chosen by the application tag.
 */
package mobi.alriro.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;

import com.example.module_sub.BuyProHolidayActivity;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.OnRecClickListener;
import mobi.alriro.common.widget.choosetheme.ChooseThemeAdapter;
import mobi.alriro.common.widget.choosetheme.ChooseThemeManger;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.newsticker.activity.RewardedActivity;

public class ChooseThemeActivity extends PermissionBaseActivity {

    /**
     * Static, so the value outlives this instance; init and onActivityResult both overwrite it
     * from the stored timestamp and the ad checks.
     */
    public static boolean showAD = true;
    ImageView bcimg;
    View btn_back;
    RecyclerView myrec;
    private View rl_ad;
    private View btFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);
        // Only notched devices get the status bar styling, and the root view is padded by the
        // status bar height so content starts below it.
        if(NotchUtils.hasNotch(this)){
            StatusBarHelper.applyStatusBar(this,true,true );
            findViewById(R.id.choose_theme_rootview).setPadding(0, StatusBarHelper.getStatusBarHeight(this),0,0 );
        }

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by the btFree click, and RESULT_OK from the rewarded
        // screen counts as a reward. Saving the current time makes init hide the ad row for the
        // next 24 hours; commit writes synchronously before returning.
        if(requestCode==1001&&resultCode==RESULT_OK){
            showAD=false;
            rl_ad.setVisibility(View.GONE);
            SharedPreferences sp_1 = getSharedPreferences(ChooseThemeManger.Themespkey, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit=sp_1.edit();
            edit.putLong("tiem",System.currentTimeMillis());
            edit.commit();
        }
    }

    ChooseThemeAdapter adapter;

    private void init() {
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setTypeface(AppUtils.primaryTypeface);
        tv_name.setSelected(true);
        TextView tv_size = findViewById(R.id.tv_size);
        tv_size.setTypeface(AppUtils.secondaryTypeface);
        tv_size.setSelected(true);


        TextView pro_name2 = findViewById(R.id.pro_name2);
        pro_name2.setTypeface(AppUtils.primaryTypeface);


        // The label follows packageFolder, and any value not matched here falls back to the last
        // branch.
        if (AppUtils.packageFolder.equals("CollageMaker")) {
            pro_name2.setText("YouCollage");
        } else if (AppUtils.packageFolder.equals("PhotoEditor")) {
            pro_name2.setText("PhotoEditor");
        } else if (AppUtils.packageFolder.equals("InSquare")) {
            pro_name2.setText("InSquare");
        } else {
            pro_name2.setText("FoTo");

        }

        findViewById(R.id.bt_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For this folder, a fresh remote config opens the holiday purchase screen
                // directly; otherwise the screen is loaded by class name. The other folders always
                // load by name and add a fade transition.
                if (AppUtils.packageFolder.equals("FoTo")) {
                    if (AppUtils.isRemoteConfigFresh()) {
                        startActivityForResult(
                                new Intent(ChooseThemeActivity.this,
                                        BuyProHolidayActivity.class),
                                AppUtils.proRequestCode);
                    } else {
                        startProActivity("mobi.alriro.fotocollage.BuyProActivity");
                    }
                } else if (AppUtils.packageFolder.equals("CollageMaker")) {
                    startProActivity("xyz.youworkshop.collagemaker.SubActivity");
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else if (AppUtils.packageFolder.equals("InSquare")) {
                    startProActivity("mobi.alriro.quicksquarenew.SubActivity2");
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                } else {
                    startProActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });


        bcimg = findViewById(R.id.bcimg);


        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starthomepage();
            }
        });

        btFree = findViewById(R.id.bt_free);
        rl_ad = findViewById(R.id.rl_ad);
        SharedPreferences sp_1 = getSharedPreferences(ChooseThemeManger.Themespkey, Context.MODE_PRIVATE);
        // With no reward recorded the default 0 makes the elapsed time far larger than a day, so
        // the ad row is shown.
        long tiem2 = sp_1.getLong("tiem", 0);
        // Either check hides the row no matter how old the stored timestamp is.
        if (AdChecker.isAdDisabled(this) || AppUtils.flagG) {
            showAD=false;
            rl_ad.setVisibility(View.GONE);
        } else {
            // Offer the rewarded ad again one day after the last reward
            if (System.currentTimeMillis() - tiem2 > (1000 * 60 * 60 * 24)) {
                showAD=true;
            } else {
                // For example, a reward stored 23 hours ago gives 82,800,000 ms, which is not
                // above 86,400,000, so the row stays hidden.
                showAD=false;
            }

            if(showAD){
                rl_ad.setVisibility(View.VISIBLE);
            }else {
                rl_ad.setVisibility(View.GONE);
            }

        }
        ViewUtils.setupView(btFree, this);

        btFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseThemeActivity.this, RewardedActivity.class);
                // The rewarded screen receives the extra "themekey" with the same string as its
                // value.
                intent.putExtra("themekey","themekey");
                startActivityForResult(intent,1001);
            }
        });
        initrec();
    }

    /**
     * The adapter forwards item taps to setartchoose and its updateAD callback to setUpdate.
     */
    private void initrec() {
        myrec = findViewById(R.id.myrec);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myrec.setLayoutManager(gridLayoutManager);
        adapter = new ChooseThemeAdapter(this);

        adapter.setRecClick(new OnRecClickListener() {
            @Override
            public void Click(int po, View v) {
                setartchoose(po);
            }

            @Override
            public void updateAD() {
                setUpdate();
            }
        });
        myrec.setAdapter(adapter);
    }

    /**
     * The class is resolved by name at runtime; if it is absent, the ClassNotFoundException is
     * printed and no screen opens. Results come back under AppUtils.proRequestCode.
     */
    private void startProActivity(String sucClassName) {
        try {
            Class c = Class.forName(sucClassName);
            Intent intent = new Intent(ChooseThemeActivity.this, c);
            startActivityForResult(intent, AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The index must be valid for the manager's list, or get throws. DIY themes add the isDiy
     * extra set to true; other themes open the same activity without it.
     */
    private void setartchoose(int choosenum) {
        ChooseThemeManger.choosenum = choosenum;
        Intent intent;
        ThemeBean themeBean = (ThemeBean) ChooseThemeManger.getInstance().getList().get(choosenum);
        if (themeBean.isIsdiy()) {
            intent = new Intent(this, ThemediyActivity.class);
            intent.putExtra("isDiy", true);

        } else {
            intent = new Intent(this, ThemediyActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen and then still reaches super, so the default back handling
        // also runs.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                starthomepage();

        }
        return super.onKeyDown(keyCode, event);
    }

    private void starthomepage() {
        // A tag matching none of these branches starts nothing.
        if (FotoCollageApplication.getTag().equals("CollageMaker")) {
            AppUtils.startActivityByName(this, "xyz.youworkshop.collagemaker.CollageHomeActivity");
        } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
            AppUtils.startActivityByName(this, "piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
        } else if (FotoCollageApplication.getTag().equals("FoTo")) {
            AppUtils.startActivityByName(this, "mobi.alriro.fotocollage.HomeActivity");
        } else if (FotoCollageApplication.getTag().equals("InSquare")) {
            AppUtils.startActivityByName(this, "mobi.alriro.quicksquarenew.InsquareActivity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the view and adapter references and clearing Glide's memory cache frees image
        // memory once the grid is gone.
        myrec = null;
        adapter = null;

        com.bumptech.glide.Glide.get(this).clearMemory();

    }

    /**
     * Posting with a zero delay defers resetView to a later pass of the current thread's message
     * loop instead of running it inside the adapter callback.
     */
    public void setUpdate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.resetView(btFree);
            }
        }, 0);
    }
}
