/*
 * Builds the dialog's content in its constructor: a ListView over the names, using the drop-down
 * item layout, whose rows show a check image only at selectedIndex.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yale.homeview.R;

/**
 * Lets the user pick one of the account's cameras. The current one carries the check mark; a pick
 * sends what 1109 with arg1 = its index to the handler and closes the dialog.
 */
public class CameraListDialog extends Dialog {

	public CameraListDialog(Context context, final int selectedIndex, final String[] names, final Handler handler,
			int titleResId) {
		super(context);
		// A title resource of 0 leaves the dialog without a title.
		if (titleResId != 0) {
			setTitle(titleResId);
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.drop_down_item, R.id.drop_down_text, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Visibility is set both ways because the list reuses row views, and a reused row
				// would otherwise keep an earlier row's check mark.
				view.findViewById(R.id.drop_down_checked_image)
						.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick is queued on the handler before the dialog closes.
				handler.obtainMessage(1109, position, 0).sendToTarget();
				dismiss();
			}
		});
		setContentView(listView);
	}
}
