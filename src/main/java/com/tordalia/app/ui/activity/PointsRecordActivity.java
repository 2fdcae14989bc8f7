/*
 * Lists the user's points records in a pull-to-refresh list, ten records per page. onCreate
 * requests page 0, and the container's refresh listener requests later pages through the same
 * getWebPointsRecord. Each request is posted under the thread name "webPointsRecord". uiSuccess
 * appends the returned rows to the adapter and clears it first when the response is for page 0.
 * uiFinish ends the container's refresh state.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MyPointAdapter;
import com.tordalia.app.bean.WebPointsRecordBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

public class PointsRecordActivity extends BaseActivtiy{
    private MyPointAdapter adapter;
    private ListView listView;
    private PullListVeiwContainer mPullContainer;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_points_record);
		setTitles(R.string.points_record_txt);
		initView();
		//获取用户的积分记录列表		
		getWebPointsRecord(0,10);
		
		setListenter();
	}

    private void initView() {
    	mPullContainer = (PullListVeiwContainer)findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener () { 
			@Override
			public void getCurrentPageData(int pageNo) {
				getWebPointsRecord(pageNo,10);
			}
		}); 
		
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		adapter = new MyPointAdapter(this);
		listView.setAdapter(adapter);
	}
    
/**
 * Builds the post body from the stored userId, the page number and the page size. It shows a
 * progress HUD under the same name and posts; uiSuccess matches the reply by that threadName.
 */
public void getWebPointsRecord(int pageNo,int onePageNum){
	String params = PackagePostData.webPointsRecord(MyApplication.getPref().userId,pageNo,onePageNum);
	showProgressHUD("", "webPointsRecord");
	netPost("webPointsRecord",params, WebPointsRecordBean.class);
}
	
	

private void setListenter() {
	
		
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if("webPointsRecord".equals(msg.threadName)){
			WebPointsRecordBean callback = (WebPointsRecordBean) msg.responsebean;
			if (callback != null) {
				// A page-0 response replaces the list, so a refresh does not duplicate rows;
				// responses for later pages append.
				if (callback.pageNo==0) {
					adapter.clear();
				}
				mPullContainer.setPages(callback.pages);
				// A null or empty list on any page, not only the first, shows the empty message.
				if(callback.detail.list!=null&&callback.detail.list.size()!=0) {
					for (WebPointsRecordBean.RecordList recordList : callback.detail.list) {
						adapter.getData().add(recordList);
						// The adapter is notified once per added row, not once per page.
						adapter.notifyDataSetChanged();
					}
				} else {
					mPullContainer.showEmpty(getResources().getString(R.string.have_no_data));
				}
			}
		}
		
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the container's pull state before the base handling runs.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

}
