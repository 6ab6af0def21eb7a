/*
 * Shows one page of the about section, chosen by the "tagfragment" intent extra, in the layout's
 * container. The left navigation button closes the screen with a transition, and both right-side
 * buttons are hidden.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.about.AppSettingFragment;
import com.zendevo.cloudipc.view.subview.about.AppUpdateFragment;
import com.zendevo.cloudipc.view.subview.about.FeedbackFragment;
import com.yale.homeview.R;

public class AboutDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener{

    FragmentTransaction transaction = null;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.aboutdetailfragmentactivity);
        // The caller must supply the tagfragment extra; getExtras() returns null without extras
        // and this line would then throw.
        String fragmentName = getIntent().getExtras().get("tagfragment").toString();
		BaseFragment fragment = null;
		// The FAQ key and any unmatched key leave fragment null, and that null is what
		// replaceFragment receives.
		if(fragmentName.equals(AppConstants.appSettingKey)){
			fragment = new AppSettingFragment();
		} else if(fragmentName.equals(AppConstants.feedbackKey)){
			fragment = new FeedbackFragment();
		} else if(fragmentName.equals(AppConstants.appUpdateKey)){
			fragment = new AppUpdateFragment();
		}else if(fragmentName.equals(AppConstants.faqKey)){
			// No fragment for the FAQ page
		}

        replaceFragment(R.id.ll_aboutdetailfragmentactivity, fragment);

        setupNavButtons();
    }


    /**
     * Only the back button stays active, so the detail page has no confirm action.
     */
    private void setupNavButtons() {

        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finishWithTransition();
                break;

            default:
                break;
        }
    }

}
