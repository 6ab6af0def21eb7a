/*
 * Runs the registration flow in one container, starting with RegisterFirstFragment, and tracks its
 * step fragments in a two-slot array. setFragment records a step and forgets all later ones, and
 * getFragmentBefore returns the nearest recorded earlier step.
 */
package com.zendevo.cloudipc.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.register.RegisterFirstFragment;
import com.yale.homeview.R;

public class RegisterFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    public Fragment[] fragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerfragmentactivity);
        initViews();

        this.replaceFragment(R.id.ll_registerfragmentactivity, new RegisterFirstFragment());
    }

    private void initViews() {
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);

        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
    }

    /**
     * index must be 0 or 1; e.g. setFragment(f, 0) also clears slot 1, and 2 or a negative index
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setFragment(Fragment f, int index) {
        for (int i = index; i < fragments.length; i++) {
            fragments[i] = null;
        }
        fragments[index] = f;
    }

    /**
     * Searches downward from index-1; returns null when no earlier slot is set, so index 0 always
     * gives null.
     */
    public Fragment getFragmentBefore(int index) {
        for (int i = index - 1; i >= 0; i--) {
            if (fragments[i] != null) {
                return fragments[i];
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_navigate_left) {
            this.finishWithTransition();
        }
    }
}
