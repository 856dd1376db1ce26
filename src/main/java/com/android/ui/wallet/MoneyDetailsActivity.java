/*
 * Hosts a two-page ViewPager, with the record list from DealActivity on page 0 and
 * WithdrawActivity on page 1, under a row of two tabs. Tapping a tab moves the pager and sets that
 * tab's indicator view. A page change, whether from swiping or from a tab tap, reaches
 * onPageSelected, which calls changeState to recolour the tab labels and set the indicators. The
 * page order comes from the fragments list, so the 0 and 1 used in onClick and changeState must
 * stay in step with it.
 */
package com.android.ui.wallet;

import static com.nineoldandroids.view.ViewPropertyAnimator.animate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bier.R;

import java.util.ArrayList;

public class MoneyDetailsActivity extends FragmentActivity implements OnClickListener{
	private RelativeLayout moneydetails_black;
	private ViewPager moneydetails_viewpager;

	private RelativeLayout moneydetails_deal;
	private RelativeLayout moneydetails_withdraw;

	private TextView moneydetails_deal_tv, moneydetails_withdraw_tv;

	private View moneydetails_deal_view, moneydetails_withdraw_view;

	/**
	 * Built once in onCreate, and the adapter hands out these same instances, so list index equals
	 * page index.
	 */
	private ArrayList<Fragment> fragments;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_moneydetails);
		moneydetails_black = (RelativeLayout) findViewById(R.id.moneydetails_black);
		moneydetails_black.setOnClickListener(this);
		moneydetails_viewpager = (ViewPager) findViewById(R.id.moneydetails_viewpager);
		moneydetails_deal = (RelativeLayout) findViewById(R.id.moneydetails_deal);
		moneydetails_withdraw = (RelativeLayout) findViewById(R.id.moneydetails_withdraw);
		moneydetails_deal_tv = (TextView) findViewById(R.id.moneydetails_deal_img);
		moneydetails_withdraw_tv = (TextView) findViewById(R.id.moneydetails_withdraw_img);
		moneydetails_deal_view = findViewById(R.id.moneydetails_deal_view);
		moneydetails_withdraw_view = findViewById(R.id.moneydetails_withdraw_view);
		moneydetails_deal.setOnClickListener(this);
		moneydetails_withdraw.setOnClickListener(this);
		// A duration of 0 applies the scale of 1 at once, so both tabs start at normal size.
		animate(moneydetails_deal).scaleX((float) 1).setDuration(0);
		animate(moneydetails_deal).scaleY(1).setDuration(0);
		animate(moneydetails_withdraw).scaleX(1).setDuration(0);
		animate(moneydetails_withdraw).scaleY(1).setDuration(0);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(new DealActivity());
		fragments.add(new WithdrawActivity());

		moneydetails_viewpager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			public int getCount() {
				return fragments.size();
			}

			// Returns the pre-built fragment rather than a new one; FragmentStatePagerAdapter may
			// still save and destroy it when it leaves the pager's kept range.
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});

		moneydetails_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageSelected(int position) {

						changeState(position);
					}

					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moneydetails_black:
			finish();
			break;
		case R.id.moneydetails_deal:

			// setCurrentItem fires onPageSelected when the page actually changes, so the label
			// colours are updated there, while the indicator lines are set here directly.
			moneydetails_viewpager.setCurrentItem(0);
			moneydetails_deal_view.setVisibility(View.VISIBLE);
			moneydetails_withdraw_view.setVisibility(View.INVISIBLE);
			break;
		case R.id.moneydetails_withdraw:
			moneydetails_viewpager.setCurrentItem(1);
			moneydetails_deal_view.setVisibility(View.INVISIBLE);
			moneydetails_withdraw_view.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Green marks the selected tab's label and hui the other one; any position other than 0 or 1
	 * changes nothing.
	 */
	private void changeState(int position) {
		if (position == 0) {
			moneydetails_deal_tv.setTextColor(getResources().getColor(
					R.color.green));
			moneydetails_withdraw_tv.setTextColor(getResources().getColor(
					R.color.hui));
			moneydetails_deal_view.setVisibility(View.VISIBLE);
			moneydetails_withdraw_view.setVisibility(View.INVISIBLE);

			// Both tabs are animated back to scale 1 over 200 ms, whichever one is selected.
			animate(moneydetails_deal).scaleX((float) 1).setDuration(200);
			animate(moneydetails_deal).scaleY(1).setDuration(200);
			animate(moneydetails_withdraw).scaleX((float) 1).setDuration(200);
			animate(moneydetails_withdraw).scaleY(1).setDuration(200);
		}
		if (position == 1) {
			moneydetails_withdraw_tv.setTextColor(getResources().getColor(
					R.color.green));
			moneydetails_deal_tv.setTextColor(getResources().getColor(
					R.color.hui));
			moneydetails_deal_view.setVisibility(View.INVISIBLE);
			moneydetails_withdraw_view.setVisibility(View.VISIBLE);
			animate(moneydetails_deal).scaleX((float) 1).setDuration(200);
			animate(moneydetails_deal).scaleY(1).setDuration(200);
			animate(moneydetails_withdraw).scaleX((float) 1).setDuration(200);
			animate(moneydetails_withdraw).scaleY(1).setDuration(200);
		}

	}
	


}
