/*
 * Shows one unit change record. It reads seven string extras from the launching intent, which the
 * list screen puts on item click, and writes each into its TextView after a fixed label. Nothing
 * is fetched here; the screen only displays what the intent carries.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.obnoto.logindemo.R;

/***
 * 
 *  功能介绍：单位变更详情
 *
 **/
public class DwbgDetailActivity extends BaseActivity{
	
	//变更类型
	private TextView  bgkind;
	//姓名
	private TextView name;
	//身份证号
	private TextView idfcode;
	//个人编号
	private TextView pcode;
	//变更结果
	private TextView bgresult;
	//结果注释
	private TextView comment;
	//变更日期
	private TextView bgrq;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dwwsbgqkdetail);
		//加入Activity管理
		MyApplication.getInstance().addActivity(this);
		
		// Each id must exist in activity_dwwsbgqkdetail, because findViewById returns null for an
		// id that is not in the inflated layout.
		bgkind  = (TextView)findViewById(R.id.bgkind); 
		name = (TextView)findViewById(R.id.name); 
		idfcode = (TextView)findViewById(R.id.idfcode); 
		pcode = (TextView)findViewById(R.id.pcode); 
		bgresult = (TextView)findViewById(R.id.bgresult); 
		comment = (TextView)findViewById(R.id.comment); 
		bgrq = (TextView)findViewById(R.id.bgrq); 
		
		//获取参数
		Intent intent = getIntent();
		// These keys must match the ones DwwsbgqkListActivity puts. A missing extra reads as null,
		// and string concatenation then prints it as "null" after the label.
		String sbgkind=intent.getStringExtra("bgkind");
		String sname=intent.getStringExtra("name");
		String sidcode=intent.getStringExtra("idfcode");
		String spcode=intent.getStringExtra("pcode");
		String sbgresult=intent.getStringExtra("bgresult");
		String scomment=intent.getStringExtra("comment");
		String sbgrq=intent.getStringExtra("bgrq");
		
		Log.e("Tag",sbgkind);
		bgkind.setText("变更类型:"+sbgkind);
		name.setText("姓　　名:"+sname);
		idfcode.setText("身份证号:"+sidcode);
		pcode.setText("个人编号:"+spcode );
		bgresult .setText("变更结果:"+sbgresult );
		comment.setText("结果注释:"+scomment );
		bgrq.setText("变更时间:"+sbgrq);
		
	}
	
	

}
