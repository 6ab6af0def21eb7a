/*
 * Shows the first-run introduction as a four-page swipeable pager with a row of indicator dots,
 * and leads on to the login screen. initViews inflates both the Chinese and the English page
 * layouts, puts only the English ones into the pages list that the inline PagerAdapter serves, and
 * routes the pager's selection events to updateRadio. The login buttons found in the two
 * fourth-page layouts share one listener that opens LoginActivity and closes this screen. The back
 * key is intercepted and asks for confirmation in an exit dialog that is built once and reused.
 */
package com.zendevo.cloudipc.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseActivity;
import com.yale.homeview.R;

import java.util.ArrayList;

/**
 * GuideActivity.java
 * 应用程序欢迎导向界面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Indicator dots, one per page in order; updateRadio switches each one between the selected
     * and normal images.
     */
    ImageView radio1;
    ImageView radio2;
    ImageView radio3;
    ImageView radio4;
    ViewPager viewPager;

    /**
     * Views served by pagerAdapter by index; its size is the page count, so it is filled before
     * the adapter is set.
     */
    ArrayList<View> pages;
    View guideView1;
    View guideView2;
    View guideView3;
    View guideView4;

    View guideView1En;
    View guideView2En;
    View guideView3En;
    View guideView4En;


    /**
     * 各语言引导页的登录按钮
     */
    private Button loginButton1;
    private Button loginButton2;

    private Dialog exitDialog;

    /**
     * Starts LoginActivity and finishes this one so back does not return to the guide;
     * overridePendingTransition comes after startActivity and finish so it applies to that switch.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideactivity);


        initViews();
    }

    private void initViews() {
        radio1 = (ImageView) findViewById(R.id.guide_radio_1);
        radio2 = (ImageView) findViewById(R.id.guide_radio_2);
        radio3 = (ImageView) findViewById(R.id.guide_radio_3);
        radio4 = (ImageView) findViewById(R.id.guide_radio_4);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        LayoutInflater inflater = LayoutInflater.from(this);
        //中文介绍
        guideView1 = inflater.inflate(R.layout.guide_view_1, null);
        guideView2 = inflater.inflate(R.layout.guide_view_2, null);
        guideView3 = inflater.inflate(R.layout.guide_view_3, null);
        guideView4 = inflater.inflate(R.layout.guide_view_4, null);

        guideView1En = inflater.inflate(R.layout.guide_view_1_en, null);
        guideView2En = inflater.inflate(R.layout.guide_view_2_en, null);
        guideView3En = inflater.inflate(R.layout.guide_view_3_en, null);
        guideView4En = inflater.inflate(R.layout.guide_view_4_en, null);

        // Looked up inside the inflated page views rather than through the activity, because these
        // buttons are not part of the activity's own layout.
        loginButton1 = (Button) guideView4.findViewById(R.id.btn_login);
        loginButton2 = (Button) guideView4En.findViewById(R.id.btn_login);

        pages = new ArrayList<View>();
        //只展示英文介绍
        pages.add(guideView1En);
        pages.add(guideView2En);
        pages.add(guideView3En);
        pages.add(guideView4En);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        loginButton1.setOnClickListener(loginClickListener);
        loginButton2.setOnClickListener(loginClickListener);


    }

    //切换4个页面的指示点
    private void updateRadio(int position) {
        // Each case resets only the neighbouring dots, which keeps exactly one dot selected while
        // selection moves one page at a time; moving from page 1 to page 2 runs case 2, marking
        // dot 3 selected and dots 2 and 4 normal.
        switch (position) {
            case 0:
                radio1.setImageResource(R.drawable.icon_guide_select);
                radio2.setImageResource(R.drawable.icon_guide_normal);
                break;
            case 1:
                radio1.setImageResource(R.drawable.icon_guide_normal);
                radio2.setImageResource(R.drawable.icon_guide_select);
                radio3.setImageResource(R.drawable.icon_guide_normal);
                break;
            case 2:
                radio2.setImageResource(R.drawable.icon_guide_normal);
                radio3.setImageResource(R.drawable.icon_guide_select);
                radio4.setImageResource(R.drawable.icon_guide_normal);
                break;
            case 3:
                radio3.setImageResource(R.drawable.icon_guide_normal);
                radio4.setImageResource(R.drawable.icon_guide_select);
                break;
        }
    }

    /**
     * Pages stay alive in pages, so instantiateItem only attaches the stored view and returns that
     * same view as the key, destroyItem detaches it, and isViewFromObject matches by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {

            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pages.get(position));

            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs once the pager settles on a page; the only pager callback that does anything here.
     */
    @Override
    public void onPageSelected(int position) {
        updateRadio(position);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back opens the confirm dialog and returns true so the default finish does not run;
            // other keys fall through to the base class.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {

        // 显示退出对话框
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.wifi_dialog);
            exitDialog.setContentView(R.layout.exit_dialog);
            exitDialog.show();

            TextView tvMsg = (TextView) exitDialog
                    .findViewById(R.id.tv_dialog_msg);
            Button positiveButton = (Button) exitDialog
                    .findViewById(R.id.positiveButton);
            Button negativeButton = (Button) exitDialog
                    .findViewById(R.id.negativeButton);
            tvMsg.setText(getResources().getString(R.string.s_exit_message));
            positiveButton.setText(getResources().getString(R.string.s_ok));
            negativeButton.setText(getResources().getString(R.string.s_cancel));

            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // OK closes the dialog and then finishes the activity, while Cancel only
                    // closes the dialog.
                    exitDialog.dismiss();

                    GuideActivity.this.finish();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

        }
        exitDialog.show();
    }
}
