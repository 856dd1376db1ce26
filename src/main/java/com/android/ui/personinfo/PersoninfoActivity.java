/*
 * Profile screen that calls the same user endpoint as the home screen as soon as initUI runs and
 * shows only the store's true_name and the avatar. Unlike the home screen it writes nothing to
 * shared state. A reply with r "2" sends the user to login and closes this screen; other replies
 * and failures leave the views as laid out.
 */
package com.android.ui.personinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.BaseActivity;
import com.android.bier.R;
import com.android.bier.tools.DisplayImageOptionsUtil;
import com.android.constant.Constants;
import com.android.ui.login.LoginActivity;
import com.android.xutils.Helper;
import com.android.xutils.ResultListener;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 个人资料：服务器上的头像和姓名。
 */
public class PersoninfoActivity extends BaseActivity {

	private ImageView personinfo_phtot;
	private TextView personinfo_name;

	@Override
	protected int layoutID() {
		return R.layout.activity_personinfo;
	}

	@Override
	protected void initUI() {
		findViewById(R.id.personinfo_black).setOnClickListener(this);
		personinfo_phtot = (ImageView) findViewById(R.id.personinfo_phtot);
		personinfo_name = (TextView) findViewById(R.id.personinfo_name);
		RequestParams params = new RequestParams();
		params.addBodyParameter("authkey", Constants.authkey);
		Helper.Post("https://store.example/api/api.user.index.php?", params, new ResultListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if ("1".equals(json.optString("r"))) {
						// Both are strings re-parsed as objects; if either is missing, parsing
						// throws and nothing is shown.
						JSONObject data = new JSONObject(json.optString("data"));
						JSONObject store = new JSONObject(data.optString("store_info"));
						personinfo_name.setText(store.optString("true_name"));
						String avatar = data.optString("avatar");
						// Same rule as the home screen: the first two characters are dropped and
						// the rest appended to the image host, and two characters or fewer shows
						// no image.
						if (avatar.length() > 2) {
							ImageLoader.getInstance().displayImage("https://images.app.example" + avatar.substring(2),
									personinfo_phtot, DisplayImageOptionsUtil.getOptions());
						}
					} else if ("2".equals(json.optString("r"))) {
						Toast.makeText(PersoninfoActivity.this, "登陆过期", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PersoninfoActivity.this, LoginActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so no other click reaches here.
		if (v.getId() == R.id.personinfo_black) {
			finish();
		}
	}
}
