/*
 * Shows a list of strings in a dialog that touches outside cannot close, with one confirm button
 * that runs the listener, if any, and then dismisses. The constructor builds the content view,
 * then calls show(), which runs onCreate at once, so onCreate relies on the view already being
 * inflated.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.britevel.crv.mss.R;
import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;
import com.britevel.crv.mss.rfHelper.adapter.CommonStrListAdapter;

import java.util.List;

public class CommonlistInfoDialog extends Dialog  {
	private View mContentView;
	private ListView listView;
	private CommonStrListAdapter adapter;
	private List<String> dataList;
	private CommonInterface.confirmInter listener;

	public CommonlistInfoDialog(Context context, List<String> dataList) {
		super(context, R.style.Dialog);
		this.dataList = dataList;
		initVeiw(context);
		setCanceledOnTouchOutside(false);
		// show() runs onCreate, which needs mContentView, so initVeiw must run first. A listener
		// set after construction still works because it is read only when the button is clicked.
		this.show();
	}
	
	public void setListener(CommonInterface.confirmInter listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mContentView);
		// The window size is applied after the content is set so the dialog wraps the list and
		// button.
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	private void initVeiw(final Context context) {
		mContentView = View.inflate(context, R.layout.common_list_info_layout, null);
		listView = (ListView) mContentView.findViewById(R.id.info_listView);
		adapter = new CommonStrListAdapter(context, dataList, "light");
		listView.setAdapter(adapter);
		mContentView.findViewById(R.id.info_confirmTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes whether or not a listener is set.
				if (listener != null) {
					listener.confirm();
				}
				dismiss();
			}
		});
	}
}
