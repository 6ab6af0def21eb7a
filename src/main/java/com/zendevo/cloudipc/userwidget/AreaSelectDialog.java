/*
 * Builds the list dialog from the area list each time show is called; the choice comes back
 * through the handler rather than as a return value.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.zendevo.cloudipc.model.AreaInfo;

import java.util.List;

/**
 * List of the countries or regions with the selected one marked; a tap sends what 1109 with the
 * index in arg1 to the handler and closes the list.
 */
public class AreaSelectDialog {

	private Context context;
	private int selected;
	private List<AreaInfo> areas;
	private Handler handler;
	private int titleResId;

	public AreaSelectDialog(Context context, int selected, List<AreaInfo> areas, Handler handler, int titleResId) {
		this.context = context;
		this.selected = selected;
		this.areas = areas;
		this.handler = handler;
		this.titleResId = titleResId;
	}

	public void show() {
		// Names are copied in list order, so the position a tap reports is also the index into
		// areas.
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle(titleResId)
				.setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is closed before the message is queued; the handler receives
						// it later, on the handler's looper.
						dialog.dismiss();
						handler.obtainMessage(1109, which, 0).sendToTarget();
					}
				}).show();
	}
}
