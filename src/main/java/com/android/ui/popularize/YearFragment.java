/*
 * Shows a twelve-month bar chart of amounts and order counts from StatementActivity's static
 * arrays yearaStr, yearoStr and yeardStr, which share one month index. onCreateView styles the
 * chart in initView, then initData passes the amount and order arrays, in that order, to fillData.
 * fillData builds two side-by-side series labelled by yeardStr. Tapping a bar looks its label up
 * in yeardStr and copies that month's values into money and order. It then posts a message so
 * mHandler shows them in the two total TextViews.
 */
package com.android.ui.popularize;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bier.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.List;

public class YearFragment extends Fragment{
	
	private TextView year_money;//总收益
	private TextView year_order;//总订单数
	private BarChart year_barchart;
	/**
	 * Last tapped month's values; written by the chart listener, read by mHandler.
	 */
	private float money;  
	private float order;
		
	 @Override   
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
	  
	        View v = inflater.inflate(R.layout.activity_year_fragment, null);  
	        initView(v);
	        initData();
	        return v;
	    }
		public void initView(View v){
			
			year_money = (TextView) v.findViewById(R.id.year_money);
			year_order = (TextView) v.findViewById(R.id.year_order);
			year_barchart = (BarChart) v.findViewById(R.id.year_barchart);
	        
	        // 重置缩放  
			year_barchart.fitScreen();  
	  
	        // 是否将阴影放置在条形下方  
			year_barchart.setDrawBarShadow(false);  
	  
	        // 是否绘制网格背景  
			year_barchart.setDrawGridBackground(false);  
	  
	        // 是否显示左下角的描述文字  
			year_barchart.setDescription("");  
			year_barchart.setDescriptionTextSize(15f);//设置描述文字的大小  
	  
	        // 当图表为空的时候,绘制“暂无数据”  
			year_barchart.setNoDataText("暂时没有数据");  
	  
	        // 设置是否突出显示点击的值  
			year_barchart.setHighlightEnabled(true);  
	  
	        // 设置是否可以触摸，如为false，则不能拖动，缩放等  
			year_barchart.setTouchEnabled(true);  
	  
	        // 是否允许拖动  
			year_barchart.setDragEnabled(true);  
	  
	        // 设置是否能够缩放  
			year_barchart.setScaleEnabled(true);  
	  
	        // 设置是否双指同时缩放两个方向  
			year_barchart.setPinchZoom(false);  
			
			// 数值显示在柱形上方  
			year_barchart.setDrawValueAboveBar(true);  
	  
	        // 设置是否有边框  
			year_barchart.setDrawBorders(false);  
	  
	        // 设置边框宽度  
			year_barchart.setBorderWidth(1f);  
	  
	        // 设置边框颜色  
			year_barchart.setBorderColor(Color.YELLOW);  
	  
	        // 设置y轴动画效果  
			year_barchart.animateY(2000);  
	  
	        // 得到X轴标识  
			 XAxis xAxis = year_barchart.getXAxis();  
			 xAxis.setTextSize(12f);  
			 xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  
			 xAxis.setTextColor(Color.BLACK);  
			 xAxis.setDrawGridLines(false);  
			 xAxis.setDrawAxisLine(true);  
			 xAxis.setSpaceBetweenLabels(2);  
			 
			// Y轴属性设置  
			 YAxis yAxisLeft = year_barchart.getAxisLeft();  
			 yAxisLeft.setTextSize(12f);  
			 YAxis yAxisRight = year_barchart.getAxisRight();  
			 yAxisRight.setTextSize(12f); 
		}
		
		private void initData() {
			 // fillData takes index 0 as amounts and index 1 as orders, so the add order sets
			 // which series is which.
			 List<float[]> list = new ArrayList<float[]>();  
			 list.add(StatementActivity.yearaStr);
			 list.add(StatementActivity.yearoStr);
		    fillData(list);  
		}
		/** 
	     * 将数据传给MPAndroid的相关ui控件显示 
	     * 
	     * @param list 依次为交易额与订单数，每组按月份排列 
	     */  
	    private void fillData(List<float[]> list) {

	        
	        // create 2 datasets  
	        ArrayList<String> xVals = new ArrayList<String>();  
	        ArrayList<BarDataSet> dataSets = new  
	            ArrayList<BarDataSet>();  
	        
	        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();  
	        ArrayList<BarEntry> yVals2 = new  

	        ArrayList<BarEntry>();  
	  
	        // Fixed at twelve, so yeardStr, yearaStr and yearoStr each need at least twelve
	        // entries or this throws ArrayIndexOutOfBoundsException. Month i becomes x-index i in
	        // both series, e.g. yeardStr[0] labels yearaStr[0] and yearoStr[0].
	        for (int i = 0; i <12; i++) {  
	            xVals.add(StatementActivity.yeardStr[i]);  //日期
		        yVals1.add(new BarEntry(list.get(0)[i],i));  
		        yVals2.add(new BarEntry(list.get(1)[i],i));  
	 
	        }  
	  
	        BarDataSet set1 = new BarDataSet(yVals1,"交易额");  
	        set1.setAxisDependency(YAxis.AxisDependency.LEFT);  
	        set1.setColor(ColorTemplate.getHoloBlue());  
	        set1.setHighLightColor(0x8080FF);  
	        set1.setDrawValues(true);
	        set1.setValueTextColor(ColorTemplate.getHoloBlue());
	        dataSets.add(set1);  
	  
	        BarDataSet set2 = null;  
	            // Shares the left axis with the amount series, so both use one scale.
	            set2 = new BarDataSet(yVals2,"订单数");  
	            set2.setAxisDependency(YAxis.AxisDependency.LEFT);  
	            set2.setColor(Color.RED);  
	            set2.setHighLightColor(Color.YELLOW);  
	            set2.setDrawValues(true);
	            set2.setValueTextColor(Color.RED);
	            dataSets.add(set2);  
	  
	        // Two data sets on one label list: each month gets an amount bar and an order bar next
	        // to each other.
	        BarData data = new BarData(xVals, dataSets);  
	  
	        year_barchart.setData(data);  
	        // 得到图表的Legend  
	        Legend l = year_barchart.getLegend();  
	        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  
	        l.setForm(Legend.LegendForm.SQUARE);  
	        l.setTextSize(12f);  
	        year_barchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
				
				@Override
				public void onValueSelected(Entry entry, int arg1, Highlight arg2) {
					// Maps the entry's x-index to its label, then searches yeardStr for it; the
					// first matching month supplies the values.
					String xAxisValue = year_barchart.getData().getXVals().get(entry.getXIndex());
					for(int i = 0 ; i < 12 ; i++){
			        	if(xAxisValue.equals(StatementActivity.yeardStr[i])){
			        		
			        		 money = StatementActivity.yearaStr[i];  
			        	     order = StatementActivity.yearoStr[i]; 
			        		 // The TextViews change only when mHandler handles this message.
			        		 mHandler.sendEmptyMessage(38420);
			        		break;
			        	}
			        }
			          
				}
				
				@Override
				public void onNothingSelected() {
					
				}
			});
	    }
	    
	    private Handler mHandler = new Handler() {
			public void handleMessage(final android.os.Message msg) {
				switch (msg.what) {

				case 38420:
					 
					// The cast truncates: an order value of 7.9f shows "7", while money keeps
					// float text such as "250.0".
					int year_order1 = (int) order;  
					year_money.setText(money+"");
					year_order.setText(year_order1+"");
					break;
				default:
					break;
				}
			}
		};
}
