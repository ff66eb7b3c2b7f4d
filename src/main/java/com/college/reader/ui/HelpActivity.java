/*
 * Shows one of two fixed text pages, chosen by the "help_type" intent extra, on a screen whose
 * title and back button are filled from that choice and from the "from" extra; tapping the back
 * button closes the screen.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.college.reader.R;

public class HelpActivity extends Activity{
	private Button mNavigation_back_button;
	private TextView mNavigation_title;
	private TextView mContentV;
	private String mTitle;
	private String mContent;
	private String mFrom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent mIntent = this.getIntent();
		String type = mIntent.getStringExtra("help_type");
		mFrom = mIntent.getStringExtra("from");
		// The null check comes first, so a missing extra skips both branches. The comparison
		// ignores case, so "HELP" or "Help" also selects this page. If the extra matches neither
		// value, mTitle and mContent stay null.
		if(type!=null&&type.equalsIgnoreCase("help")) {
			mTitle = "帮助";
			mContent = "引领高校传播，分享校园生活，感谢您使用中国高校校报手机版1.0来获得最丰富、最及时、最原汁原味的读报体验！\n\n"
					+ "网络与流量：中国高校校报手机版是一款在线阅读软件，软件会联网读取内容，阅读过程中会产生一定的流量，强烈建议您选择合适的流量套餐，"
					+ "如果您的手机支持WLAN/WIFI,推荐您优先使用无线局域网连接网络。\n\n"
					+ "主界面：软件主界面包括缩略图和内容区，缩略图显示当前版面的预览效果，内容区展示本版的新闻内容；"
					+ "点击缩略图进入图形版阅读模式（原报阅读），点击内容区条目进入文字版阅读，文字版阅读是省略原版图的列表式阅读，共流量不富裕的读者使用；"
					+ "在缩略图或内容区您都可以通过底部的工具条切换版面。\n\n"
					+ "图形版：图形版可以清晰的展示报刊的排版艺术，此时可以直接用手指点击要浏览新闻的区域。\n\n"
					+ "阅读页：阅读页显示本条新闻的具体内容。点击评论按钮可以对文章发表评论。\n\n"
					+ "设置：您可以在设置界面中修改阅读页文字的显示大小。\n\n"
					+ "收藏：收藏的新闻保存在空间里。您可以在空间里对收藏的新闻进行管理操作。\n\n"
					+ "更多：欢迎通过手机端访问wap.campus.example，获得更多的资源下载和更新信息。";
		} else if(type!=null&&type.equalsIgnoreCase("info")){
			mTitle = "关于";
			mContent = "版本信息 \n中国高校校报手机版\n版本：1.0.0\n网址：www.campus.example\nQQ：10000001"
					+ "\n版权所有：示例集团";
		}
		
		// initView must run after setContentView, because its findViewById lookups only find views
		// once the layout is inflated.
		this.setContentView(R.layout.help);
		initView();
	}
	
	private void initView() {
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mContentV = (TextView) findViewById(R.id.content);
		
		mNavigation_title.setText(mTitle);
		// The back button is labelled with whatever the caller passed as "from".
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mContentV.setText(mContent);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				finish();
				break;
			}
		}
	};
	
}
