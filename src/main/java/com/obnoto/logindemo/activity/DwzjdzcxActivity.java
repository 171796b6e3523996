/*
 * Form for the unit payment arrival query. It takes a unit code and a payment month, and the month
 * can be set only through a date picker. The month field blocks the soft keyboard on touch and
 * opens the picker both when it gains focus and when it is clicked. The picker writes the month as
 * the year followed by a two-digit month. Query opens DwzjdzcxDetailActivity with both values as
 * the "dwbm" and "jfssrq" extras.
 */
package com.obnoto.logindemo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.config.Config;

import java.util.Calendar;

/**
 *  功能介绍:单位交费到账查询
 *  
 *
 ***/

public class DwzjdzcxActivity extends BaseActivity{

	//单位编码
	private EditText dwbm;
	//交费所属日期
	private EditText jfssrq;
	//查询按钮
	private Button query;
	
	private DatePickerDialog datedialog;
	/**
	 * Two-digit month text built in onDateSet before it is joined with the year.
	 */
	private String date_temp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dwjfdzcx);
		//加入Activity管理
		MyApplication.getInstance().addActivity(this);
		
		dwbm = (EditText)findViewById(R.id.dwbm);
		jfssrq = (EditText)findViewById(R.id.jfssrq);
		
		query = (Button)findViewById(R.id.query);
		
		//设置禁止输入
		jfssrq.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					// Swapping in TYPE_NULL around the default touch handling lets the field take
					// focus and place its cursor without opening the keyboard. Returning true
					// keeps any other touch handling from running.
					int inType = jfssrq.getInputType(); // backup the input type
					jfssrq.setInputType(InputType.TYPE_NULL);  // disable soft input
					jfssrq.onTouchEvent(event); // call native handler
					jfssrq.setInputType(inType); // restore input type
					// Puts the cursor at the end of the picked month text.
					jfssrq.setSelection(jfssrq.getText().length());		
					return true; // consume touch event
			}
		});	
		/**
		 * 时间选择器(不可直接输入)
		*/
		setOnFocusChangeListener();
		// The focus listener fires only when focus arrives, so taps on a field that already has
		// focus reach the picker through this click listener.
		jfssrq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showDateDialog();
			}});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only emptiness is checked here. The month field can only be filled by the
				// picker, so any value it holds already has the year-plus-month shape.
				if(dwbm.getText().toString().length()==0){
					Toast.makeText(DwzjdzcxActivity.this, "单位编码关键字为空",
							Toast.LENGTH_SHORT).show();
				}else if(jfssrq.getText().toString().length()==0){
					Toast.makeText(DwzjdzcxActivity.this, "日期为空",
							Toast.LENGTH_SHORT).show();
				}
				else {
					
					if (Config.isNetworkAvailable(DwzjdzcxActivity.this)) {
						Intent intent = new Intent(DwzjdzcxActivity.this,
								DwzjdzcxDetailActivity.class);
						intent.putExtra("dwbm", dwbm.getText().toString());
						intent.putExtra("jfssrq", jfssrq.getText().toString());
						startActivity(intent);
						overridePendingTransition(R.anim.anim_left_in,
								R.anim.anim_none);
					} else {
						Toast.makeText(DwzjdzcxActivity.this, "网络连接不可用",
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		
		}
	 /**
	  * 功能:设置年月时间选择器 
	  * 
	  * */
	 private void showDateDialog() { 
	        // 获取当前的年、月、日
	        Calendar c = Calendar.getInstance(); 
	        // monthOfYear counts from 0. March arrives as 2 and becomes "03", while November
	        // arrives as 10 and becomes "11". The chosen day is dropped, so year Y with March
	        // gives "Y03".
	        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() { 
	            @Override 
	            public void onDateSet(DatePicker view, int year, int monthOfYear, 
	                    int dayOfMonth) { 
					if(monthOfYear+1<10){
						date_temp="0"+(monthOfYear+1);
					}else{
						date_temp=""+(monthOfYear+1);
					}
					jfssrq.setText(""+year+date_temp);
	            } 
	        };
	 
	        // The dialog opens on today's date each time it is shown.
	        datedialog = new DatePickerDialog(this, dateListener, 
	                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)); 
	        datedialog.show(); 
		}

	 /**
	  * 功能:设置年月时间选择器监听
	  * 
	  * */
	 private void setOnFocusChangeListener() {
	        // 设置交费所属日期输入框的焦点监听事件
	        jfssrq.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	                // Only focus gain opens the picker; losing focus does nothing.
	                if (hasFocus) {
	                	/**
	                	 * 时间选择器(不可直接输入)
	                	*/
	                	showDateDialog();
	                }
	            }
	        });
	    }

}
