/*
 * Adapter base that delegates each row to an AdapterTypeRender. A render is created only for a new
 * row view and stored as that view's tag under R.id.test_im; it is reused for as long as the view
 * is recycled. fitEvents runs once per render, and fitDatas runs on every bind.
 */
package com.veldania.souyue.im.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldania.huap.R;
import com.veldania.souyue.im.render.AdapterTypeRender;

/**
 * 
 * ListView多类型 Adapter
 * 
 */
public abstract class BaseTypeAdapter extends BaseAdapter{
	
    @TargetApi(Build.VERSION_CODES.DONUT)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	AdapterTypeRender holder;
        if (convertView == null) {
        	holder = getAdapterTypeRender(position);
        	convertView = holder.getConvertView();
            convertView.setTag(R.id.test_im, holder);
            holder.fitEvents();
        }else{
        	// A recycled view keeps the render it was created with, so the render type must match
        	// the view type that ListView recycles by.
        	holder = (AdapterTypeRender) convertView.getTag(R.id.test_im);
        }
        // The position goes under its own key, so the render stored under R.id.test_im stays.
        convertView.setTag(R.id.test_im_position, position);
        if(holder!=null){
        	holder.fitDatas(position);
        }
        return convertView;
    }
    
	/**
	 * 返回holder类
	 * @param position
	 * @return
	 */
	public abstract AdapterTypeRender getAdapterTypeRender(int position);
}
