/*
 * Runs the forgotten-password flow, starting with the first-step fragment in the layout container.
 * The fragments array keeps one fragment per step, so a step can find its predecessor. The left
 * navigation button closes the screen with a transition.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.forgetpwd.ForgetPwdStepOneFragment;
import com.yale.homeview.R;

public class ForgetPwdFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Four slots indexed by step; slots after the most recently set step are null.
     */
    public Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.forgetpwdfragmentactivity);

        setupNavButtons();

        replaceFragment(R.id.ll_forgetpwdfragmentactivity, new ForgetPwdStepOneFragment());
    }

    private void setupNavButtons() {

        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);

    }

    /**
     * Clears the given slot and every later slot before storing, so later steps are dropped when
     * the flow goes back. Example: setFragment(f, 1) nulls slots 1 to 3, then puts f in slot 1.
     * The index must be 0 to 3.
     */
    public void setFragment(Fragment fragment, int index) {
        for (int i = index; i < fragments.length; i++) {
            fragments[i] = null;
        }
        fragments[index] = fragment;
    }

    /**
     * Walks down from currentIndex - 1 and returns the nearest non-null slot; it returns null for
     * index 0 or when no earlier step is set.
     */
    public Fragment findPreviousFragment(int currentIndex) {
        for (int i = currentIndex - 1; i >= 0; i--) {
            if (fragments[i] != null) {
                return fragments[i];
            }
        }
        return null;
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
