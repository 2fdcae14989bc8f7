/*
 * Shows the service department behind a second-hand car listing. onActivityCreated binds the
 * host's views, casts the host to SecondHandCarData to read the SecondHandCarBean, and when a bean
 * exists posts serviceDeptDetail with its deptId and source. When the response's result is 0,
 * uiSuccess writes the department's name, note, address, phone and type into those views;
 * otherwise it toasts resultNote. The host activity must implement SecondHandCarData and contain
 * all of these view ids.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.ServiceDeptDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.fitcar.R;
import com.tordalia.network.OFNetMessage;

/**
 * 二手车商家详情
 */
public class MerchantDescribeFragment extends BaseFragment {
	private SecondHandCarData secondHandCarData;
	private SecondHandCarBean secondHandCarBean;
	private TextView tv_merchantdescribe;
	private TextView tv_addr;
	private TextView tv_phone;
	private TextView tv_type;
	private TextView tv_title;
	
	public static MerchantDescribeFragment newInstance() {
		return new MerchantDescribeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.merchantdescribe, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// These views are looked up in the activity, not in this fragment's layout. The title id
		// comes from com.tordalia.vhr.R.
		tv_title = (TextView)getActivity().findViewById(com.tordalia.vhr.R.id.title);
		tv_merchantdescribe =(TextView) getActivity().findViewById(R.id.merchantdescribe);
		tv_addr = (TextView) getActivity().findViewById(R.id.addr);
		tv_phone = (TextView) getActivity().findViewById(R.id.phone);
		tv_type = (TextView) getActivity().findViewById(R.id.type);
		
		// Throws ClassCastException if the host activity does not implement SecondHandCarData.
		secondHandCarData = (SecondHandCarData) getActivity();
        secondHandCarBean = secondHandCarData.getSecondHandCarData();
        // With no bean, no request is made and the views keep their layout text.
        if(secondHandCarBean != null) {
        	getServiceDeptDetail();
        }
	}
	
	public void getServiceDeptDetail(){
		showProgressHUD("", "serviceDeptDetail");
		String params = PackagePostData.serviceDeptDetail(secondHandCarBean.detail.deptId, secondHandCarBean.detail.source);
		netPost("serviceDeptDetail", params, ServiceDeptDetailBean.class);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// serviceDeptDetail is the only request this fragment posts, so every success is cast to
		// ServiceDeptDetailBean without checking threadName.
		ServiceDeptDetailBean serviceDeptDetailBean = (ServiceDeptDetailBean)msg.responsebean;
		// A result of 0 marks success; any other value shows the server's resultNote instead of
		// filling the views.
		if(serviceDeptDetailBean.result==0){
			tv_title.setText(serviceDeptDetailBean.detail.deptName);
			tv_merchantdescribe.setText(serviceDeptDetailBean.detail.note);
			tv_addr.setText(serviceDeptDetailBean.detail.address);
			tv_phone.setText(serviceDeptDetailBean.detail.contactPhone);
			tv_type.setText(serviceDeptDetailBean.detail.type);
		}else {
			Toast.makeText(getActivity(), serviceDeptDetailBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		// Errors show the resultNote carried by the failed response's bean.
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
}
