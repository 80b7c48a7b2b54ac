/*
 * Feeds rows of all_list_layout to a list view, each with a name, a marker icon and a type icon.
 * getView derives each row's name with RemoteUtils.splitString. When a name-to-type map is given,
 * it draws the row as a folder or a file, and the file icon is chosen by the shared
 * FileTabActivity.mTabselectId; with a null map the rows are drawn as a playlist. setSelectItem
 * picks the row that shows the selection marker.
 */
package com.oppo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.avplay.RemoteUtils;
import com.oppo.oremote.FileTabActivity;
import com.oppo.oremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllInfoAdapter extends BaseAdapter 
{
	private List<String> list = new ArrayList<String>(); 
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Position of the marked row; -1 matches no position, so no marker is shown until
	 * setSelectItem is called.
	 */
	private int selectItem = -1;//选中文件图标的改变   
	/**
	 * Null, empty and whitespace-only entries are dropped, so {"a", " ", null} yields one row; the
	 * map is kept by reference and may be null.
	 */
	public AllInfoAdapter(Context c, String[] playerlist, HashMap<String,String> map)
	{
		mContext = c;
		//赋值判断是哪个类型
		this.map=map;
		//遍历数组，判断数组是不是有空的元素
		if(playerlist != null){
			for(int i=0; i < playerlist.length; i++) {
				if(playerlist[i] != null && !"".equals(playerlist[i].trim())){
					list.add(playerlist[i]);
				}
			}
		}
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the row data with the caller's list object itself, so later changes the caller
	 * makes to that list show up here; getCount reports 0 when it is null.
	 */
	public 	void setList(List<String> list)
	{
		this.list = list ;
	}

	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        if (convertView == null) { 
	    	convertView = inflater.inflate(R.layout.all_list_layout, null);
	    	holder = new ViewHolder();
	    	holder.playerName = (TextView)convertView.findViewById(R.id.list_layout_text);
	    	holder.playIcon = (ImageView)convertView.findViewById(R.id.list_layout_image);
	    	holder.typeIcon  = (ImageView)convertView.findViewById(R.id.list_layout_picture);
	    	convertView.setTag(holder);
	    }else {
	        holder = (ViewHolder)convertView.getTag();
	    }  
        String name = RemoteUtils.splitString(list.get(position));
        holder.playerName.setText(name);
        // Hidden first because rows are recycled through convertView, so a marker left from an
        // earlier row does not carry over.
        holder.playIcon.setVisibility(View.INVISIBLE);
        if(map!=null){
        	// The map is keyed by the split name, not by the raw list entry.
        	if(map.containsKey(name))
        	{
        		String type = map.get(name);
        		if(type.equals("FOLDER")) {
        			holder.playIcon.setBackgroundResource(R.drawable.jt_img);//设置默认图片        		
        			holder.playIcon.setVisibility(View.VISIBLE);
        			holder.typeIcon.setBackgroundResource(R.drawable.pic_folder_icon); 
        			holder.type = 1;
        		}else if(type.equals("FILE")){
        			if(position == selectItem) {
        				holder.playIcon.setVisibility(View.VISIBLE);//显示选中的图标
        				holder.playIcon.setBackgroundResource(R.drawable.labao);//图标  
        			} else {
        				holder.playIcon.setVisibility(View.INVISIBLE);//隐藏选中的图标
        			}
        			// Tab 0 gives the music icon, 1 video, 2 photo, 3 clears the icon, and any
        			// other value falls back to music.
        			switch(FileTabActivity.mTabselectId) {
        			case 0://音乐
        				holder.typeIcon.setBackgroundResource(R.drawable.pic_music_icon);
        				break;
        			case 1://视频   
        				holder.typeIcon.setBackgroundResource(R.drawable.pic_video_icon);
        				break;
        			case 2://图片
        				holder.typeIcon.setBackgroundResource(R.drawable.pic_photo_icon);
        				break;
        			case 3://其他
        				holder.typeIcon.setBackgroundDrawable(null);
        				break;
        			default:
        				holder.typeIcon.setBackgroundResource(R.drawable.pic_music_icon);
        				break;
        			}
        			holder.type = 2;
        		}
        	}else{
        		Log.e("AllInfoAdapter:","map.containsKey(name) is false ! ");
        	}
        }else{//播放列表
        	if(position == selectItem) {
				holder.playIcon.setVisibility(View.VISIBLE);//显示选中的图标
				holder.playIcon.setBackgroundResource(R.drawable.labao);//图标  
			} else {
				holder.playIcon.setVisibility(View.INVISIBLE);//隐藏选中的图标
			}
        	holder.type = 2;
        }
		return convertView;
	}
	
	public String[] getAllList() {
		// Returns a new array, so changing it does not alter the rows.
		return list.toArray(new String[0]);
	}
	
	/**
	 * BaseAdapter does not redraw by itself, so the new row appears once notifyDataSetChanged is
	 * called.
	 */
	public void addNewItem(String item) {
		list.add(item);
	}
	
}
