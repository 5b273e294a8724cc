/*
 * Grid adapter that shows each asset background name as a cell, with the thumbnail at the same
 * position in the parallel list. It marks the cell whose name equals the saved background path.
 * Views are reused through a ViewHolder stored as the cell's tag.
 */
package com.cy.lockscreen.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cy.lockscreen.util.LockSettings;
import com.mj.lockscreen.R;

import java.util.ArrayList;

public class BgSelectAdapter extends BaseAdapter{
	String currentName;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items=new ArrayList();
	private ArrayList thumbnails=new ArrayList();
	private int itemWidth,itemHeight;
	public BgSelectAdapter(Context context,ArrayList items,ArrayList thumbnails,int itemWidth,int itemHeight){
		this.context=context;
		this.items=items;
		this.thumbnails=thumbnails;
		this.itemWidth=itemWidth;
		this.itemHeight=itemHeight;
		inflater=LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		// A null name list yields an empty grid.
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			// Size is set only on inflation; reused cells keep it.
			convertView=inflater.inflate(R.layout.layout_item_bg_select, null);
			holder=new ViewHolder(this);
			holder.thumbnail=(ImageView) convertView.findViewById(R.id.item_bg_select_custom_img);
			holder.thumbnail.getLayoutParams().width=itemWidth;
			holder.thumbnail.getLayoutParams().height=itemHeight;
			holder.selectedMark=(ImageView) convertView.findViewById(R.id.item_bg_select_custom_select_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		currentName=(String) items.get(position);
		// Bounds and null checks guard against a thumbnail list shorter than the names or holding
		// null entries.
		if(thumbnails!=null&&thumbnails.size()>position&&thumbnails.get(position)!=null){
			holder.thumbnail.setImageBitmap((Bitmap) thumbnails.get(position));
		}
		// Reads the saved path on every bind, so notifyDataSetChanged after a save moves the mark.
		if(LockSettings.getBackgroundPath().equals(currentName)){
			holder.selectedMark.setVisibility(View.VISIBLE);
		}else{
			holder.selectedMark.setVisibility(View.GONE);
		}
		return convertView;
	}

}
