/*
 * Inflates the layout from layoutID, finds a close icon, an add row and a list, makes the activity
 * the click listener of the first two and binds the list to a ChangeBankAdapter created with no
 * arguments, so the rows come from that adapter alone.
 */
package com.android.ui.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.adapter.ChangeBankAdapter;
import com.android.base.BaseActivity;
import com.android.bier.R;

public class ChangeBankActivity extends BaseActivity {
	private ImageView changebank_cha;
	private ListView changebank_listview;
	public ChangeBankAdapter cbAdapter;
	private LinearLayout changebank_add;

	@Override
	protected int layoutID() {
		return R.layout.activity_changebank;
	}

	@Override
	protected void initUI() {
		changebank_cha = (ImageView) findViewById(R.id.changebank_cha);
		changebank_listview = (ListView) findViewById(R.id.changebank_listview);
		changebank_add = (LinearLayout) findViewById(R.id.changebank_add);

		changebank_cha.setOnClickListener(this);
		changebank_add.setOnClickListener(this);
		cbAdapter = new ChangeBankAdapter();
		changebank_listview.setAdapter(cbAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
