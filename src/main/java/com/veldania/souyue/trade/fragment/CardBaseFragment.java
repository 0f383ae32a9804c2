/*
 * Gives card fragments a shared progress dialog, a loading view and a helper for form posts.
 * onAttach builds both helpers, and the loading view's retry click goes to the subclass's
 * onLoadingError. postCardData puts the loading view in its loading state and sends UTF-8 form
 * pairs through AQueryHelper, naming a callback method on this fragment. netWorkError switches the
 * same view to its error state.
 */
package com.veldania.souyue.trade.fragment;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;
import com.veldania.huap.R;
import com.veldania.souyue.fragment.BaseFragment;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.ui.CommonProgressDialog;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public abstract class CardBaseFragment extends BaseFragment{
	
	protected CommonProgressDialog progressDialog;
	protected LoadingHelp loadingHelp;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		progressDialog = CommonProgressDialog.createDialog(context);
		View loadingView=	context.findViewById(R.id.load_root);
		// Activities without a load_root view leave loadingHelp null, so postCardData and
		// netWorkError must only run where that view exists.
		if(loadingView != null){
			loadingHelp = new LoadingHelp(loadingView, new LoadingHelp.LoadingClickListener() {
				@Override
				public void onLoadFromError(LoadingHelp loadHelp) {
					onLoadingError(loadHelp);
				}
			}, true);
		}
	}
	
	/**
	 * 请求错误信息
	 * @param loadHelp
	 */
	protected abstract void onLoadingError(LoadingHelp loadHelp);
	
	/**
	 * post请求
	 * @param aQuery
	 * @param url
	 * @param nameValuePairs
	 * @param callback
	 */
	protected void postCardData(AQuery aQuery,String url,List<NameValuePair> nameValuePairs,String callback){
		try {
			loadingHelp.onLoading();
			HttpEntity entity=new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			Map<String, Object> params=new HashMap<String, Object>();
			// The encoded form goes in as a single entity under the %entity key, which AQuery
			// reads as a ready-made request body instead of separate parameters.
			params.put("%entity", entity);
			AQueryHelper.loadOrHistoryData(aQuery, url, params, this, callback,true);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	protected void netWorkError(){
		loadingHelp.onError();
	}
}
