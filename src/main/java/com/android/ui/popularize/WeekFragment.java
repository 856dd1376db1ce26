/*
 * Shows a seven-day bar chart of amounts and order counts from StatementActivity's static arrays.
 * aStr and oStr give the bar heights and dStr gives the x labels, all indexed by the same day.
 * onCreateView styles the chart in initView, then initData passes the two float arrays, amounts
 * first, to fillData. Tapping a bar maps its label back to a day index and copies that day's
 * values into money and order. It then posts a message so mHandler writes them into the two total
 * TextViews.
 */
package com.android.ui.popularize;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WeekFragment extends Fragment{
	
	private TextView week_money;//总收益
	private TextView week_order;//总订单数
	private BarChart week_barchart;
	/**
	 * Values of the last tapped day; set in the chart listener and read by mHandler.
	 */
	private float money;  
	private float order;
	
	@Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
  
        View v = inflater.inflate(R.layout.activity_week_fragment, null);  
        initView(v);
        initData();
        // Iterates oStr.length, so aStr and dStr must be at least as long as oStr.
        for(int i = 0 ; i < StatementActivity.oStr.length ; i++){
        	Log.d("---", StatementActivity.oStr[i]+":"+StatementActivity.aStr[i]+":"+StatementActivity.dStr[i]);
        }
        return v;
    }
	public void initView(View v){
		
		week_money = (TextView) v.findViewById(R.id.week_money);
		week_order = (TextView) v.findViewById(R.id.week_order);
        week_barchart = (BarChart) v.findViewById(R.id.week_barchart);
        
        // 重置缩放  
        week_barchart.fitScreen();  
  
        // 是否将阴影放置在条形下方  
        week_barchart.setDrawBarShadow(false);  
  
        // 是否绘制网格背景  
        week_barchart.setDrawGridBackground(false);  
  
        // 是否显示左下角的描述文字  
        week_barchart.setDescription("");  
        week_barchart.setDescriptionTextSize(15f);//设置描述文字的大小  
  
        // 当图表为空的时候,绘制“暂无数据”  
        week_barchart.setNoDataText("暂时没有数据");  
  
        // 设置是否突出显示点击的值  
        week_barchart.setHighlightEnabled(true);  
  
        // 设置是否可以触摸，如为false，则不能拖动，缩放等  
        week_barchart.setTouchEnabled(true);  
  
        // 是否允许拖动  
        week_barchart.setDragEnabled(true);  
  
        // 设置是否能够缩放  
        week_barchart.setScaleEnabled(true);  
  
        // 设置是否双指同时缩放两个方向  
        week_barchart.setPinchZoom(false);  
		
		// 数值显示在柱形上方  
        week_barchart.setDrawValueAboveBar(true);  
  
        // 设置是否有边框  
        week_barchart.setDrawBorders(false);  
  
        // 设置边框宽度  
        week_barchart.setBorderWidth(1f);  
  
        // 设置边框颜色  
        week_barchart.setBorderColor(Color.YELLOW);  
  
        // 设置y轴动画效果  
        week_barchart.animateY(2000);  
  
        // 得到X轴标识  
		 XAxis xAxis = week_barchart.getXAxis();  
		 xAxis.setTextSize(12f);  
		 xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  
		 xAxis.setTextColor(Color.BLACK);  
		 xAxis.setDrawGridLines(false);  
		 xAxis.setDrawAxisLine(true);  
		 xAxis.setSpaceBetweenLabels(2);  
		 
		// Y轴属性设置  
		 YAxis yAxisLeft = week_barchart.getAxisLeft();  
		 yAxisLeft.setTextSize(12f);  
		 YAxis yAxisRight = week_barchart.getAxisRight();  
		 yAxisRight.setTextSize(12f); 
	}
	
	private void initData() {
		 // Order matters: fillData reads index 0 as the amount series and index 1 as the order
		 // series.
		 List<float[]> list = new ArrayList<float[]>();  
		 list.add(StatementActivity.aStr);
		 list.add(StatementActivity.oStr);

         fillData(list);  
	}
	 /** 
     * 将数据传给MPAndroid的相关ui控件显示 
     * 
     * @param list 依次为交易额与订单数，每组按日期排列 
     */  
    private void fillData(List<float[]> list) {

        
        // create 2 datasets  
        ArrayList<String> xVals = new ArrayList<String>();  
        ArrayList<BarDataSet> dataSets = new  
            ArrayList<BarDataSet>();  
        
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();  
        ArrayList<BarEntry> yVals2 = new  

        ArrayList<BarEntry>();  
  
        // Fixed at seven, so each of dStr, aStr and oStr needs at least seven entries or this
        // throws ArrayIndexOutOfBoundsException. Day i becomes x-index i in both sets, so the two
        // bars for a day share one label, e.g. dStr[2] labels aStr[2] and oStr[2].
        for (int i = 0; i < 7; i++) {  
            xVals.add(StatementActivity.dStr[i]);  //日期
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
            // Both sets use the left axis, so amounts and order counts share one scale.
            set2 = new BarDataSet(yVals2,"订单数");  
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);  
            set2.setColor(Color.RED);  
            set2.setHighLightColor(Color.YELLOW);  
            set2.setDrawValues(true);
            set2.setValueTextColor(Color.RED);
            dataSets.add(set2);  
  
        // One label list with two data sets, so each day shows an amount bar and an order bar side
        // by side.
        BarData data = new BarData(xVals, dataSets);  
  
        week_barchart.setData(data);  
        // 得到图表的Legend  
        Legend l = week_barchart.getLegend();  
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);  
        l.setForm(Legend.LegendForm.SQUARE);  
        l.setTextSize(12f);  
        week_barchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			
			@Override
			public void onValueSelected(Entry entry, int arg1, Highlight arg2) {
				// The entry's x-index gives the label, and the loop below finds the first dStr
				// slot with that label; with repeated labels the earliest day supplies the values.
				String xAxisValue = week_barchart.getData().getXVals().get(entry.getXIndex());
				for(int i = 0 ; i < 7 ; i++){
		        	if(xAxisValue.equals(StatementActivity.dStr[i])){
		        		 money = StatementActivity.aStr[i];  
		        	      order = StatementActivity.oStr[i]; 
		        		 // The TextViews are updated when mHandler handles this message, not
		        		 // inside the listener.
		        		 mHandler.sendEmptyMessage(38294);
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

			case 38294:
				 
				// Casting drops the fraction: an order value of 3.0f shows as "3", while money
				// keeps float formatting, e.g. 12.5f shows as "12.5" and 100f as "100.0".
				int order1 = (int) order;  
	            week_money.setText(money+"");
	            week_order.setText(order1+"");
				break;
			default:
				break;
			}
		}
	};

}
