/*
 * Feeds a news list view from a list of IthomeRssItem, building each row once and keeping it in
 * viewList by position instead of recycling convertView. Items with a positive rank type and news
 * id 0 become section headers titled by rank type. All others become news rows with title, hits,
 * comments, a relative date, a thumbnail loaded from the cache directory when present, a grey or
 * black title by read state, and alternating backgrounds. Revisiting a row refreshes only its
 * thumbnail, date and read colour.
 */
package com.jalvanex.ithome.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.helper.Path;
import com.jalvanex.ithome.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IthomeListViewAdapter extends BaseAdapter{	
    private LayoutInflater mInflater;
    private List<IthomeRssItem> itemList;
    private Context mContext;
    /**
     * Built row views indexed by list position; slots may be null until that position is first
     * shown.
     */
    private List<View> viewList;    
   /**
    * Root directory passed to ItHomeVar.getImagePath to locate cached thumbnails.
    */
   private String cacheDir;
    
    /**
     * The given list is kept, not copied, so addItemList and resetItemList change the caller's
     * list too.
     */
    public IthomeListViewAdapter(Context context,List<IthomeRssItem> itemList,String cacheDir)
    {
    	mContext = context;
    	this.itemList = itemList;
    	viewList = new ArrayList<View>();    	
    	mInflater = LayoutInflater.from(context);	
    	this.cacheDir = cacheDir;
    }    
    
    /**
     * Only appends data; callers must call refreshData for the list to redraw. Cached views keep
     * their positions, and new positions are built when first shown.
     */
    public void addItemList(List<IthomeRssItem> itemList)
    {
    	this.itemList.addAll(itemList);
    }
    
    /**
     * Clearing viewList makes every position rebuild its view; otherwise cached rows would keep
     * showing the old items.
     */
    public void resetItemList(List<IthomeRssItem> itemList)
    {        
        this.itemList.clear();
        this.viewList.clear();
        this.itemList.addAll(itemList);
    }
    
    public void refreshData()
    {
    	this.notifyDataSetChanged();
    	Log.i("image", "refreshData");
    }
    
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the news id.
		return position;
	}
	
	// Dates less than a day old are shown as relative time; older ones stay as given
	@SuppressLint("DefaultLocale")
	private String getUpdateDate(String date)
	{
		Date dateNow = new Date();
		// If parsing fails, dateChk stays equal to the current time, so the result becomes "1分钟前".
		Date dateChk = new Date();
    	try {			
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			dateChk = sdf.parse(date);
		} catch (ParseException e) {				
			e.printStackTrace();
		}			    	
    	// Examples: 30 seconds gives minute 0, which is clamped to 1; 90 minutes gives hour 1 and
    	// "1小时前"; 24 hours or more returns the input unchanged. A future date gives a negative
    	// difference and also ends as "1分钟前".
    	long diff = dateNow.getTime() - dateChk.getTime();
    	long hour = diff / 3600000;
    	if(hour < 1)
    	{
    		long minute = diff / 60000;
    		if(minute < 1)
    		{
    			minute = 1;
    		}
    		date = String.format("%d分钟前", minute);	
    	}
    	else if(hour < 24)
    	{
    		date = String.format("%d小时前", hour);	
    	}
    	return date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View acView = null;	
		IthomeRssItem newsItem = itemList.get(position);	
		Log.i("image", "position:" + position + " - newsid:" + newsItem.getNewsId());
		// A position that was already built reuses its view, and only its image, date and read
		// colour are updated.
		if(position < viewList.size() && viewList.get(position) != null)
		{			
			acView = viewList.get(position);
			// The "bitmap" tag marks a row whose thumbnail is already set, so the file is decoded
			// only once per view.
			if(acView.getTag() != "bitmap")
			{
				// True exactly for non-header items, since header rows have no thumbnail view.
				if(newsItem.getRankType() <= 0 || newsItem.getNewsId() != 0)
				{
					String newsImagePath = ItHomeVar.getImagePath(cacheDir, newsItem.getImgUrl());
					Log.i("image", "getView111 start:" + newsImagePath);
					if(Path.existsPath(newsImagePath))
					{
						Log.i("image", "getView111 end:" + newsImagePath);	
						ImageView newsImage = (ImageView) acView.findViewById(R.id.lisItem_imageView_title);																									
						Bitmap bitmap = BitmapFactory.decodeFile(newsImagePath);		
						newsImage.setImageBitmap(bitmap);
						acView.setTag("bitmap");	
					}
				}				
			}
			
			// Refreshing the date keeps relative times current, and rereading the "news-<id>" flag
			// greys titles that were read after the row was built.
			if(newsItem.getNewsId() > 0)
			{
				TextView textDate = (TextView) acView.findViewById(R.id.lisItem_textView_date);
				textDate.setText(getUpdateDate(newsItem.getDate()));
				SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(mContext);
				boolean hasRead = info.getBoolean("news-" + newsItem.getNewsId(), false);
				TextView textTitle = (TextView) acView.findViewById(R.id.lisItem_textView_title);
				textTitle.setTextColor(Color.parseColor(hasRead ? "#999999" : "#000000"));
			}
		}						
        else{ 
            IthomeRssItemView headView = null;  
            try {
            	headView = new IthomeRssItemView();            
            	
            	// Header test: a positive rank type combined with news id 0.
            	if(newsItem.getRankType() > 0 && newsItem.getNewsId() == 0)
            	{
            		acView = mInflater.inflate(R.layout.list_news_rank_header, null);//生成View
            		headView.title = (TextView) acView.findViewById(R.id.listHeader_title);//获得引用  								
            	}
            	else
            	{
            		acView = mInflater.inflate(R.layout.list_news_item, null);//生成View
	            	headView.title = (TextView) acView.findViewById(R.id.lisItem_textView_title);//获得引用
	    			headView.date = (TextView) acView.findViewById(R.id.lisItem_textView_date);//获得引用
	    			headView.hits = (TextView) acView.findViewById(R.id.lisItem_textView_hit);//获得引用 
	    			headView.comments = (TextView) acView.findViewById(R.id.lisItem_textView_comment);//获得引用  
	    			headView.icon = (ImageView) acView.findViewById(R.id.lisItem_imageView_title);//获得引用  				
            	}    			           	
    			
            } catch(Exception e) {  
                Log.i("ithome", "adapter err：\t" + e.getMessage());  
            }  
            
            if(newsItem.getRankType() > 0 && newsItem.getNewsId() == 0)
        	{
        		// A rank type without a matching case leaves the header title empty.
        		switch(newsItem.getRankType())
        		{
	        		case IthomeRssItem.RANK_TYPE_48HOUR:
	        			headView.title.setText(mContext.getString(R.string.str_tab_hot48hour));
	        		break;
	        		
	        		case IthomeRssItem.RANK_TYPE_MONTH:
		        		headView.title.setText(mContext.getString(R.string.str_tab_hotmonth));
		        	break;
		        	
		        	case IthomeRssItem.RANK_TYPE_WEEK:
		        		headView.title.setText(mContext.getString(R.string.str_tab_hot7day));
	        		break;
	        		
		        	case IthomeRssItem.RANK_TYPE_COMMENT:
		        		headView.title.setText(mContext.getString(R.string.str_tab_comment));
	        		break;
        		}        		
        	}
        	else
        	{
        		// The read flag is stored under "news-" plus the news id and defaults to false,
        		// meaning unread.
        		SharedPreferences info = PreferenceManager.getDefaultSharedPreferences(mContext);
        		boolean hasRead = info.getBoolean("news-" + newsItem.getNewsId(), false);
        		if(hasRead)
        		{
        			headView.title.setTextColor(Color.parseColor("#999999"));
        		}
        		else
        		{
        			headView.title.setTextColor(Color.parseColor("#000000"));
        		}    			
    			headView.title.setText(newsItem.getTitleText());  
    			headView.comments.setText("评论:" + newsItem.getCommentCounts());
    			headView.hits.setText("人气:" + newsItem.getHitCounts());
    			
    			headView.date.setText(getUpdateDate(newsItem.getDate()));
    			// The thumbnail is set only if the cached file already exists; otherwise the row
    			// keeps its layout default until a later getView finds the file.
    			String newsImagePath = ItHomeVar.getImagePath(cacheDir, newsItem.getImgUrl());
    			Log.i("image", "getView000 start:" + newsImagePath);	
    			if(Path.existsPath(newsImagePath))
    			{
    				Log.i("image", "getView000 end:" + newsImagePath);									
    				Bitmap bitmap = BitmapFactory.decodeFile(newsImagePath);		
        			headView.icon.setImageBitmap(bitmap);
        			acView.setTag("bitmap");	
    			}    
    			        			
    			// Even positions use list_item_color_2 and odd positions list_item_color_1.
    			if(position % 2 == 0)
    			{
    				acView.setBackgroundResource(R.color.list_item_color_2);				    				
    			}
    			else
    			{
    				acView.setBackgroundResource(R.color.list_item_color_1); 				    				
    			}
        	} 
            
            // Pads with nulls so that set(position) is in range; with size 3 and position 5, three
            // nulls are added, making size 6.
            while(viewList.size() <= position)
            {
            	viewList.add(null);
            }
            viewList.set(position, acView);
        }  
		return acView;
	}	
}
