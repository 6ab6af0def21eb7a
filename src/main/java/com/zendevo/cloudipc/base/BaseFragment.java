/*
 * Fragment base whose two helpers cancel any toast, set slide animations on a transaction the
 * caller supplies, replace the fragment in the given container and commit; the lifecycle overrides
 * only call through.
 */
package com.zendevo.cloudipc.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

public class BaseFragment extends Fragment {
    /**
     * 替换Fragment(带向右切换动画效果)
     */
    protected void replaceFragmentFromRight(FragmentTransaction fTransaction, int viewId, Fragment newFragment) {
        // A null fragment, a zero container id or a fragment that is already added returns early,
        // and the transaction is then not committed by this method.
        if(newFragment == null || viewId == 0 || newFragment.isAdded()) {
            return;
        }
        ToastUtil.cancel();
        fTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        fTransaction.replace(viewId, newFragment);
        fTransaction.commit();
    }
    
    /**
     * 替换Fragment(带向左切换动画效果)
     */
    protected void replaceFragmentFromLeft(FragmentTransaction fTransaction, int viewId, Fragment newFragment) {
        // This variant does not check isAdded, so an already added fragment still goes through
        // replace and commit here.
        if(newFragment == null || viewId == 0) {
            return;
        }
        ToastUtil.cancel();
        fTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        fTransaction.replace(viewId, newFragment);
        fTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
