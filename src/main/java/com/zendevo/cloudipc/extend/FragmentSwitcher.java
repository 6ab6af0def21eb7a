/*
 * Keeps the shown fragment in step with a RadioGroup by matching the checked button's index among
 * the group's children to the same index in the fragment list. init must run once the layout and
 * list are ready, because it installs the listener and shows the first tab. Fragments are added on
 * their first show and only hidden afterwards, so each keeps its views and state between switches.
 */
package com.zendevo.cloudipc.extend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments of a tab bar: the i-th radio button of the group shows the i-th fragment
 * in the container and hides the others.
 */
public class FragmentSwitcher implements RadioGroup.OnCheckedChangeListener {

	public interface OnTabSelectedListener {
		void onTabSelected(int checkedRadioId);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup radioGroup;
	private OnTabSelectedListener listener;
	/**
	 * -1 matches no tab, so the first showTab call always runs.
	 */
	private int currentIndex = -1;

	public FragmentSwitcher(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	/** Shows the first tab and starts following the radio group. */
	public void init() {
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(radioGroup.getChildAt(0).getId());
		// check() does nothing when the first button is already checked, and this direct call
		// covers that case. When check() did fire, showTab returns early on currentIndex.
		onCheckedChanged(radioGroup, radioGroup.getChildAt(0).getId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (listener != null) {
					listener.onTabSelected(checkedId);
				}
				return;
			}
		}
	}

	private void showTab(int index) {
		// Buttons beyond the fragment list are ignored, though onCheckedChanged still tells the
		// listener.
		if (index == currentIndex || index >= fragments.size()) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					transaction.add(containerId, fragment);
				}
				transaction.show(fragment);
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		// Commits even after the activity saved its state, where commit() would throw; such a
		// switch may be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
		currentIndex = index;
	}
}
