/*
 * Shows system messages in a ListView, with the title, the content and a flag that is visible
 * while the message is unread. Read state is read from the "cloudipc" SharedPreferences on every
 * bind, using the key "<prefix>_<suffix>" taken from the message. The state is copied into the
 * message object before the flag is set. bindViews stores the row's child views in shared fields,
 * so getView must use those fields straight after calling it and before binding any other row.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendevo.cloudipc.model.SystemMessage;
import com.yale.homeview.R;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageAdapter2 extends BaseAdapter
{
	/**
	 * The row tag is this prefix followed by "_" and the message id.
	 */
	public static String	viewTag			= "SystemViewTag";
	
	public static String	checkBoxTag		= "SystemCheckBoxTag";
	
	private Context			context			= null;
	
	// list内容
	private List<SystemMessage>	messages	= new ArrayList<SystemMessage>();
	
	public SystemMessageAdapter2(Context context, List<SystemMessage> messages)
	{
		this.context = context;
		this.messages = messages;
	}
	
	@Override
	public int getCount()
	{
		return messages.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final SystemMessage systemMessage = messages.get(position);
		
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.ada_messagesystem, null);
		}
		bindViews(convertView, systemMessage);
		// A null message leaves the row's texts unchanged and its tag cleared by bindViews.
		if (systemMessage != null)
		{
			titleView.setText(systemMessage.getTitle());
			contentView.setText(systemMessage.getContent());
			SharedPreferences sp = context.getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
			boolean isRead = false;
			try
			{
				// A missing key, or any exception such as a value stored under that key with
				// another type, leaves the message unread.
				isRead = sp.getBoolean(systemMessage.getReadKeyPrefix() + "_" + systemMessage.getReadKeySuffix(), false);
			}
			catch (Exception e)
			{
			}
			// Writes the stored state back into the message object, overwriting whatever it held
			// before.
			systemMessage.setRead(isRead);
			if (systemMessage.isRead())
			{
				this.readFlagView.setVisibility(View.GONE);
			}
			else
			{
				this.readFlagView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewTag + "_" + systemMessage.getId());
		}
		return convertView;
	}
	
	private TextView		titleView;
	
	private TextView		contentView;
	
	private TextView		readFlagView;
	
	private void bindViews(View targetView, SystemMessage systemMessage)
	{
		// Clears the tag so that a recycled row does not keep the id of the message it showed
		// before.
		targetView.setTag(null);
		titleView = (TextView) targetView.findViewById(R.id.tv_msgtitle);
		contentView = (TextView) targetView.findViewById(R.id.tv_msgcontent);
		readFlagView = (TextView) targetView.findViewById(R.id.tv_msgWread);
	}
	
}
