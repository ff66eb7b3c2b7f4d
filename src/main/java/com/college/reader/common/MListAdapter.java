/*
 * Binds a list of ListItemContent entries to list_item rows for a ListView, reusing rows through a
 * holder kept in the view tag. Each row takes its colors, image, up to three texts and a label
 * from the entry at its position. Remote images come through AsyncImageLoader, and a late result
 * reaches the ImageView in the ListView that is tagged with that URL. The style flag adds larger
 * text, padding and alternating backgrounds, and setListData swaps the list and refreshes the
 * view.
 */
package com.college.reader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.R;
import com.college.reader.middle.AsyncImageLoader;

import java.util.ArrayList;

public class MListAdapter extends BaseAdapter {
	
	private static final String TAG = "MListAdapter";	
	private LayoutInflater inflater;
	private ArrayList<ListItemContent> mList;
	private Context mContext;
	private Bitmap bitmap;
	private AsyncImageLoader asyncImageLoader;
	private ListView mListView;
	private boolean mStyle;

	/**
	 * A null list is only logged; getCount then returns 0 and getItem returns null.
	 */
	public MListAdapter(Context c, ArrayList<ListItemContent> list,ListView listView){
		
		if(list == null)
			Log.e(TAG,"input param list is null");

		mContext=c;
		mList = list;
		mListView=listView;
		inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
	}
	
	public MListAdapter(Context c, ArrayList<ListItemContent> list,ListView listView,boolean style){
		this(c, list, listView);
		mStyle = style;
		}
	
	@Override
	public int getCount() {
		
		int count = 0;
		
		if(mList == null){
			Log.e(TAG,"input param list is null");
		}
		else{
			count = mList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		Object obj = null;
		
		if(mList == null){
			Log.e(TAG,"input param list is null");
		}
		else{
			obj = mList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		listItem item=new listItem();
		// A new row inflates the layout and stores its child views in a holder tag. A recycled row
		// reuses that holder, so findViewById runs once per row view.
		if(rowView == null){
			rowView = inflater.inflate(R.layout.list_item, parent, false);
			item.mItemImage=(ImageView) rowView.findViewById(R.id.image);
			item.mItemLable=(ImageView) rowView.findViewById(R.id.lable);
			item.mItemText=(TextView) rowView.findViewById(R.id.text);
			item.mItemText2=(TextView) rowView.findViewById(R.id.text2);
			item.mItemText3=(TextView) rowView.findViewById(R.id.text3);
			rowView.setTag(item);
		}
		else{
			item=(listItem) rowView.getTag();
		}
		
		// A group of -1 marks a highlighted row with a background image and white text. Other rows
		// clear the background so a recycled highlighted row does not keep it.
		if(mList.get(position).group == -1){
			rowView.setBackgroundResource(R.drawable.list_bg_1);
			item.mItemText.setTextColor(Color.WHITE);
		}
		else{
			item.mItemText.setTextColor(Color.BLACK);
			rowView.setBackgroundDrawable(null);
		}
		// In style mode the alternating colors replace the background chosen above, even the group
		// -1 image. Position 0 gets 0x66fff0f5 and position 1 gets 0x66d6d6fa.
		if(mStyle){
			item.mItemText.setTextSize(26);
			rowView.setPadding(10, 10, 10, 10);
			
			if (position % 2 == 0) {
				rowView.setBackgroundColor(0x66fff0f5);
			}
			else {
				rowView.setBackgroundColor(0x66d6d6fa);
			}
		}
		
		String path = mList.get(position).imagePath;
		// A recycled row drops its old URL tag, so a late load for that URL does not land on it.
		item.mItemImage.setTag(null);
			// A URL path wins, then a resource id in imagePath1, and otherwise the image is
			// cleared. URL images get a fixed 50 by 80 size, and the others wrap their content.
			if(path != null){
				
				ViewGroup.LayoutParams para;
				para=item.mItemImage.getLayoutParams();
				para.width=50;
				para.height=80;
				item.mItemImage.setLayoutParams(para);
				if(path.equalsIgnoreCase("default")){
					item.mItemImage.setImageBitmap(null);
				}
				else{
					// The URL tag lets the callback find this ImageView later. The lookup matches
					// only views still tagged with that URL, so a row rebound to another item does
					// not receive the old bitmap.
					item.mItemImage.setTag(path);  
				    Bitmap cachedImage = asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {  
				    	  
				        @Override  
				        public void imageLoaded(Bitmap image, String imageUrl) { 
				        	Log.e(TAG, "imageLoaded is called");
				            ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);  
				            if (imageViewByTag != null) {  
				                imageViewByTag.setImageBitmap(image);  
				            }  
				        }  
				    }); 
				    // A null return means the bitmap is not ready yet. The image is cleared now so
				    // the row does not show the previous item's picture until the callback
				    // arrives.
				    if (cachedImage == null) {  
				        item.mItemImage.setImageBitmap(null);  
				    }
				    else {
				    	item.mItemImage.setImageBitmap(cachedImage);  
					}
					
				}
			}
			else if(mList.get(position).imagePath1 !=-1){
				ViewGroup.LayoutParams para;
				para=item.mItemImage.getLayoutParams();
				para.width=ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				item.mItemImage.setLayoutParams(para);
				item.mItemImage.setImageResource(mList.get(position).imagePath1);
			}
			else{
				ViewGroup.LayoutParams para;
				para=item.mItemImage.getLayoutParams();
				para.width=ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				item.mItemImage.setLayoutParams(para);
				item.mItemImage.setImageBitmap(null);
			}
		

		if(mList.get(position).text != null){
			
			item.mItemText.setText(mList.get(position).text);
		}
		else{
			item.mItemText.setText("");
		}

		// Missing second and third texts hide their views, so the row collapses instead of showing
		// blank lines.
		if(mList.get(position).text2 != null){
			item.mItemText2.setText(mList.get(position).text2);
			item.mItemText2.setVisibility(View.VISIBLE);
		}
		else item.mItemText2.setVisibility(View.GONE);

		if(mList.get(position).text3 != null){
			item.mItemText3.setText(mList.get(position).text3);
			item.mItemText3.setVisibility(View.VISIBLE);
		}
		else item.mItemText3.setVisibility(View.GONE);
		
		if(mList.get(position).lable != 0){
			item.mItemLable.setImageResource(mList.get(position).lable);
		} else {
			// a recycled row drops the label of the item it showed before
			item.mItemLable.setImageDrawable(null);
			if(mList.get(position).lable== 1){
				item.mItemLable.setVisibility(View.GONE);
			}

		}

		return rowView;
	}
	/**
	 * Keeps the caller's list reference and asks the ListView to rebind. Later changes the caller
	 * makes to that list are read by the adapter.
	 */
	public void setListData(ArrayList<ListItemContent> list) {
		mList=list;
		notifyDataSetChanged();
	}	
	private class listItem{
		ImageView mItemImage;
		ImageView mItemLable;
		TextView mItemText;
		TextView mItemText2;
		TextView mItemText3;
		
		
	}
	public void release(){
		if(bitmap !=null)
			bitmap.recycle();
	}
}
