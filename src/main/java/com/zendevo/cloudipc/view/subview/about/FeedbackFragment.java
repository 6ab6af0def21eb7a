/*
 * Collects a feedback title and body, checks that both are non-empty, and submits them with the
 * account's user name as a CommitFeedbackRunnable on AppState.threadPool. While the request runs,
 * a loading dialog that ignores the back key is shown. FeedbackHandler receives the outcome: on a
 * failure code it dismisses the dialog and shows a toast, and on success it dismisses the dialog
 * and finishes the host AboutDetailFragmentActivity.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.task.CommitFeedbackRunnable;
import com.zendevo.cloudipc.userwidget.EditTextHelper;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.TextChangeWatcher;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.view.subview.AboutDetailFragmentActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class FeedbackFragment extends BaseFragment implements OnClickListener {

	private EditText titleInput;
	private EditText contentInput;
	private String titleText;
	private String contentText;
	/**
	 * Built with the fragment, so the Handler binds to the Looper of the thread that constructs
	 * the fragment. Its dialog and toast calls run there.
	 */
	private FeedbackHandler feedbackHandler = new FeedbackHandler(this);
	private LoadingDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.feedback, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
		title.setText(R.string.help_feedback);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		RelativeLayout commitBtn = (RelativeLayout) getActivity().findViewById(R.id.btn_navigate_right_commit);
		commitBtn.setVisibility(View.VISIBLE);
		commitBtn.setOnClickListener(this);		
		titleInput = (EditText) getActivity().findViewById(R.id.et_feedback_title);
		contentInput = (EditText) getActivity().findViewById(R.id.et_feedback_content);
		// Above Honeycomb, copy and paste are turned off through EditTextHelper; on older versions
		// long-click is disabled instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new EditTextHelper(titleInput).disableCopyPaste();
			new EditTextHelper(contentInput).disableCopyPaste();
		} else {
			contentInput.setLongClickable(false);
			titleInput.setLongClickable(false);
		}
		contentInput.addTextChangedListener(new TextChangeWatcher(contentInput));
		titleInput.addTextChangedListener(new TextChangeWatcher(titleInput));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:
			((AboutDetailFragmentActivity) getActivity()).onClick(view);
			break;
		case R.id.btn_navigate_right_commit:
			// The title and body saved by validateInput are passed to the runnable, and its result
			// comes back through feedbackHandler.
			if (validateInput()) {
				// showProgress catches its own exceptions, so the runnable is still submitted if
				// the dialog fails to show.
				showProgress(R.string.fs_commit_feedback);
				AppState.threadPool.submit(new CommitFeedbackRunnable(getActivity(),
						feedbackHandler, AccountManager.getInstance().getUserName(),
						titleText, contentText));
			}
			break;
		}
	}

	private boolean validateInput() {
		// The raw text is kept in fields for the submit call. TextUtils.isEmpty checks only for
		// zero length, so a title of "   " passes. The title is checked first, so with both fields
		// empty only the title hint appears.
		titleText = titleInput.getText().toString();
		contentText = contentInput.getText().toString();
		if (TextUtils.isEmpty(titleText)) {
			ToastUtil.showCenteredResId(getActivity(),
					R.string.fs_feedback_hint_title);
			return false;
		}
		if (TextUtils.isEmpty(contentText)) {
			ToastUtil.showCenteredResId(getActivity(),
					R.string.fs_feedback_hint_content);
			return false;
		}
		return true;
	}

	private void showProgress(int stringId) {
		try {
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(getActivity(), false);
			}
			// Returning true for the back key consumes it, so back cannot dismiss the dialog while
			// the request runs. Other keys pass through.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}

			});
			progressDialog.setMessageRes(stringId);
			progressDialog.show();
		} catch (Exception e) {
			Logger.error("FeedBack", "showProgress exception");
			e.printStackTrace();
		}

	}

	private void dismissProgress() {
		if (progressDialog != null) {
			// Removing the key listener before dismissing lets back behave normally if the reused
			// dialog is shown by other code.
			progressDialog.setOnKeyListener(null);
			progressDialog.dismiss();
		}
	}

	private static class FeedbackHandler extends Handler {
		private WeakReference<FeedbackFragment> activityRef;

		FeedbackHandler(FeedbackFragment activity) {
			this.activityRef = new WeakReference<FeedbackFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FeedbackFragment activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// feedback could not be submitted
			case 1244:
			case 1248:
			case 1256:
			case 1263:
				activity.dismissProgress();
				// The toast uses the application context, not the activity.
				ToastUtil.showResId(activity.getActivity()
						.getApplicationContext(),
						R.string.fs_commit_feedback_fail);
				break;
			// feedback submitted
			case 1243:
				// The dialog is dismissed before the host activity finishes with its transition.
				activity.dismissProgress();
				((AboutDetailFragmentActivity) activity.getActivity()).finishWithTransition();
				break;
			}
		}

	}

}
